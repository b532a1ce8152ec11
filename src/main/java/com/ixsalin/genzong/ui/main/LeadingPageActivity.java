/*
 * Shows a three-page image guide with login, register and skip actions. ImageViews are built once
 * from pics into data, and the pager adapter hands out those same instances. The circle indicator
 * is bound to the pager, and the indicator's change listener counts scroll callbacks on the last
 * page. After three callbacks it records first start and opens MainActivity. Skip either asks for
 * a surname or marks first start in preferences and opens the main screen, depending on whether a
 * surname is cached.
 */
package com.ixsalin.genzong.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.ui.mine.InputSurnameActivity;
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.utils.ACache;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class LeadingPageActivity extends BaseActivity {
    private ViewPager GuidViewpager;
    /**
     * Pages built by adapterData; it has to run before setAdapter, because getCount reads this
     * list's size.
     */
    private ArrayList<View> data = new ArrayList<>();


    private TextView loginText;
    private TextView registText;
    private TextView skipText;
    private Context context;
    /**
     * Counts onPageScrolled callbacks while the last page is showing. It is never reset, so the
     * exit it triggers happens at most once.
     */
    private int i;
    /**
     * One guide page per entry; the page count and the last index (2) follow from this array's
     * length.
     */
    private int[] pics = {R.mipmap.lead_one, R.mipmap.lead_two, R.mipmap.lead_three};

    /**
     * Set in onCreate so other code can reach this instance through the class.
     */
    public static LeadingPageActivity leadingPageActivity;
    private CirclePageIndicator viewpagerCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leading_page);
        context = this;
        leadingPageActivity = this;
        initNoBack();

    }

    private void adapterData() {
        for (int i = 0; i < pics.length; i++) {
            ImageView im = new ImageView(context);
            im.setBackgroundResource(pics[i]);
            data.add(im);
        }
    }


    @Override
    protected void initViews() {
        loginText = (TextView) findViewById(R.id.login_text);
        registText = (TextView) findViewById(R.id.regist_text);
        skipText = (TextView) findViewById(R.id.skip_text);
        loginText.setOnClickListener(this);
        registText.setOnClickListener(this);
        skipText.setOnClickListener(this);
        GuidViewpager = (ViewPager) findViewById(R.id.guid_viewpager);
        adapterData();
        viewpagerCircle = (CirclePageIndicator) findViewById(R.id.viewpager_circle);

        GuidViewpager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view and returns that same view as the page key, which is why
                // isViewFromObject can compare by identity.
                container.addView(data.get(position));
                return data.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed on destroy so the same instance can be added again when the page
                // returns.
                container.removeView(data.get(position));
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The indicator must be attached first: it takes the pager's change callbacks itself and
        // forwards them to the listener set on the next line.
        viewpagerCircle.setViewPager(GuidViewpager);
        viewpagerCircle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag or settle. On the last page, the
                // third callback (i counts 1, 2, 3) saves the first-start flag, opens MainActivity
                // and finishes. Later callbacks push i past 3, so the == check never fires again.
                if (position == 2) {
                    i = i + 1;
                    if (i == 3) {
                        Preferences.saveIsFrist(true);
                        MainActivity.start(mContext, null);
                        finish();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initObj() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Default bundle used by the skip branch; the register branch replaces it with a new one.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.login_text:
                Bundle bundleLogin = new Bundle();
                bundleLogin.putString("flag", "code");
                Go(LoginRegisterActivity.class, bundleLogin, false);
                break;
            case R.id.regist_text:
                bundle = new Bundle();
                bundle.putString("flag", "register");
                Go(LoginRegisterActivity.class, bundle, false);
                break;
            case R.id.skip_text:
                // With no cached surname, the flow goes to the surname input screen with flag
                // skip. Otherwise IS_FIRST is written as true to the isFirstStart preferences,
                // synchronously through commit, before moving to MainActivity.
                if (ACache.get(mContext).getAsString("surname")==null){
                    bundle.putString("flag", "skip");
                    Go(InputSurnameActivity.class,bundle,true);
                }else {
                    SharedPreferences sp = getSharedPreferences("isFirstStart", 0);
                    SharedPreferences.Editor editor = sp.edit();//获取编辑器
                    editor.putBoolean(Constants.IS_FIRST, true);
                    editor.commit();//提交
                    Go(MainActivity.class, true);
                    // Closes the guide after starting MainActivity, so going back does not return
                    // here.
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
