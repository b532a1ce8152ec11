/*
 * Shows the first image path passed in the launching intent's "selectImage" array inside a
 * ClipImageLayout for cropping. Tapping the submit button crops the current view, hands the bitmap
 * to SystemUtil to be written as a timestamped PNG, and packs the saved file into xUtils
 * RequestParams as a numbered body part. The params also get an empty JSON map as the "json" query
 * parameter. A progress dialog is shown while this runs.
 */
package com.ixsalin.genzong.ui.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.ClipImageLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class HeadCutActivity extends Activity implements View.OnClickListener {

    private final String mPageName = "HeadCutActivity";
    private ClipImageLayout mClipImageLayout;
    private Button btnSubmit;
    private ImageView ivImg;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_cut);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initEvent() {
        btnSubmit.setOnClickListener(this);
    }

    private void submitCutPic() {
        // Clearing the listener means later taps on the submit button do nothing, so the
        // crop-and-save sequence runs at most once per screen.
        btnSubmit.setOnClickListener(null);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交……");
        progressDialog.setIndeterminate(true);

        progressDialog.show();


        List<File> fileList = new ArrayList<File>();
        Bitmap bmp = mClipImageLayout.clip();

        // The cropped bitmap is wrapped in a BitmapDrawable and turned back into a Bitmap through
        // SystemUtil before it is saved.
        Drawable drawable = new BitmapDrawable(bmp);
        Bitmap bitmap = SystemUtil.drawableToBitmap(drawable);
        System.out.println("bitmap--" + bitmap);
        // The name is "tmp_" plus the current epoch milliseconds plus ".png", so each submit asks
        // for a distinct file name.
        String filePath = SystemUtil.saveBitmapToSD(
                "tmp_" + System.currentTimeMillis() + ".png", bitmap);
        System.out.println("filePath---" + filePath);
        // A null path leaves the list empty, and then the loop below adds no file part at all.
        if (filePath != null) {
            fileList.add(new File(filePath));
        }

        Map<String, String> param = new HashMap<String, String>();
        Log.v("request", "请求参数---" + param);

        RequestParams params = new RequestParams();
        // The map is empty, so fastjson serializes it to "{}".
        params.addQueryStringParameter("json", JSON.toJSONString(param));
        for (int i = 0; i < fileList.size(); i++) {
            // Parts are named file0, file1 and so on by list index; with at most one saved file
            // this is only ever file0.
            params.addBodyParameter("file" + i, fileList.get(i));
        }


    }


    private void initView() {
        btnSubmit = (Button) findViewById(R.id.submit_btn);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        String[] selectImage = getIntent().getStringArrayExtra("selectImage");
        // Only the first array element is used; a missing or empty "selectImage" extra throws here
        // during onCreate.
        mClipImageLayout.setImage(selectImage[0]);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitCutPic();
                break;
        }
    }

}
