/*
 * Shows a paged, pull-to-refresh list of activities in one of two modes chosen by the "flag"
 * extra. In "home" mode it shows a filter bar and queries by sort type, province, city and
 * surname; in "clan" mode it queries one family's activities by the "id" extra. Requests go out
 * through HttpUtil with the shared handler, and replies come back to handleMessage, keyed by what:
 * 0 for activity pages, 2 for the surname list, 201 for province-city data. The shared fields
 * pageIndex, type, surname, provincePosition and cityPosition shape every request, and each filter
 * change resets pageIndex to 1 before reloading. Two popups, one for province and city and one for
 * surnames grouped by letter, feed selections back into these fields.
 */
package com.ixsalin.genzong.ui.clan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.ActListAdapter;
import com.ixsalin.genzong.adapter.clan.SurnameSpellAdapter;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.spellbar.CharacterParser;
import com.ixsalin.genzong.widget.spellbar.PinyinComparator;
import com.ixsalin.genzong.widget.spellbar.spellSideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表（宗亲活动，最新活动，热门活动）
 */
public class ClanActListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, SurnameSpellAdapter.OnSpellChangeListener {
    private static final String TAG = "ClanActListActivity";
    private PullToRefreshListView listView;
    private ActListAdapter adapter;
    private List<ActListBean> list = new ArrayList<>();
    /**
     * One-based page number sent as "pageIndex". Refreshes and filter changes reset it to 1,
     * pull-up raises it, and a page that fails to parse steps it back.
     */
    private int pageIndex = 1;
    /**
     * Total record count from the last "count" field. Pull-up compares it with pageIndex * 10 to
     * decide whether another page exists.
     */
    private int count = 0;
    private LinearLayout.LayoutParams leftParams, rightParams;
    private ListView leftView = null;
    private ListView rightView = null;
    private PopupWindow popupWindow;

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private View convertView;//城市popupWindow

    private View searchSurnameView;//姓氏popupWindow
    private ListView surnameListView;//显示姓氏列表
    private TextView dialog;//显示姓氏首字母

    private PopupWindow surnamePopupWindow;

    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    private spellSideBar spellSidebar;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SurnameSpellAdapter spellAdapter;
    private List<SurnameBean> listSurname;
    private List<SpellListBean> spellListBeanList;
    private LinearLayout noDataLl;
    private TextView noDataText;


    /**
     * Index into the province list, where entry 0 is the "all" entry added through addFirstAll. -1
     * means nothing chosen, and then empty province and city are sent.
     */
    private int provincePosition = -1;
    /**
     * Index into the chosen province's city list. -1 sends an empty city.
     */
    private int cityPosition = -1;
    private String type = "1";//1 代表最新 2代表最热

    private String familyId;

    private LinearLayout filterBarLayout;

    private TextView selectCityText, surnameText, hotText, newtext;
    private LinearLayout selectCityLl, surnameLl;
    private ImageView selectCityImg, surnameImg;
    /**
     * An empty string means no surname filter, and the label then shows "全部".
     */
    private String surname = "";

    private List<ProvinceCityListBean> provinceCityList;

    /**
     * Province list used to build request parameters. While it is null, a tap on the city filter
     * loads the data first instead of opening the popup.
     */
    private List<ProvinceCityListBean> provinceCityListSave;

    private List<ProvinceCityListBean.CityidBean> cityList;

    private SaveProvinceCity saveProvinceCity;
    /**
     * Either "home" or "clan", read from the intent. For any other value, onResume, refresh and
     * paging send no request.
     */
    private String flag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_act_list);
        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.act_list);
        selectCityText = (TextView) findViewById(R.id.select_city_text);
        filterBarLayout = (LinearLayout) findViewById(R.id.filter_bar_layout);
        surnameText = (TextView) findViewById(R.id.clan_act_surname_text);
        hotText = (TextView) findViewById(R.id.clan_act_hot_text);
        newtext = (TextView) findViewById(R.id.clan_act_new_text);
        selectCityLl = (LinearLayout) findViewById(R.id.select_city_ll);
        surnameLl = (LinearLayout) findViewById(R.id.clan_act_surname_ll);
        selectCityImg = (ImageView) findViewById(R.id.select_city_img);
        surnameImg = (ImageView) findViewById(R.id.clan_act_surname_img);
        // Both popup contents are inflated once here and reused by every PopupWindow that is
        // created later.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_popup_window_layout, null);
        searchSurnameView = LayoutInflater.from(mContext).inflate(R.layout.surname_popup_window_layout, null);
        leftView = (ListView) convertView.findViewById(R.id.province_view);
        rightView = (ListView) convertView.findViewById(R.id.city_view);
        provinceLayout = (LinearLayout) convertView.findViewById(R.id.province_layout);
        cityLayout = (LinearLayout) convertView.findViewById(R.id.city_layout);

        surnameListView = (ListView) searchSurnameView.findViewById(R.id.spell_list);
        spellSidebar = (spellSideBar) searchSurnameView.findViewById(R.id.spell_sidebar);
        dialog = (TextView) searchSurnameView.findViewById(R.id.spell_dialog);
        spellSidebar.setTextView(dialog);


        // Both columns are two thirds of the screen width tall, computed by integer division
        // first: width 1080 gives 1080 / 3 * 2 = 720 px. With width 0 and weights 1 and 3, the
        // province column takes a quarter of the row and the city column three quarters.
        leftParams = new LinearLayout.LayoutParams(0, SystemUtil.getWidthPixels(mContext) / 3 * 2);
        leftParams.weight = 1;
        provinceLayout.setLayoutParams(leftParams);
        rightParams = new LinearLayout.LayoutParams(0, SystemUtil.getWidthPixels(mContext) / 3 * 2);
        rightParams.weight = 3;
        cityLayout.setLayoutParams(rightParams);

        // The adapters start on empty lists and are filled with setItems when the city popup
        // opens.
        provinceCityList = new ArrayList<>();
        provinceAdapter = new ProvinceAdapter(mContext, provinceCityList);
        leftView.setAdapter(provinceAdapter);

        cityList = new ArrayList<>();
        cityAdapter = new CityAdapter(mContext, cityList);
        rightView.setAdapter(cityAdapter);

        hotText.setOnClickListener(this);
        newtext.setOnClickListener(this);
        selectCityLl.setOnClickListener(this);
        surnameLl.setOnClickListener(this);

        //设置暂无数据展示
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("活动");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both extras are read from the bundle, so the launching intent must carry them.
        familyId = bundle.getString("id");
        flag = bundle.getString("flag");
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundleBean = new Bundle();
                // The pull-to-refresh list reports positions offset by one for its header, so
                // subtracting one gives the index into list.
                bundleBean.putSerializable("bean", (Serializable) list.get(position - 1));
                Go(ClanActDetailsActivity.class, bundleBean, false);
            }
        });
        Logs.w("flag = " + flag);
        if (userBean != null) {
            // The create button is enabled only in clan mode, and only when the viewed family id
            // equals the logged-in user's family id compared as text.
            if (flag.equals("clan") && familyId.equals(userBean.getFamily_id() + "")) {
                rightTxt.setText("创建");
                rightLL.setOnClickListener(this);
            }
        }
        adapter = new ActListAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        saveProvinceCity = new SaveProvinceCity(mContext);

        // May be null, in which case the first tap on the city filter triggers a load.
        provinceCityListSave = saveProvinceCity.getListBean();

        spellSidebar.setOnTouchingLetterChangedListener(new spellSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Logs.w("s = " + s);
                // Scrolls to the first letter group whose spell matches the touched letter. Each
                // group is one row of surnameListView, so the group index is also the list
                // position. The groups are built when the what 2 reply is handled.
                for (int i = 0; i < spellListBeanList.size(); i++) {
                    SpellListBean bean = spellListBeanList.get(i);
                    if (bean.getSpell().equals(s)) {
                        if (i != -1) {
                            surnameListView.setSelection(i);
                        }
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the detail or create screen reloads page 1.
        // Home mode also makes the filter bar visible.
        if (flag.equals("home")) {
            filterBarLayout.setVisibility(View.VISIBLE);
            titleTxt.setText("活动");
            pageIndex = 1;
            loadDataHome();
        } else if (flag.equals("clan")) {
            titleTxt.setText("宗亲活动");
            pageIndex = 1;
            loadData();
        }
        super.onResume();
    }

    @Override
    protected void loadData() {
        // Clan-mode query, which has no type, location or surname filters. The reply goes through
        // the same what 0 path as the home query.
        Map<String, String> map = new HashMap<>();
        map.put("afamilyid", familyId);
        if (userBean != null) {
            map.put("user_name", userBean.getUser_name());
        } else {
            // A user who is not logged in sends an empty user_name.
            map.put("user_name", "");
        }
        map.put("pageIndex", pageIndex + "");
        map.put("sign", "");
        HttpUtil.getData("family_activity_list", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ends the refresh animation for every message, including the empty what 0 message that
        // pull-up sends when no pages are left.
        listView.onRefreshComplete();
        // A message without obj, such as the empty one sent by pull-up, does nothing beyond ending
        // the refresh.
        if (msg.obj != null) {
            Logs.w("message obj = " + msg.obj.toString());
            switch (msg.what) {
                case 0:
                    List<ActListBean> listTemp = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        listTemp = JSON.parseArray(obj.getString("table"), ActListBean.class);
                        count = obj.getInt("count");
                        // A count of 0 swaps the list for the no-data view. Otherwise the list is
                        // shown again, because an earlier reply may have hidden it.
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the contents and later pages append to them. After
                            // the replace, list refers to the parsed list, which item clicks and
                            // later appends then use.
                            if (pageIndex == 1) {
                                list.clear();
                                list = listTemp;
                                adapter.setItems(list);
                            } else {
                                list.addAll(listTemp);
                                adapter.notifyItems(list);
                            }
                        } else {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If a later page fails to parse, pageIndex moves back so the next pull-up
                        // asks for that page again. If page 1 fails, the list is emptied.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            list.clear();
                            adapter.setItems(list);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // The surname reply is processed in order: filledData assigns first
                            // letters, the list is sorted, creatSpellList groups it by letter, and
                            // a new adapter and popup are built. Every reply creates a fresh
                            // popup.
                            listSurname = JSON.parseArray(jsonObject.getString("table"), SurnameBean.class);
                            spellListBeanList = new ArrayList<>();
                            filledData();
                            // 根据a-z进行排序源数据
                            Collections.sort(listSurname, pinyinComparator);
                            creatSpellList();
                            spellAdapter = new SurnameSpellAdapter<>(mContext, spellListBeanList);
                            surnameListView.setAdapter(spellAdapter);
                            spellAdapter.setSpellOnChangeListener(this);
                            initSurnamePopupWindw();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 201://获取省市列表
                    if (msg.obj != null) {
                        // The raw province-city JSON is cached under "ProvinceCityJson" and the
                        // city popup is opened with the parsed list.
                        provinceCityListSave = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                        ACache.get(mContext).put("ProvinceCityJson", msg.obj.toString());
                        initListDirPopupWindw();
                    }
                    break;
                default:
                    Logs.w("default");
                    break;
            }

        }
        return false;
    }

    /**
     * Callback from SurnameSpellAdapter when a surname is picked, where an empty string means all.
     * It restarts at page 1, closes the popup and reloads.
     */
    @Override
    public void OnClick(String selectedSurname) {
        pageIndex = 1;
        surname = selectedSurname;
        noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
        if (!surname.equals("")) {
            surnameText.setText(surname);
        } else {
            surnameText.setText("全部");
        }

        surnamePopupWindow.dismiss();
        loadDataHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clan_act_new_text:
                // Sent as the "type" parameter: "1" means newest and "2" means hottest. Switching
                // restarts from page 1.
                type = "1";
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                pageIndex = 1;
                loadDataHome();
                break;
            case R.id.clan_act_hot_text:
                type = "2";
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                pageIndex = 1;
                loadDataHome();
                break;
            case R.id.select_city_ll:
                // The arrow icon changes while the popup is open, and the popup's dismiss listener
                // sets it back.
                selectCityImg.setImageResource(R.mipmap.icon_act_back);
                // With no province data, the list is requested through the handler. Case 201 in
                // handleMessage then parses the list and opens the popup.
                if (provinceCityListSave == null) {
                    saveProvinceCity.loadProvinceCity(handler);
                } else {
                    initListDirPopupWindw();
                }
                break;
            case R.id.clan_act_surname_ll:
                surnameImg.setImageResource(R.mipmap.icon_act_back);
                // The surname list is requested on every tap. Its popup opens only after case 2
                // handles the reply.
                loadSurnameData();//加载姓氏列表
                break;
            case R.id.title_right_ll:
                // Creating an activity requires a logged-in user with a family id other than 0.
                if (userBean == null || userBean.getFamily_id() == 0) {
                    CustomToast.showToast(mContext, "您必须是注册会员并且有宗亲才可以创建活动");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", familyId);
                    bundle.putString("flag", "clan");
                    Go(CreateActActivity.class, bundle, false);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always reloads page 1 in the current mode.
        pageIndex = 1;
        if (flag.equals("home")) {
            loadDataHome();
        } else if (flag.equals("clan")) {
            loadData();
        }
    }

    /**
     * 把姓氏数据按首字母分组
     */
    private void creatSpellList() {
        // Groups the sorted surnames into SpellListBean entries, one per run of equal first
        // letters. temp starts at "A" so a leading A run fills the initial bean. If the first
        // letter is not A, the initial bean stays empty and the isEmpty check drops it. Example:
        // letters A, A, B, C, C close A(2) when B appears, close B(1) when C appears, and the
        // trailing C(2) is added after the loop. Equal letters must be adjacent; a letter split
        // into two runs would produce two groups.
        List<SurnameBean> tempList = new ArrayList<>();
        SpellListBean spellListBean = new SpellListBean();
        String temp = "A";
        for (SurnameBean surnameBean : listSurname) {
            if (temp.equals(surnameBean.getFirst_letter())) {
                spellListBean.setSpell(surnameBean.getFirst_letter());
                tempList.add(surnameBean);
            } else {
                spellListBean.setSurnameBeanList(tempList);
                if (!tempList.isEmpty()) {
                    spellListBeanList.add(spellListBean);
                }
                temp = surnameBean.getFirst_letter();
                tempList = new ArrayList<>();
                spellListBean = new SpellListBean();
                spellListBean.setSpell(surnameBean.getFirst_letter());
                tempList.add(surnameBean);
            }
        }
        spellListBean.setSurnameBeanList(tempList);
        if (!tempList.isEmpty()) {
            spellListBeanList.add(spellListBean);
        }

    }

    /**
     * 为姓氏设置拼音首字母
     */
    private void filledData() {
        // The first letter is the first character of the pinyin from characterParser, upper-cased.
        // For example, a spelling starting with "z" gives "Z", and anything outside A-Z becomes
        // "#".
        for (int i = 0; i < listSurname.size(); i++) {
            SurnameBean model = listSurname.get(i);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(model.getName()).substring(0, 1).toUpperCase(Locale.CHINA);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                model.setFirst_letter(sortString.toUpperCase(Locale.CHINA));
            } else {
                model.setFirst_letter("#");
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Assumes 10 records per page. Example: with count 25 on page 2, 25 > 20, so page 3 is
        // requested; on page 3, 25 <= 30, so the toast appears instead. The empty message lets
        // handleMessage end the refresh animation.
        if (count <= pageIndex * 10) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            if (flag.equals("home")) {
                loadDataHome();
            } else if (flag.equals("clan")) {
                loadData();
            }
        }
    }

    /**
     * 加载姓氏数据
     */
    private void loadSurnameData() {
        Map<String, String> map = new HashMap<>();
        map.put("sign", "");
        HttpUtil.getData("family_names_get_list", this, handler, 2, map, true);
    }

    /**
     * 加载主页数据
     */
    private void loadDataHome() {
        // Home-mode query. Province and city ids are looked up in provinceCityListSave at the
        // stored positions, and entry 0 of that list is the "all" entry.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        if (userBean != null) {
            map.put("user_name", userBean.getUser_name());
        } else {
            map.put("user_name", "");
        }
        if (provincePosition >= 0) {
            map.put("province", provinceCityListSave.get(provincePosition).getProvince_id() + "");
            if (cityPosition >= 0) {
                // The city is resolved through provinceCityListSave, so its positions match the
                // popup's list only while both begin with the same "all" entry.
                map.put("city", provinceCityListSave.get(provincePosition).getCityid().get(cityPosition).getCity_id() + "");
            } else {
                map.put("city", "");
            }
        } else {
            map.put("province", "");
            map.put("city", "");
        }
        // A null surname is sent as an empty string.
        map.put("surname", surname != null ? surname : "");
        map.put("pageIndex", pageIndex + "");
        map.put("sign", "");
        HttpUtil.getData("family_activity_zqlist", this, handler, 0, map, true);
    }

    /**
     * 初始化姓氏PopupWindow
     */
    private void initSurnamePopupWindw() {
        //设置SelectPicPopupWindow的View
        surnamePopupWindow = new PopupWindow(searchSurnameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        surnamePopupWindow.setFocusable(true);
        //点击外部消失
        surnamePopupWindow.setOutsideTouchable(true);
        //设置透明背景
        surnamePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //在筛选栏下方弹出
        surnamePopupWindow.showAsDropDown(filterBarLayout, 0, 1);

        // Any dismissal, whether from an outside touch or after a pick, restores the open-arrow
        // icon.
        surnamePopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                surnameImg.setImageResource(R.mipmap.icon_act_open);
            }
        });
    }

    /**
     * 初始化省市Popupwindow
     */
    private void initListDirPopupWindw() {

        // An empty province id at index 0 is taken to mean the "all" entry is already present.
        // This keeps repeated openings from adding it again.
        if (!provinceCityListSave.get(0).getProvince_id().equals("")) {
            provinceCityListSave.add(0, saveProvinceCity.addFirstAll());
        }

        // The displayed province list is rebuilt from SaveProvinceCity each time the popup opens,
        // with its own "all" entry at 0.
        provinceCityList = new ArrayList<>();
        provinceCityList = saveProvinceCity.getListBean();
        provinceCityList.add(0, saveProvinceCity.addFirstAll());

        provinceAdapter.setItems(provinceCityList);

        // The city column shows the cities of the stored province, or those of entry 0 when none
        // is chosen yet.
        cityList.clear();
        if (provincePosition >= 0) {
            cityList = provinceCityList.get(provincePosition).getCityid();
        } else {
            cityList = provinceCityList.get(0).getCityid();
        }

        cityAdapter.setItems(cityList);

        // 设置SelectPicPopupWindow的View
        popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        // 点击外部消失
        popupWindow.setOutsideTouchable(true);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 在筛选栏下方弹出
        popupWindow.showAsDropDown(filterBarLayout, 0, 1);

        // Restores the city-filter arrow when the popup closes for any reason.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectCityImg.setImageResource(R.mipmap.icon_act_open);
            }
        });

        // Tapping a province highlights that row in gray, turns every other recorded row white,
        // saves the position, clears the city choice and shows that province's cities. No query is
        // sent until a city is tapped.
        leftView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                TextView mTvType = (TextView) view.findViewById(R.id.filter_text);
                mTvType.setBackgroundColor(getResources().getColor(R.color.gray_filter));
                provinceAdapter.setCurrentPosition(position);

                // viewList can hold the same recycled TextView more than once. Setting white on it
                // again changes nothing.
                for (int i = 0; i < provinceAdapter.getViewList().size(); i++) {
                    if (provinceAdapter.getViewList().get(i) != mTvType) {
                        TextView tv = provinceAdapter.getViewList().get(i);
                        tv.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                provincePosition = position;
                cityPosition = -1;
                cityAdapter.setItems(provinceCityList.get(provincePosition).getCityid());

                // The list is reassigned to a fresh copy from SaveProvinceCity with the "all"
                // entry, and the city click handler below reads from it.
                provinceCityList = new ArrayList<>();
                provinceCityList = saveProvinceCity.getListBean();
                provinceCityList.add(0, saveProvinceCity.addFirstAll());
            }
        });

        rightView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // A city tapped before any province is resolved against entry 0.
                if (provincePosition == -1) {
                    provincePosition = 0;
                }
                // Shows the city name, stores its index, closes the popup and runs a filtered
                // query.
                selectCityText.setText(provinceCityList.get(provincePosition).getCityid().get(position).getCity());
                cityPosition = position;
                popupWindow.dismiss();
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                loadDataHome();
            }
        });
    }

    /**
     * 省辅助Adapter
     */

    class ProvinceAdapter extends CommonBaseAdapter {
        /**
         * Collects the filter TextView each time getView runs, so the province click handler can
         * reset every row's background.
         */
        private List<TextView> viewList = new ArrayList<>();
        /**
         * Row drawn highlighted, which is the "all" entry at 0 until a province is tapped.
         */
        private int currentPosition = 0;

        public ProvinceAdapter(Activity context, List list) {
            super(context, list);
        }

        public List<TextView> getViewList() {
            return viewList;
        }

        public void setViewList(List<TextView> viewList) {
            this.viewList = viewList;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_filter, null);
                viewHolder = new ViewHolder();
                viewHolder.filterText = (TextView) convertView.findViewById(R.id.filter_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Added on every call, so the list grows as rows scroll or redraw.
            viewList.add(viewHolder.filterText);
            ProvinceCityListBean pr = (ProvinceCityListBean) itemList.get(position);
            viewHolder.filterText.setText(pr.getPrivince());

            // Only the row at currentPosition stays gray, so recycled views do not keep a stale
            // highlight.
            if (position != getCurrentPosition()) {
                viewHolder.filterText.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.filterText.setBackgroundColor(getResources().getColor(R.color.gray_filter));
            }

            return convertView;
        }

        class ViewHolder {
            TextView filterText;
        }
    }

    /**
     * 市辅助Adapter
     */
    class CityAdapter extends CommonBaseAdapter {
        /**
         * Shows one city name per row from CityidBean items. It takes its items through setItems
         * whenever a province is chosen or the popup opens.
         */
        public CityAdapter(Activity context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_filter_dark, null);
                viewHolder = new ViewHolder();
                viewHolder.filterText = (TextView) convertView.findViewById(R.id.filter_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProvinceCityListBean.CityidBean pr = (ProvinceCityListBean.CityidBean) itemList.get(position);
            viewHolder.filterText.setText(pr.getCity());

            return convertView;
        }

        class ViewHolder {
            TextView filterText;
        }
    }
}
