/*
 * Collects photos of the front and back of an identity card, then submits them with the name and
 * ID number passed in the intent. Tapping either image opens a single-photo picker under request
 * code 1001 and records in post which side is being set. The picker callback stores the chosen
 * path, starts an upload through loadData and previews the photo. The upload reply (message 0) is
 * parsed for its "url" field, which is stored for the side named in post and marks that side done.
 * The title bar's right button calls loadDataContent, which sends both urls to the add or edit
 * endpoint (message 1) only once both sides are done. A reply code of 22 shows the server message
 * and goes to PersonalCenterActivity.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCheckPicActivity extends BaseActivity {
    private ImageView postFrontImg, postVersoImg;
    /**
     * Which side the next upload result belongs to, "front" or "verso". onClick sets it, and both
     * the picker callback and handleMessage read it.
     */
    private String post = "front";
    private String name, id;
    private int check;
    /**
     * Endpoint for the final submission; initObj picks the add or the edit endpoint.
     */
    private String defualturl = "user_verification_add";
    /**
     * Each flag is set only after an upload reply yields a url for that side, and both must be
     * true to submit.
     */
    private boolean frontFlag = false, versoFlag = false;
    /**
     * Path of the last picked photo, read by loadData as the file to upload.
     */
    private String filePath;
    private String frontUrl = "", versoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_check_pic);
        init();
    }

    @Override
    protected void initViews() {
        postFrontImg = (ImageView) findViewById(R.id.post_front_img);
        postVersoImg = (ImageView) findViewById(R.id.post_verso_img);
        postFrontImg.setOnClickListener(this);
        postVersoImg.setOnClickListener(this);
        rightLL.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("上传身份证照片");
        rightTxt.setText("提交");
        Intent intent = getIntent();
        // A missing extra defaults to 8, which is not 0, so it selects the edit endpoint.
        check = intent.getIntExtra("check", 8);
        if (check == 0) {
            defualturl = "user_verification_add";
        } else {
            defualturl = "user_verification_edit";
        }
        name = intent.getStringExtra("true_name");
        id = intent.getStringExtra("true_id");
        Logs.w("name = " + name + " id = " + id + " check = " + check);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // The parameter map is empty; the file at filePath is the payload, and the reply arrives
        // as message 0.
        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 0, map, filePath, true);
    }

    private void loadDataContent() {
        if (frontFlag && versoFlag) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("vname", name);
            map.put("vcode", id);
            map.put("vcodefront", frontUrl);
            map.put("vcodeback", versoUrl);
            map.put("sign", "");
            HttpUtil.getData(defualturl, mContext, handler, 1, map, true);
        } else {
            CustomToast.showToast(mContext, "请上传身份证正反面");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:

                if (msg.obj != null) {
                    // The side is taken from post as it stands when the reply arrives.
                    if (post.equals("front")) {
                        try {
                            // A reply without a "url" field throws JSONException, which leaves the
                            // flag unchanged so submission stays blocked.
                            frontUrl = new JSONObject(msg.obj.toString()).getString("url");
                            frontFlag = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (post.equals("verso")) {
                        try {
                            versoUrl = new JSONObject(msg.obj.toString()).getString("url");
                            versoFlag = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        if (jsonObj.has("code")) {
                            int code = jsonObj.getInt("code");
                            // Only code 22 is acted on; any other code is ignored here.
                            switch (code) {
                                case 22:
                                    CustomToast.showToast(mContext, jsonObj.getString("message"));
                                    Go(PersonalCenterActivity.class, true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_front_img:
                // Both sides use the same request code 1001; post, set next, tells the callback
                // and the upload reply which side this is.
                GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
                post = "front";
                break;

            case R.id.post_verso_img:
                GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
                post = "verso";
                break;
            case R.id.title_right_ll:
                loadDataContent();
                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            switch (reqeustCode) {
                case 1001:
                    // Only the first entry is used, since the picker was opened for a single
                    // photo.
                    filePath = resultList.get(0).getPhotoPath();
                    // The upload starts before the preview is drawn, and the preview shows the
                    // local file.
                    loadData();
                    if (post.equals("front")) {
                        ImageUtil.display(postFrontImg, filePath);
                    }
                    if (post.equals("verso")) {
                        ImageUtil.display(postVersoImg, filePath);
                    }
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

            // Picker failures only show the error text; no flag or url changes.
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
