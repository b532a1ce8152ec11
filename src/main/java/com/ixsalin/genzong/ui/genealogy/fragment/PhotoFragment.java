/*
 * Runs the album page's three actions: uploading pictures, moving a page and deleting a page.
 * Upload opens a popup whose two choices both reset the upload counters and open a picker for at
 * most three images. The picker callback stores the list and uploads its first file, and each
 * reply handled in handleMessage with what 1 uploads the next file until okNum reaches maxNum,
 * collecting the returned URLs into img_url. The move and delete actions show dialogs whose
 * buttons only dismiss them.
 */
package com.ixsalin.genzong.ui.genealogy.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册
 */

public class PhotoFragment extends BaseFragment {
    private View mContentView;
    private ContainsEmojiEditText edit;
    private LinearLayout layout;
    private SeekBar mSeekBar;
    private TextView uploadText;
    private TextView rearrangeText;
    private TextView deleteText;
    private UserPopupWindow popupWindow;
    /**
     * Files picked in the last selection. handleMessage reads it by okNum to choose the next file
     * to send.
     */
    private List<PhotoInfo> mResultList;
    /**
     * okNum counts upload replies, maxNum is the picked count, and img_url collects returned URLs
     * joined by ';'. All three are reset before each picker is opened.
     */
    private int okNum = 0;
    private String img_url = "";
    private int maxNum = 0;

    public static PhotoFragment newInstance() {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_photo, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        uploadText = (TextView) mContentView.findViewById(R.id.upload_text);
        rearrangeText = (TextView) mContentView.findViewById(R.id.rearrange_text);
        deleteText = (TextView) mContentView.findViewById(R.id.delete_text);
        mSeekBar = (SeekBar) mContentView.findViewById(R.id.seek_bar);

        uploadText.setOnClickListener(this);
        rearrangeText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    protected void initObj() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Runs on the handler's messages, where what 1 marks an upload reply whose obj holds JSON text
     * with a url field.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A reply without obj is ignored: okNum does not advance and no further upload
                // starts.
                if (msg.obj != null) {
                    okNum++;

                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Trace for three picked files: reply 1 gives okNum 1, appends url1 and ';'
                    // and sends file index 1. Reply 2 gives okNum 2 and sends index 2. Reply 3
                    // gives okNum 3, equal to maxNum, so url3 is appended without a separator,
                    // giving url1;url2;url3. With one file, the first reply ends the chain at
                    // once.
                    if (okNum != maxNum) {
                        img_url = img_url + object.getString("url") + ";";
                        Map<String, String> map = new HashMap<String, String>();
                        // okNum now equals the number of replies, which is also the index of the
                        // next unsent file, since file 0 was sent first from the picker callback.
                        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, mResultList.get(okNum).getPhotoPath().toString(), true);
                    } else {
                        img_url = img_url + object.getString("url");
                        Logs.w("img_url---------------" + img_url);
                        CustomToast.showToast(mContext, "图片上传成功^^");
                    }
                }

                break;
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_text://上传
                popupWindow = new UserPopupWindow(mContext, itemsOnClick);
                // The shared user popup is reused here, with its member item hidden and its other
                // two items relabelled for page actions.
                popupWindow.menberText.setVisibility(View.GONE);
                popupWindow.phoneText.setText("上传新页");
                popupWindow.messageText.setText("插入新页");
                popupWindow.showAtLocation((View) mContentView.findViewById(R.id.photo_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rearrange_text://移动页面
                // Builds fresh views for each dialog, since the row from an earlier dialog may
                // still have that dialog as its parent, and a view can't be added to two parents.
                customView();
                new CustomDialog.Builder(mContext)
                        .setContentView(layout)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
            case R.id.delete_text://删除页面
                new CustomDialog.Builder(mContext)
                        .setMessage("页面删除后将无法恢复\n" + "确认删除此页面吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
            default:
                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Only request code 1001, used by both popup choices, is handled, and a null list is
        // ignored.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                switch (reqeustCode) {
                    case 1001:
                        // maxNum is set before the first upload so that handleMessage knows when
                        // the last reply arrives. An empty list starts no upload.
                        maxNum = resultList.size();
                        if (maxNum > 0) {
                            String photoPath = resultList.get(0).getPhotoPath().toString();
                            Map<String, String> map = new HashMap<String, String>();
                            HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, photoPath, true);
                        }
                        // Stored for handleMessage, which uses it to fetch the second and later
                        // files.
                        mResultList = resultList;
                        break;
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed before branching, so it closes for any tapped item, including
            // ones outside the switch.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_phone_text://上传新页
                    // Resetting the counters stops a new selection from continuing the URL list or
                    // the count of an earlier one.
                    okNum = 0;
                    img_url = "";
                    maxNum = 0;
                    GalleryFinal.openGalleryMuti(1001, 3, mOnHanlderResultCallback);
                    break;
                case R.id.popup_mesage_text://插入新页
                    okNum = 0;
                    img_url = "";
                    maxNum = 0;
                    GalleryFinal.openGalleryMuti(1001, 3, mOnHanlderResultCallback);
                    break;
            }
        }

    };

    /**
     * Builds a single centered row reading 将此页调整至, a number field, then 页. It stores the row in
     * layout and the field in edit for the move dialog.
     */
    private void customView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text1 = new TextView(mContext);
        text1.setLayoutParams(params);
        text1.setTextColor(getResources().getColor(R.color.title_bg));
        text1.setText("将此页调整至");
        text1.setSingleLine();

        edit = new ContainsEmojiEditText(mContext);
        edit.setLayoutParams(params);
        edit.setTextColor(getResources().getColor(R.color.title_bg));
        edit.setSingleLine();  //设置单行显示
        edit.setCursorVisible(true);
        // The number input type makes the keyboard offer digits for the target page.
        edit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

        TextView text2 = new TextView(mContext);
        text2.setLayoutParams(params);
        text2.setTextColor(getResources().getColor(R.color.title_bg));
        text2.setText("页");
        text2.setSingleLine();

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout = new LinearLayout(mContext);
        layout.setLayoutParams(params1);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(text1);
        layout.addView(edit);
        layout.addView(text2);
    }

    /**
     * 图片上传到相册
     *
     * @param user_name    用户登录名称
     * @param category_id  相册id
     * @param img_url      图片路径 多图时以;间隔
     * @param img_title    相片标题
     */
    private void addAlbumInfo(String user_name, String category_id, String img_url, String img_title) {
        // Sends the four values to family_albums_add. The reply reaches the handler with what 2,
        // kept apart from upload replies, which use what 1.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_name", user_name);
        map.put("category_id", category_id);
        map.put("img_url", img_url);
        map.put("img_title", img_title);
        map.put("sign", "");
        HttpUtil.getData("family_albums_add", mContext, handler, 2, map);
    }
}
