/*
 * Lets the user compose a family work from a name, a description, a category and up to five
 * photos, then posts it to the server. Tapping a photo slot stores its number in flag and opens a
 * single-photo GalleryFinal pick. The picked file is uploaded, and the reply (handler what 1) is
 * shown in the slot named by flag. Tapping the category row fetches categories (what 2) into a
 * popup grid. Submit runs editInfo's checks, asks for confirmation, posts with what 0 and closes
 * the screen once that reply arrives.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.TypeAdapter;
import com.ixsalin.genzong.bean.clan.TypeBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*
* 家族作品编辑上传页
*
*/
public class ClanWorksEditActivity extends BaseActivity {

    private static final String TAG = "ClanWorksEditActivity";

    /**
     * Five square photo slots in order; showPhoto makes the next slot visible each time one is
     * filled, so slots fill left to right.
     */
    private ImageView photo1, photo2, photo3, photo4, photo5;

    private LinearLayout submitLayout, photoLayout, typeLayout;

    private ContainsEmojiEditText nameEdit, contentEdit;
    private TextView typeText;
    /**
     * flag is the number 1–5 of the last tapped photo slot, read when the upload reply arrives;
     * mWidth is the side of each square slot in pixels.
     */
    private int flag, mWidth;

    /**
     * imgUrl1..imgUrl5 hold the server path returned for each slot and stay empty until that slot
     * is uploaded; imgUrl is the ';'-joined string built in editInfo; categoryId comes from the
     * intent or the popup.
     */
    private String categoryId = null, imgUrl1 = "", imgUrl2 = "", imgUrl3 = "", imgUrl4 = "", imgUrl5 = "", imgUrl = "", categoryName = null;

    /**
     * The adapter is created once here, and showWindow refills it with each newly fetched list.
     */
    private List<TypeBean> list;
    private TypeAdapter adapter;

    private View convertView;
    // 获取类型popupwindow
    private PopupWindow popupWindow;

    /**
     * Any edit to the name enables submit; clearing the name leaves it enabled, so an empty name
     * is caught only by editInfo's checks.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isGetFocus(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_works_edit);
        init();
    }

    @Override
    protected void initViews() {

        nameEdit = (ContainsEmojiEditText) findViewById(R.id.name_edit);
        contentEdit = (ContainsEmojiEditText) findViewById(R.id.content_edit);
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        typeText = (TextView) findViewById(R.id.type_text);
        // Default label; initObj replaces it when the caller supplies a category.
        typeText.setText("分类");

        photo1 = (ImageView) findViewById(R.id.photo_1);
        photo2 = (ImageView) findViewById(R.id.photo_2);
        photo3 = (ImageView) findViewById(R.id.photo_3);
        photo4 = (ImageView) findViewById(R.id.photo_4);
        photo5 = (ImageView) findViewById(R.id.photo_5);

        // Only the name field is watched, so typing in the description alone does not enable
        // submit.
        nameEdit.addTextChangedListener(watcher);
        // 设置点击监听
        submitLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        photo1.setOnClickListener(this);
        photo2.setOnClickListener(this);
        photo3.setOnClickListener(this);
        photo4.setOnClickListener(this);
        photo5.setOnClickListener(this);

        // 计算图片宽度
        mWidth = (SystemUtil.getWidthPixels(mContext) - SystemUtil.dp2px(mContext, 60)) / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth);
        // Slots 2–5 get a 10dp left margin and slot 1 none, so the four gaps use 40dp of the 60dp
        // reserved.
        params.setMargins(SystemUtil.dp2px(mContext, 10), 0, 0, 0);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mWidth, mWidth);
        photo1.setLayoutParams(params1);
        photo2.setLayoutParams(params);
        photo3.setLayoutParams(params);
        photo4.setLayoutParams(params);
        photo5.setLayoutParams(params);

        list = new ArrayList<TypeBean>();
        adapter = new TypeAdapter(mContext, list);

    }

    @Override
    protected void initObj() {

        titleTxt.setText("上传宝贝");

        // Submit starts disabled, which overrides the listener set in initViews until the name is
        // edited.
        isGetFocus(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A non-empty category_id from the caller fixes the category and makes the category row
        // unclickable; otherwise the user must pick one from the popup.
        categoryId = bundle.getString("category_id", "");
        categoryName = bundle.getString("category_name", "");
        if (null != categoryId && !"".equals(categoryId)) {
            typeText.setText(categoryName);
            typeLayout.setOnClickListener(null);
        } else {
            typeText.setText("分类");
            typeLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.submit_layout:

                // The family id and user name come from the logged-in user; pos is always sent
                // empty from here.
                editInfo(nameEdit.getText().toString().trim(), contentEdit.getText().toString().trim(), categoryId, "", String.valueOf(userBean.getFamily_id()), userBean.getUser_name());

                break;

            case R.id.type_layout:

                getType();

                break;

            case R.id.photo_1:

                // flag must be set before the gallery opens, because the callback carries only
                // request code 1001; the slot is recovered from flag when the upload reply
                // arrives.
                flag = 1;
                GalleryFinal.openGalleryMuti(1001, 1, mOnHanlderResultCallback);

                break;

            case R.id.photo_2:

                flag = 2;
                GalleryFinal.openGalleryMuti(1001, 1, mOnHanlderResultCallback);

                break;

            case R.id.photo_3:

                flag = 3;
                GalleryFinal.openGalleryMuti(1001, 1, mOnHanlderResultCallback);

                break;

            case R.id.photo_4:

                flag = 4;
                GalleryFinal.openGalleryMuti(1001, 1, mOnHanlderResultCallback);

                break;

            case R.id.photo_5:

                flag = 5;
                GalleryFinal.openGalleryMuti(1001, 1, mOnHanlderResultCallback);

                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first picked photo is used; it is uploaded with an empty parameter map, and
            // the reply arrives in handleMessage as what 1.
            if (resultList != null) {
                switch (reqeustCode) {
                    case 1001:

                        String filePath = resultList.get(0).getPhotoPath().toString();

                        Map<String, String> map = new HashMap<String, String>();

                        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, filePath, true);

                        break;
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failed or cancelled pick only shows the library's error text; the slot and flag
            // are left unchanged.
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {

        Bundle data = new Bundle();

        switch (msg.what) {

            // 发布
            case 0:

                // Reply to the publish request: submit is disabled again and the screen closes.
                isGetFocus(false);
                finish();

                break;

            // 上传图片
            case 1:

                if (msg.obj != null) {
                    // The "url" field is placed into whichever slot flag names when the reply
                    // arrives, so if the user taps another slot first, that slot receives the
                    // photo.
                    JSONObject jo = JSON.parseObject(msg.obj.toString());
                    if (null != jo) {
                        showPhoto(jo.getString("url"), flag);
                    }
                }

                break;

            // 获取分类
            case 2:

                // The reply body is parsed as an array of categories, and a fresh popup is shown
                // on each fetch.
                list = JSON.parseArray(msg.obj.toString(), TypeBean.class);

                showWindow(list);

                break;
        }

        return false;
    }

    private void editInfo(String video_name, String video_intro, String category_id, String pos, String family_id, String user_name) {

        // Joins the five slot paths and then drops the empty ones. For example, "a", "", "b", "",
        // "" gives "a;;b;;". split drops the trailing empties to give ["a", "", "b"], the loop
        // builds "a;b;", and the last ';' is cut to leave "a;b".
        imgUrl = imgUrl1 + ";" + imgUrl2 + ";" + imgUrl3 + ";" + imgUrl4 + ";" + imgUrl5;

        String[] str = imgUrl.split(";");
        imgUrl = "";
        for (int i = 0; i < str.length; i++) {
            if (!str[i].equals("")) {
                imgUrl += str[i] + ";";
            }
        }

        if (!"".equals(imgUrl)) {
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
        }

        if (null != video_name && !"".equals(video_name)) {

            if (null != category_id && !"".equals(category_id)) {

                // str is empty only when all five paths are empty: ";;;;" splits to a zero-length
                // array because trailing empty strings are dropped.
                if (str.length < 1) {
                    CustomToast.showToast(mContext, "请选择图片");
                } else if (null != video_intro && !"".equals(video_intro)) {

                    // The checks run in a fixed order: name, category, photos, description, then
                    // the length limits of 20 and 500 characters. Only the first failure is shown.
                    if (video_name.length() > 20) {
                        CustomToast.showToast(mContext, "名称超过字数限制");
                    } else if (video_intro.length() > 500) {
                        CustomToast.showToast(mContext, "描述超过字数限制");
                    } else {

                        // The dialog cannot be dismissed by back or by touching outside it. The
                        // request is sent only on the positive button, and its reply comes back as
                        // handler what 0.
                        new CustomDialog.Builder(mContext).setTitle("提示").setMessage("确定发布吗？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("opus_name", video_name);
                                map.put("img_url", imgUrl);
                                map.put("opus_content", video_intro);
                                map.put("category_id", category_id);
                                map.put("pos", pos);
                                map.put("family_id", family_id);
                                map.put("user_name", user_name);
                                map.put("sign", "");

                                HttpUtil.getData("family_opus_add", mContext, handler, 0, map, true);

                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
                    }
                } else {
                    CustomToast.showToast(mContext, "请输入描述");
                }

            } else {
                CustomToast.showToast(mContext, "请选择分类");
            }

        } else {
            CustomToast.showToast(mContext, "请输入名称");
        }
    }

    // 控制提交按钮的样式和是否可点击
    private void isGetFocus(boolean isGetFocus) {

        // Background and listener are switched together, so a disabled button ignores taps instead
        // of only looking greyed.
        if (isGetFocus) {

            submitLayout.setBackgroundResource(R.drawable.submit_big_bg);
            submitLayout.setOnClickListener(this);

        } else {

            submitLayout.setBackgroundResource(R.drawable.submit_normal_bg);
            submitLayout.setOnClickListener(null);
        }
    }

    // 添加图片样式
    private void addPhotoView() {

        photoLayout.removeAllViews();

        // A local value with the same formula as the mWidth field, recomputed on each call.
        int mWidth = (SystemUtil.getWidthPixels(mContext) - SystemUtil.dp2px(mContext, 60)) / 5;

        for (int i = 0; i < 5; i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth);

            ImageView layout = new ImageView(mContext);

            if (i == 0) {
                params.setMargins(0, 0, SystemUtil.dp2px(mContext, 5), 0);
            } else if (i == 4) {
                params.setMargins(SystemUtil.dp2px(mContext, 5), 0, 0, 0);
            } else {
                params.setMargins(SystemUtil.dp2px(mContext, 5), 0, SystemUtil.dp2px(mContext, 5), 0);
            }

            layout.setLayoutParams(params);
            layout.setBackgroundResource(R.mipmap.icon_add_photo);

            photoLayout.addView(layout);
        }
    }

    // 显示当前添加图片
    private void showPhoto(String url, int flag) {

        // Stores the returned path in the slot's field, which editInfo later joins, and shows
        // BASE_URL plus the path at slot size. Slot 5 has no next slot to reveal.
        int mWidth = (SystemUtil.getWidthPixels(mContext) - SystemUtil.dp2px(mContext, 60)) / 5;

        switch (flag) {
            case 1:

                photo2.setVisibility(View.VISIBLE);

                imgUrl1 = url;
                ImageUtil.display(photo1, AppNetConfig.BASE_URL + imgUrl1, 8, mWidth, mWidth);

                break;

            case 2:

                photo3.setVisibility(View.VISIBLE);

                imgUrl2 = url;
                ImageUtil.display(photo2, AppNetConfig.BASE_URL + imgUrl2, 8, mWidth, mWidth);

                break;

            case 3:

                photo4.setVisibility(View.VISIBLE);

                imgUrl3 = url;
                ImageUtil.display(photo3, AppNetConfig.BASE_URL + imgUrl3, 8, mWidth, mWidth);

                break;

            case 4:

                photo5.setVisibility(View.VISIBLE);

                imgUrl4 = url;
                ImageUtil.display(photo4, AppNetConfig.BASE_URL + imgUrl4, 8, mWidth, mWidth);

                break;

            case 5:

                imgUrl5 = url;
                ImageUtil.display(photo5, AppNetConfig.BASE_URL + imgUrl5, 8, mWidth, mWidth);

                break;
        }
    }

    // 展示类型弹窗
    private void showWindow(List<TypeBean> list) {

        // The popup view is inflated again on every call, while the adapter it uses is the shared
        // field.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_type, null);

        GridView gridView = (GridView) convertView.findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        adapter.setItems(list);

        // A full-screen popup below the title bar; the background 0x80000000 is black at alpha
        // 128, about half transparent. Focusable plus outside-touchable lets a tap outside or back
        // close it.
        popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 设置可获取焦点
        popupWindow.setFocusable(true);
        // 调用此方法后，点击pop之外的区域即消失。
        popupWindow.setOutsideTouchable(true);
        // 设置半透明背景
        ColorDrawable dw = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(dw);
        // 显示在标题栏下方
        popupWindow.showAsDropDown(titleRL, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking an item sets both the shown name and categoryId, which editInfo reads at
                // submit time, then closes the popup.
                TypeBean bean = (TypeBean) adapter.getItem(position);
                typeText.setText(bean.getC_name());

                categoryId = String.valueOf(bean.getId());

                popupWindow.dismiss();

            }
        });

    }

    // 获取类型
    private void getType() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", "");

        // Requests the category list; the reply is handled as what 2 in handleMessage.
        HttpUtil.getData("family_opus_categor", mContext, handler, 2, map, true);
    }
}
