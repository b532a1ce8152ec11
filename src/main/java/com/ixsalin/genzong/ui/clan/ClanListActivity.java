/*
 * Shows a paged list of clans fetched from the server, narrowed by province and city, surname,
 * sort order and a name keyword. Each filter change stores its choice in a field, resets pageIndex
 * to 1 and calls loadData, which builds the request from those fields. Server replies come back
 * through the shared handler into handleMessage, keyed by the request code: 0 for a clan page, 2
 * for the surname list and 201 for province and city data. A reply for page 1 replaces the shown
 * rows, while a pull-up raises pageIndex so that the next reply is appended. The surname and sort
 * popups are built anew each time their bar item is tapped.
 */
package com.ixsalin.genzong.ui.clan;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.ClanListAdapter;
import com.ixsalin.genzong.adapter.clan.SurnameSpellAdapter;
import com.ixsalin.genzong.bean.clan.ClanListBean;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.ShowAddressView;
import com.ixsalin.genzong.widget.spellbar.CharacterParser;
import com.ixsalin.genzong.widget.spellbar.PinyinComparator;
import com.ixsalin.genzong.widget.spellbar.spellSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        SurnameSpellAdapter.OnSpellChangeListener, ShowAddressView.OnSelectListener {

    private final static String TAG = "ClanListActivity";

    private PullToRefreshListView listView;
    private ClanListAdapter adapter;
    /**
     * Rows shown by the adapter; handleMessage replaces this reference on a page-1 reply and
     * appends to it on later pages.
     */
    private List<ClanListBean> list = new ArrayList<>();
    /**
     * One-based page number sent as page_Index; onPullUpToRefresh assumes 10 rows per page.
     */
    private int pageIndex = 1;
    /**
     * Total number of matching records as reported by the last clan reply, used to tell whether
     * more pages exist.
     */
    private int count = 0;
    private RelativeLayout tittleSerchRl;
    private ContainsEmojiEditText clanNameEdit;
    private ImageView tittleDeleteImg;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private ImageView rightImg;

    private TextView selectCityText;
    private LinearLayout filterBarLayout;
    private TextView surnameText;
    private TextView synthesizeText;
    private LinearLayout selectCityLl;
    private LinearLayout surnameLl;
    private LinearLayout synthesizeLl;
    private ImageView selectCityImg;
    private ImageView surnameImg;
    private ImageView synthesizeImg;
    private PopupWindow popupWindow;
    private View convertView;
    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;
    private ShowAddressView showAddressView;
    private SaveProvinceCity saveProvinceCity;
    private List<ProvinceCityListBean> provinceCityList;
    /**
     * Province and city data that the positions below index into; it stays null until saved data
     * or a server reply supplies it.
     */
    private List<ProvinceCityListBean> provinceCityListSave;
    private List<ProvinceCityListBean.CityidBean> cityList;
    /**
     * Index into provinceCityListSave; -1 means no province filter, which loadData sends as empty
     * province and city values.
     */
    private int provincePosition = -1;
    private String provinceText = "";
    /**
     * Index into the chosen province's city list; -1 means all cities of that province.
     */
    private int cityPosition = -1;
    /**
     * Sort code sent as "type"; the three sort options set "1", "2" or "3".
     */
    private String type = "1";
    /**
     * Surname filter; an empty string means all surnames.
     */
    private String surname = "";
    private Boolean searchFlag = false;
    /**
     * Keyword sent as "key"; it is only read from the edit box when the title search is clicked,
     * not on each keystroke.
     */
    private String clanName = "";

    private View searchSurnameView;//姓氏搜索框
    private ListView surnameListView;
    private spellSideBar spellSidebar;
    private TextView dialog;
    private PopupWindow surnamePopupWindow;
    private CharacterParser characterParser;
    private List<SurnameBean> listSurname;
    private PinyinComparator pinyinComparator;
    private SurnameSpellAdapter spellAdapter;

    private View synthesizeSurnameView;//综合排序
    private TextView hotText;
    private TextView numberText;
    private TextView dayText;
    private PopupWindow synthesizePopupWindow;

    /**
     * Surnames grouped by first letter, one entry per list row; it is rebuilt on every surname
     * reply.
     */
    private List<SpellListBean> spellListBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_list);
        init();
    }

    @Override
    protected void initViews() {
        // Binds the title bar, list and filter bar, and inflates the three popup contents without
        // a parent so that they can later be placed in PopupWindows.
        tittleSerchRl = (RelativeLayout) findViewById(R.id.tittle_serch_rl);
        clanNameEdit = (ContainsEmojiEditText) findViewById(R.id.clan_name_serch_edit);
        tittleDeleteImg = (ImageView) findViewById(R.id.tittle_delete_img);
        rightImg = (ImageView) findViewById(R.id.text_right_img);

        tittleDeleteImg.setVisibility(View.GONE);
        tittleDeleteImg.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.clan_list);
        selectCityText = (TextView) findViewById(R.id.select_city_text);
        filterBarLayout = (LinearLayout) findViewById(R.id.filter_bar_layout);
        surnameText = (TextView) findViewById(R.id.clan_act_surname_text);
        synthesizeText = (TextView) findViewById(R.id.clan_synthesize_text);
        selectCityLl = (LinearLayout) findViewById(R.id.select_city_ll);
        surnameLl = (LinearLayout) findViewById(R.id.clan_act_surname_ll);
        synthesizeLl = (LinearLayout) findViewById(R.id.clan_synthesize_ll);
        selectCityImg = (ImageView) findViewById(R.id.select_city_img);
        surnameImg = (ImageView) findViewById(R.id.clan_act_surname_img);
        synthesizeImg = (ImageView) findViewById(R.id.sclan_synthesize_img);

        convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_popup_window_layout,
                null);

        //姓氏搜索框
        searchSurnameView = LayoutInflater.from(mContext).inflate(R.layout.surname_popup_window_layout,
                null);

        //综合排序
        synthesizeSurnameView = LayoutInflater.from(mContext).inflate(R.layout
                        .clan_synthesize_popup_window_layout,
                null);


        provinceLayout = (LinearLayout) convertView.findViewById(R.id.province_layout);
        cityLayout = (LinearLayout) convertView.findViewById(R.id.city_layout);

        surnameListView = (ListView) searchSurnameView.findViewById(R.id.spell_list);
        spellSidebar = (spellSideBar) searchSurnameView.findViewById(R.id.spell_sidebar);
        dialog = (TextView) searchSurnameView.findViewById(R.id.spell_dialog);

        hotText = (TextView) synthesizeSurnameView.findViewById(R.id.clan_synthesize_hot_text);
        numberText = (TextView) synthesizeSurnameView.findViewById(R.id.clan_synthesize_number_text);
        dayText = (TextView) synthesizeSurnameView.findViewById(R.id.clan_synthesize_day_text);


        spellSidebar.setTextView(dialog);

        // Height is two thirds of the screen width, using integer division: a width of 1080 gives
        // 1080 / 3 * 2 = 720. The width is 0, so the weights 1 and 3 split the row between
        // province and city in a 1:3 ratio.
        leftParams = new LinearLayout.LayoutParams(0, SystemUtil.getWidthPixels(mContext) / 3 * 2);
        leftParams.weight = 1;
        provinceLayout.setLayoutParams(leftParams);

        rightParams = new LinearLayout.LayoutParams(0, SystemUtil.getWidthPixels(mContext) / 3 *
                2);
        rightParams.weight = 3;
        cityLayout.setLayoutParams(rightParams);

        hotText.setOnClickListener(this);
        numberText.setOnClickListener(this);
        dayText.setOnClickListener(this);

        selectCityLl.setOnClickListener(this);
        surnameLl.setOnClickListener(this);
        synthesizeLl.setOnClickListener(this);

        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The pull-to-refresh list counts one row ahead of list, so position i maps to
                // entry i - 1. The clan id is passed as a string to the details screen.
                bundle.putString("family_id", "" + list.get(i - 1).getId());
                Go(ClanDetailsActivity.class, bundle, false);
            }
        });

        // Clicks on this title view are dispatched to onClick below.
        rightLL.setOnClickListener(this);

        adapter = new ClanListAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        showAddressView = new ShowAddressView(mContext);
        showAddressView.setOnSelectListener(this);

        saveProvinceCity = new SaveProvinceCity(mContext);
        // May leave provinceCityListSave null; the city button then asks the server instead of
        // showing the picker.
        provinceCityListSave = saveProvinceCity.getListBean();
        // Scrolls the surname list to the first group whose letter matches the touched sidebar
        // letter. Each group is one adapter row, so the group index is the row position. The
        // sidebar sits in the surname popup, which only appears after spellListBeanList has been
        // built.
        spellSidebar.setOnTouchingLetterChangedListener(new spellSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                Logs.w("s = " + s);
                for (int i = 0; i < spellListBeanList.size(); i++) {
                    SpellListBean listBean = spellListBeanList.get(i);
                    if (listBean.getSpell().equals(s)) {
                        int position = i;
                        if (position != -1) {
                            surnameListView.setSelection(position);
                        }
                        break;
                    } else {
                        continue;
                    }
                }
            }
        });

        // Shows the clear icon only while the search box holds text.
        clanNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int
                    count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    tittleDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    tittleDeleteImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Fetches the first page with the default filters: sort "1", no region, no surname and no
        // keyword.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        // Unset filters are sent as empty strings rather than left out, so every request carries
        // the same keys.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        // Turns the stored positions into server ids. For example, provincePosition 2 with
        // cityPosition -1 sends the third province's id and an empty city.
        if (provincePosition >= 0) {
            map.put("province", "" + provinceCityListSave
                    .get(provincePosition)
                    .getProvince_id());

            if (cityPosition >= 0) {
                map.put("city", "" + provinceCityListSave
                        .get(provincePosition)
                        .getCityid().get(cityPosition).getCity_id());
            } else {
                map.put("city", "");
            }
        } else {
            map.put("province", "");
            map.put("city", "");
        }
        map.put("key", clanName);
        map.put("surname", (surname != null) ? surname : "");
        map.put("page_Index", "" + pageIndex);
        map.put("sign", "");
        // Request code 0 routes the reply to case 0 of handleMessage.
        HttpUtil.getData("family_list", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs for every message, including the empty one sent from onPullUpToRefresh, so the pull
        // indicator always stops. A null obj then skips all other work.
        listView.onRefreshComplete();
        if (null != message.obj) {
            Logs.w("message obj = " + message.obj.toString());
            switch (message.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        // count is the total number of matches, not the size of this page;
                        // onPullUpToRefresh compares it against pageIndex * 10.
                        count = jsonObject.getInt("count");
                        List<ClanListBean> listTemp = JSON.parseArray(jsonObject.getString("table"),
                                ClanListBean.class);
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // A first-page reply replaces the rows and hands the new list to the
                            // adapter. Later pages are appended to the same list, so the adapter
                            // keeps its reference.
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
                        // Steps the page back after a failed parse, so the next pull-up asks for
                        // the same page again. Page 1 is never lowered below 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                    break;
                case 2://获取姓氏
                    if (message.obj != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message.obj.toString());
                            // Order matters here: filledData sets each surname's first letter, the
                            // sort must then run before creatSpellList, because grouping only
                            // merges consecutive entries with the same letter. Without the sort,
                            // one letter could be split into several groups.
                            listSurname = JSON.parseArray(jsonObject.getString("table"),
                                    SurnameBean.class);
                            spellListBeanList = new ArrayList<>();
                            filledData();
                            Collections.sort(listSurname, pinyinComparator);
                            creatSpellList();
                            spellAdapter = new SurnameSpellAdapter(mContext, spellListBeanList);
                            surnameListView.setAdapter(spellAdapter);
                            spellAdapter.setSpellOnChangeListener(this);
                            // The popup is created and shown only once the surname reply arrives,
                            // so each tap on the surname bar refetches and shows a fresh popup.
                            initSurnamePopupWindw();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 201://刷新城市列表
                    if (message.obj != null) {
                        // Replaces the in-memory region data and caches the raw JSON under
                        // "ProvinceCityJson" before opening the picker.
                        provinceCityListSave = JSON.parseArray(message.obj.toString(),
                                ProvinceCityListBean.class);
                        ACache.get(mContext).put("ProvinceCityJson", message.obj.toString());
                        showAddressView.setDataShowPicker(provinceCityListSave);
                    }
                    break;

                default:
                    Logs.w("default");
                    break;
            }
        }
        // Returning false leaves the message unclaimed by this callback.
        return false;
    }

    @Override
    public void OnClick(String text) {
        // Called by the surname adapter when a surname is picked. An empty text selects all
        // surnames and shows "全部" on the bar.
        pageIndex = 1;
        surname = text;
        noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
        if (!surname.equals("")) {
            surnameText.setText(surname);
        } else {
            surnameText.setText("全部");
        }
        surnamePopupWindow.dismiss();
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The filter-bar taps open pickers, while the options inside those pickers store the
        // choice, reset to page 1 and reload.
        switch (view.getId()) {
            case R.id.select_city_ll://选择城市
                // Uses the region data if it is already held; otherwise it asks the server, whose
                // reply is handled by case 201.
                if (null != provinceCityListSave) {
                    showAddressView.setDataShowPicker(provinceCityListSave);
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                break;
            case R.id.clan_act_surname_ll://姓氏

                // The arrow stays flipped until the popup's dismiss listener restores it.
                surnameImg.setImageResource(R.mipmap.icon_act_back);
                loadSurnameData();
                break;
            case R.id.clan_synthesize_ll://综合排序
                synthesizeImg.setImageResource(R.mipmap.icon_act_back);
                initSynthesizePopupWindw();
                break;
            case R.id.tittle_delete_img:
                tittleDeleteImg.setVisibility(View.GONE);
                clanNameEdit.setText("");
                break;
            case R.id.title_right_ll:
                // The keyword is taken only here, so text typed without pressing this button has
                // no effect on results.
                clanName = StringUtil.viewToString(clanNameEdit);
                pageIndex = 1;
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                loadData();
                break;
            case R.id.clan_synthesize_hot_text:
                // Each sort option sets its code, relabels the bar, highlights itself in the main
                // colour, greys the other two and reloads from page 1.
                type = "1";
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                synthesizePopupWindow.dismiss();
                synthesizeText.setText("热度由高到低");
                hotText.setTextColor(getResources().getColor(R.color.main));
                numberText.setTextColor(getResources().getColor(R.color.title_bg));
                dayText.setTextColor(getResources().getColor(R.color.title_bg));
                pageIndex = 1;
                loadData();
                break;
            case R.id.clan_synthesize_number_text:
                type = "2";
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                synthesizePopupWindow.dismiss();
                synthesizeText.setText("成员由多到少");
                hotText.setTextColor(getResources().getColor(R.color.title_bg));
                numberText.setTextColor(getResources().getColor(R.color.main));
                dayText.setTextColor(getResources().getColor(R.color.title_bg));
                pageIndex = 1;
                loadData();
                break;
            case R.id.clan_synthesize_day_text:
                type = "3";
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                synthesizePopupWindow.dismiss();
                synthesizeText.setText("天数由多到少");
                hotText.setTextColor(getResources().getColor(R.color.title_bg));
                numberText.setTextColor(getResources().getColor(R.color.title_bg));
                dayText.setTextColor(getResources().getColor(R.color.main));
                pageIndex = 1;
                loadData();
                break;

            default:
                break;
        }
    }

    /**
     * 排列姓氏首字母
     */
    private void creatSpellList() {
        // Splits the sorted surnames into runs of the same first letter. For letters A, A, B this
        // builds group A with 2 names and group B with 1. An empty list still adds one group, with
        // no letter and no names, because the last group is always flushed.
        List<SurnameBean> tempList = new ArrayList<>();
        SpellListBean spellListBean = new SpellListBean();
        String temp = listSurname.isEmpty() ? "A" : listSurname.get(0).getFirst_letter();
        for (SurnameBean listBean : listSurname) {
            if (temp.equals(listBean.getFirst_letter())) {
                spellListBean.setSpell(listBean.getFirst_letter());
                tempList.add(listBean);
            } else {
                spellListBean.setSurnameBeanList(tempList);
                spellListBeanList.add(spellListBean);
                temp = listBean.getFirst_letter();
                tempList = new ArrayList<>();
                spellListBean = new SpellListBean();
                spellListBean.setSpell(listBean.getFirst_letter());
                tempList.add(listBean);
            }
        }
        // The last run never meets a letter change inside the loop, so it is added here.
        spellListBean.setSurnameBeanList(tempList);
        spellListBeanList.add(spellListBean);
    }

    /**
     * Gives each surname the uppercased first character of its pinyin. A pinyin starting with 'w'
     * gives "W", and any character outside A to Z gives "#".
     */
    private void filledData() {
        for (int i = 0; i < listSurname.size(); i++) {
            SurnameBean model = listSurname.get(i);
            String pinyin = characterParser.getSelling(model.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
            if (sortString.matches("[A-Z]")) {
                model.setFirst_letter(sortString.toUpperCase(Locale.CHINA));
            } else {
                model.setFirst_letter("#");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down always restarts from page 1, so the reply replaces the list.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Assumes 10 rows per page. With count 25: on page 2, 25 <= 20 is false, so page 3 is
        // loaded; on page 3, 25 <= 30 is true, so nothing more is fetched. The empty message 0
        // only stops the refresh indicator.
        if (count <= pageIndex * 10) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    /**
     * 加载姓氏信息
     */
    private void loadSurnameData() {
        // Request code 2 routes the reply to the surname-grouping branch of handleMessage.
        Map<String, String> map = new HashMap<>();
        map.put("sign", "");
        HttpUtil.getData("family_names_get_list", this, handler, 2, map, true);
    }

    /**
     * 初始化姓氏搜索框
     */
    private void initSurnamePopupWindw() {
        // A new full-screen popup is made on each call and dropped 1 pixel below the filter bar. A
        // background drawable is set along with outside-touch so that touches outside the popup
        // dismiss it.
        surnamePopupWindow = new PopupWindow(searchSurnameView, LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        surnamePopupWindow.setFocusable(true);// 取得焦点
        //设置菜单外其他地方可点击
        surnamePopupWindow.setOutsideTouchable(true);
        surnamePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        surnamePopupWindow.showAsDropDown(filterBarLayout, 0, 1);

        surnamePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                surnameImg.setImageResource(R.mipmap.icon_act_open);
            }
        });
    }

    /**
     * 初始化综合排序
     */
    private void initSynthesizePopupWindw() {
        // Built and shown fresh on every tap of the sort bar item. Dismissing it by any means
        // restores the arrow icon.
        synthesizePopupWindow = new PopupWindow(synthesizeSurnameView, LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        synthesizePopupWindow.setFocusable(true);// 取得焦点
        //设置菜单外其他地方可点击
        synthesizePopupWindow.setOutsideTouchable(true);
        synthesizePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        synthesizePopupWindow.showAsDropDown(filterBarLayout, 0, 1);

        synthesizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                synthesizeImg.setImageResource(R.mipmap.icon_act_open);
            }
        });
    }

    /**
     * 根据选择的城市加载对应的数据
     *
     * @param providePosition 省份位置
     * @param cityPosition    城市位置
     * @param threePosition   第三级位置
     */
    @Override
    public void OnSelect(int providePosition, int cityPosition, int threePosition) {
        // Positions index into provinceCityListSave, so that list must be the one the picker was
        // shown with. The label joins the province and city names, and the list reloads from page
        // 1.
        this.provincePosition = providePosition;
        this.cityPosition = cityPosition;
        pageIndex = 1;
        selectCityText.setText(provinceCityListSave.get(providePosition).getPrivince()
                + provinceCityListSave.get(providePosition).getCityid().get(cityPosition).getCity());
        loadData();
    }
}
