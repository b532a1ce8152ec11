/*
 * Shows one work fetched by id: its images, title, author, click count, content and category
 * label. The id comes either from the list screen's bundle or, through start, from the JSON of a
 * push payload. One reply to message 0 fills the screen. A single image appears in a square frame
 * after a one-second delay, and several appear in an auto-cycling square slider; tapping either
 * opens the album browser at that image's index in list. When user_name is present, a delete
 * button asks for confirmation and sends the delete request as message 1, and any reply to it
 * closes the screen.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝详情
 */
public class ClanWorksDetailActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    private SliderLayout sliderLayout;
    private RelativeLayout pictureLayout;
    private ImageView pictureImg;
    private ProgressBar loadingBar;

    private TextView titleText, typeText, authorText, readingsText, contentText;

    private Intent intent;
    private Bundle bundle;

    private String id, categoryName, user_name, familyId;
    /**
     * Full image URLs in server order, shared by the slider, the single-image frame click and the
     * album browser. handleMessage appends to it without clearing it first.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * Screen width in pixels, used as both width and height so the image areas are square.
     */
    private int screenWidth;

    public static void start(Context context, String extraData) {
        Intent intent = new Intent(context, ClanWorksDetailActivity.class);
        // Marks the launch as coming from a push. Only id goes into the bundle, so category_name
        // and user_name stay null: typeText is filled later by setType, and the delete button
        // stays hidden.
        intent.putExtra("EXTRA_JPUSH", "EXTRA_JPUSH");
        JSONObject jsonObject = JSON.parseObject(extraData);
        Bundle bundle = new Bundle();
        bundle.putString("id", jsonObject.getString("id"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_works_detail);
        init();
        // The detail is requested once per creation, unlike the list screen, which reloads in
        // onResume.
        loadData();
    }

    protected void onResume() {
        // The slider cycles only while the screen is in the foreground: it starts here and stops
        // in onPause.
        if (sliderLayout != null) {
            sliderLayout.startAutoCycle();
        }
        super.onResume();
    }

    protected void onPause() {
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
        super.onPause();
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        typeText = (TextView) findViewById(R.id.type_text);
        authorText = (TextView) findViewById(R.id.author_text);
        readingsText = (TextView) findViewById(R.id.readings_text);
        contentText = (TextView) findViewById(R.id.content_text);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        pictureImg = (ImageView) findViewById(R.id.picture_img);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        pictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);
        screenWidth = SystemUtil.getWidthPixels(mContext);
        // Setting these params replaces the sizes from the layout file, so both image areas become
        // squares as wide as the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, screenWidth);
        sliderLayout.setLayoutParams(params);
        pictureLayout.setLayoutParams(params);
        rightTxt.setText("删除");
    }

    @Override
    protected void initObj() {
        intent = this.getIntent();
        bundle = intent.getExtras();
        id = bundle.getString("id");
        categoryName = bundle.getString("category_name");
        user_name = bundle.getString("user_name");
        familyId = bundle.getString("family_id");
        titleTxt.setText("宝贝详情");
        typeText.setText(categoryName);
        // Delete is offered only when a user_name came in the bundle, since deleteWorks sends it
        // with the request.
        if (user_name != null) {
            rightLL.setVisibility(View.VISIBLE);
            rightLL.setOnClickListener(this);
        } else {
            rightLL.setVisibility(View.INVISIBLE);
            rightLL.setOnClickListener(null);
        }
        pictureLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("sign", "");
        HttpUtil.getData("family_opus_info", mContext, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    String newImgUrl = jsonObject.getString("img_url");
                    if (newImgUrl != null) {
                        // The URL field may separate paths with commas, semicolons or both, so
                        // commas become semicolons before splitting. For "a.jpg,b.jpg;c.jpg" this
                        // gives three paths, and each is prefixed with BASE_URL.
                        final String[] imgs = newImgUrl.replace(",", ";").split(
                                ";");
                        for (int i = 0; i < imgs.length; i++) {
                            list.add(AppNetConfig.BASE_URL + imgs[i]);
                        }

                        // One path uses the square picture frame, with the progress bar shown for
                        // one second before the image is loaded. Any other count uses the slider.
                        if (imgs.length == 1) {
                            sliderLayout.setVisibility(View.GONE);
                            pictureLayout.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.VISIBLE);
                            // This local Handler shadows the activity's handler field and only
                            // schedules the delayed display.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    loadingBar.setVisibility(View.GONE);
                                    ImageUtil.display(pictureImg, AppNetConfig.BASE_URL + imgs[0]);
                                }
                            }, 1000);
                        } else {
                            sliderLayout.setVisibility(View.VISIBLE);
                            pictureLayout.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                            // Clears sliders left from any earlier reply before adding one per
                            // URL.
                            sliderLayout.removeAllSliders();
                            for (int i = 0; i < list.size(); i++) {
                                TextSliderView textSliderView = new TextSliderView(
                                        mContext);
                                textSliderView
                                        .image(list.get(i))
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setOnSliderClickListener(this);
                                // Each slider carries its index as the string "extra", which
                                // onSliderClick parses back to open the browser at that image.
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("extra", "" + i);
                                sliderLayout.addSlider(textSliderView);
                            }
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                            // Each slide stays for 4000 ms before the slider advances.
                            sliderLayout.setDuration(4000);
                            sliderLayout.addOnPageChangeListener(this);
                        }
                        // Text fields are filled only inside the img_url branch, so a reply
                        // without img_url leaves them empty.
                        titleText.setText(jsonObject.getString("opus_name"));
                        if (jsonObject.getString("username") != null) {
                            authorText.setText(jsonObject.getString("username"));
                        }
                        readingsText.setText(jsonObject.getString("click"));
                        contentText.setText(jsonObject.getString("opus_content"));
                        // When the reply's category_id is 1 to 6, its label replaces the one set
                        // from the bundle in initObj.
                        setType(jsonObject.getIntValue("category_id"));
                    }
                }
                break;
            case 1:
                // Closes on any reply to the delete request without reading its content. Returning
                // to the list screen runs its onResume, which reloads page one.
                finish();
                break;
        }
        return false;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picture_layout:
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("album_photos", list);
                // The frame holds only one image, so the browser opens at index 0.
                bundle.putInt("position", 0);
                Go(ClanAlbumBrowserActivity.class, bundle, false);
                break;
            case R.id.title_right_ll:
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("提示")
                        .setMessage("确定删除作品吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteWorks();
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
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("album_photos", list);
        bundle.putInt("position", Integer.parseInt(slider.getBundle().get("extra").toString()));
        Go(ClanAlbumBrowserActivity.class, bundle, false);
    }

    /**
     * The page-change callbacks are registered in handleMessage but have no per-page behavior
     * here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void deleteWorks() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", user_name);
        map.put("id", id);
        map.put("family_id", "");
        map.put("sign", "");
        // Uses message 1 so the reply reaches the finish branch of handleMessage rather than the
        // detail parser.
        HttpUtil.getData("family_opus_del", mContext, handler, 1, map, true);
    }

    /**
     * Maps category_id 1 to 6 to the labels calligraphy, painting, antiques, crafts, surname and
     * other. Any other value leaves the text set in initObj.
     */
    private void setType(int typeId) {
        switch (typeId) {
            case 1:
                typeText.setText("书法");
                break;
            case 2:
                typeText.setText("绘画");
                break;
            case 3:
                typeText.setText("古玩");
                break;
            case 4:
                typeText.setText("工艺");
                break;
            case 5:
                typeText.setText("姓氏");
                break;
            case 6:
                typeText.setText("其它");
                break;
        }
    }
}
