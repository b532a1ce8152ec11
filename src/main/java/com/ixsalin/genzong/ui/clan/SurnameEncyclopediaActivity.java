/*
 * Shows the encyclopedia page for one surname and lets the user switch to another through a search
 * box and a tag list. The starting surname comes from the launching intent and fills the big title
 * and the celebrity and ancestral-hall labels. On every resume, loadData requests that surname's
 * article, and handleMessage renders its HTML into the WebView. Typing sends a first-letter lookup
 * whose result refills the flow tags, and clearing the box restores a fixed default list. Picking
 * a tag replaces the shared surname field, updates the labels and reloads the article. The two
 * label clicks open other pages with that same field.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.TagSerchAdapter;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.bean.clan.SurnameCultureBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.taglayout.FlowTagLayout;
import com.ixsalin.genzong.widget.taglayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>姓氏百科</p>
 */
public class SurnameEncyclopediaActivity extends BaseActivity {

    private TextView surnameEncyclopediaText;
    private WebView contentWebview;
    private TextView surnameCelebrityText;

    private TextView hallText;
    private FlowTagLayout serchFlowTagLayout;
    private TagSerchAdapter<String> serchAdapter;
    private ContainsEmojiEditText surnameSerch;
    /**
     * Current surname, shared by the labels, loadData and onClick. It is set from the intent first
     * and replaced on each tag selection.
     */
    private String surname;
    private RelativeLayout titleEncRL;
    private List<SurnameBean> list;
    private boolean lock = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init so that the views it contains exist for the lookups that
        // follow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surname_encyclopedia);
        init();
    }

    @Override
    protected void initViews() {
        surnameEncyclopediaText = (TextView) findViewById(R.id.surname_encyclopedia_text);
        contentWebview = (WebView) findViewById(R.id.content_webview);
        surnameCelebrityText = (TextView) findViewById(R.id.surname_celebrity_text);
        hallText = (TextView) findViewById(R.id.clan_hall_text);
        surnameCelebrityText.setOnClickListener(this);
        surnameSerch = (ContainsEmojiEditText) findViewById(R.id.surname_serch);
        surnameSerch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logs.w("on = " + s.toString());
                if (!s.toString().equals("")){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("letter", s.toString());
                    params.put("sign", "");
                    HttpUtil.getData("family_names_get_list_firstletter", SurnameEncyclopediaActivity.this, handler, 0, params, true);
                }else {
                    initSerchData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        surnameSerch.setOnClickListener(this);
        serchFlowTagLayout = (FlowTagLayout) findViewById(R.id.surname_flow_tag_layout);
        //initial adapter
        serchAdapter = new TagSerchAdapter<>(mContext);
        // single selection mode
        serchFlowTagLayout.setTagCheckedMode(1);
        serchFlowTagLayout.setAdapter(serchAdapter);
        serchFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                lock = false;
                // The tag layout is hidden once a surname is picked. It becomes visible again when
                // the next non-empty lookup result arrives.
                serchFlowTagLayout.setVisibility(View.GONE);
                //隐藏虚拟键盘
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        // Appending "" turns the adapter item into a String. A null item would
                        // become "null".
                        surname = parent.getAdapter().getItem(index) + "";
                        surnameEncyclopediaText.setText(surname);
                        // A single-character surname gets size 43 and a compound one gets 28. For
                        // example, a two-character surname has length 2 and takes the 28 branch.
                        if (surname.length() == 1){
                            surnameEncyclopediaText.setTextSize(43);
                        }else {
                            surnameEncyclopediaText.setTextSize(28);
                        }
                        surnameCelebrityText.setText(surname + "氏名人");
                        hallText.setText(surname + "氏祠堂");

                        // Requests the article again, because the surname field has just changed.
                        loadData();
                    }
                } else {
                    Logs.w("no have data");
                }
            }
        });

        // Shows the default tags at startup. It must run after serchAdapter is created above.
        initSerchData();
    }

    @Override
    protected void initObj() {
        titleTxt.setText("姓氏百科");
        Intent intent = getIntent();
        // The intent must carry extras, or getExtras() returns null and this call fails. A missing
        // "surname" key leaves the field null, and the labels below then read "null氏名人" and
        // "null氏祠堂".
        surname = intent.getExtras().getString("surname");
        surnameEncyclopediaText.setText(surname);
        surnameCelebrityText.setText(surname + "氏名人");
        hallText.setText(surname + "氏祠堂");

        hallText.setOnClickListener(this);

        // The size choice is skipped for a null surname, while the text setters above still run.
        if (surname != null) {
            if (surname.length() == 1) {
                surnameEncyclopediaText.setTextSize(45);
            } else {
                surnameEncyclopediaText.setTextSize(30);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and again on each return to this page, so the article is also
        // fetched the first time the page opens.
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("surname", surname);

        params.put("channel_id", "12");
        params.put("category_id", "59");
        params.put("sign", "");
        // Request code 1 sends the response to the article branch of handleMessage.
        HttpUtil.getData("article_get_surname", SurnameEncyclopediaActivity.this, handler, 1, params, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Responses without a payload are ignored. Both branches return false.
        if (msg.obj != null) {
            Logs.w("message obj = " + msg.obj.toString());
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // The response must be a JSON object with a "table" string holding an
                        // array. A missing key throws JSONException, which is logged, and the page
                        // stays unchanged.
                        String table = jsonObject.getString("table");
                        list = JSON.parseArray(table, SurnameBean.class);
                        // When no surname matches, a toast appears and the previous tags stay on
                        // screen.
                        if (list.isEmpty()){
                            CustomToast.showToast(mContext, "未找到你输入的姓氏");
                            return false;
                        }
                        List<String> stringList = new ArrayList<>();
                        serchFlowTagLayout.setVisibility(View.VISIBLE);
                        // Clearing with the still-empty list and then appending the names replaces
                        // the old tags instead of adding to them.
                        serchAdapter.clearAndAddAll(stringList);

                        for (SurnameBean model : list) {
                            stringList.add(model.getName());
                        }
                        serchAdapter.onlyAddAll(stringList);
                        // get(0) is reached only after the empty check above has passed.
                        Logs.w("SurnameBean = " + list.get(0).getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String table = jsonObject.getString("table");
                        // Only the first article's content is shown. A null or empty list loads an
                        // empty page.
                        List<SurnameCultureBean> SurnameCultureList = JSON.parseArray(table, SurnameCultureBean.class);

                        WebSettings ws = contentWebview.getSettings();
                        ws.setAppCacheEnabled(true);
                        // The cache limit is 1024 × 1024 × 8 = 8,388,608 bytes, or 8 MB. These
                        // settings are applied again on every article response.
                        ws.setAppCacheMaxSize(1024 * 1024 * 8);
                        ws.setSupportZoom(false);
                        ws.setBuiltInZoomControls(false);
                        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        ws.setJavaScriptEnabled(true);
                        ws.setJavaScriptCanOpenWindowsAutomatically(true);
                        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
                        // A colour value of 0 is fully transparent ARGB, so the layout behind the
                        // WebView shows through.
                        contentWebview.setBackgroundColor(0); // 设置背景色
                        // The asset base URL lets relative paths in the HTML resolve against the
                        // app's bundled assets.
                        contentWebview.loadDataWithBaseURL("file:///android_asset/", SurnameCultureList == null || SurnameCultureList.isEmpty() ? "" : SurnameCultureList.get(0).getContent(), "text/html", "utf-8", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    Logs.w("default");
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // Both targets receive the current surname field, so after a tag pick they open for the
        // picked surname, not the one from the intent.
        switch (v.getId()) {
            case R.id.clan_hall_text:
                b.putString("surname", surname);
                Go(ClanHallActivity.class, b, false);
                break;
            case R.id.surname_celebrity_text:
                b.putString("surname", surname);
                Go(SurnameCelebrityActivity.class, b, false);
                break;
        }
    }

    /**
     * Resets the tags to eighteen fixed surnames. Clearing with the empty list first makes this a
     * replacement rather than an append.
     */
    private void initSerchData(){
        List<String> surnameList = new ArrayList<>();
        serchAdapter.clearAndAddAll(surnameList);
        surnameList.add("赵");
        surnameList.add("钱");
        surnameList.add("孙");
        surnameList.add("李");
        surnameList.add("周");
        surnameList.add("吴");
        surnameList.add("郑");
        surnameList.add("王");
        surnameList.add("冯");
        surnameList.add("陈");
        surnameList.add("褚");
        surnameList.add("卫");
        surnameList.add("蒋");
        surnameList.add("沈");
        surnameList.add("韩");
        surnameList.add("杨");
        surnameList.add("朱");
        surnameList.add("秦");
        serchAdapter.onlyAddAll(surnameList);
    }
}
