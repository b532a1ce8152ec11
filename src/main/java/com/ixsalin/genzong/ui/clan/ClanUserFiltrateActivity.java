/*
 * Screen that edits a FiltrateBean of search criteria (company, trade, age range, sex, province
 * and city) and hands it back to the screen that opened it. The bean comes in the launching
 * Intent's extras and fills the views through setView. The sex popup and the city picker change it
 * in place, and getData copies the text fields into it just before it is returned with result code
 * 200. Province and city data come from SaveProvinceCity; if none is at hand, a load is started
 * with the handler, and message 201 carries the JSON that fills the picker.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.FiltrateBean;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 战队筛选
 */
public class ClanUserFiltrateActivity extends BaseActivity {

    private TextView releaseText;
    private ContainsEmojiEditText companyEdit, professionEdit, ageSmallEdit, ageBigEdit;
    /**
     * Shared by every handler below and returned to the caller as is, so edits to it are the
     * screen's result.
     */
    private FiltrateBean filtrateBean;
    private TextView sexText,cityText;
    private UserPopupWindow popupWindow;

    private OptionsPickerView cityOptions;
    /**
     * Parallel to cityArrayList: index i here is province i of list, and cityArrayList.get(i)
     * holds that province's city names in list order.
     */
    private ArrayList<String> provinceArrayList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityArrayList = new ArrayList<>();
    /**
     * Null until province and city data is available; the city click uses this to choose between
     * opening the picker and loading the data.
     */
    private List<ProvinceCityListBean> list;
    private SaveProvinceCity saveProvinceCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_user_filtrate);
        init();
    }

    @Override
    protected void initViews() {
        releaseText = (TextView) findViewById(R.id.clan_user_filtrate_release_text);  // 发布
        companyEdit = (ContainsEmojiEditText) findViewById(R.id.clan_user_filtrate_company_edit);   //所在公司
        professionEdit = (ContainsEmojiEditText) findViewById(R.id.clan_user_filtrate_profession_edit);  //所在行业
        ageSmallEdit = (ContainsEmojiEditText) findViewById(R.id.clan_user_filtrate_age_small_edit);     //年龄从
        ageBigEdit = (ContainsEmojiEditText) findViewById(R.id.clan_user_filtrate_age_big_edit);        //年龄到
        sexText = (TextView) findViewById(R.id.clan_user_filtrate_sex_text);   //性别
        cityText = (TextView) findViewById(R.id.clan_user_filtrate_city_text);       //城市
    }

    @Override
    protected void initObj() {
        titleTxt.setText("筛选");
        rightTxt.setText("清空");
        filtrateBean = new FiltrateBean();
        Intent intent = getIntent();
        // The caller passes its current criteria under the key "FiltrateBean"; the views are
        // prefilled only when it is present.
        filtrateBean = (FiltrateBean)intent.getExtras().getSerializable("FiltrateBean");
        if(filtrateBean!=null){
            setView();
        }else{
            Logs.w("no ");
        }
        saveProvinceCity = new SaveProvinceCity(mContext);
        // May be null here, in which case the first tap on the city field triggers the load
        // handled in handleMessage.
        list = saveProvinceCity.getListBean();

        rightLL.setOnClickListener(this);
        releaseText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        cityText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 201:               //获取省份城市数据
                if (msg.obj != null) {
                    // The JSON is parsed into list, cached under "ProvinceCityJson", and the
                    // picker opens at once, so the tap that started the load still ends with the
                    // picker showing.
                    list = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                    ACache.get(mContext).put("ProvinceCityJson",msg.obj.toString());
                    setDataShowPicker();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clan_user_filtrate_sex_text:                  //性别选择
                // A new popup is built on each tap, and its three rows are relabelled male, female
                // and no limit; itemsOnClick tells them apart by view id.
                popupWindow = new UserPopupWindow(mContext, itemsOnClick);
                popupWindow.showAtLocation((View) findViewById(R.id.activity_clan_user_filtrate), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.menberText.setText("男");
                popupWindow.phoneText.setText("女");
                popupWindow.messageText.setText("不限");
                break;
            case R.id.clan_user_filtrate_city_text:                //城市
                if (list != null) {
                    setDataShowPicker();
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                break;
            case R.id.title_right_ll:                              //清空
                // After clear, setView redraws every field from the emptied bean so the screen
                // matches it.
                filtrateBean.clear();
                setView();
                break;
            case R.id.clan_user_filtrate_release_text:            //筛选
                // Only the four text fields are read here; sex and city were written into the bean
                // when they were picked.
                getData();
                Bundle bundle = new Bundle();
                bundle.putSerializable("FiltrateBean",filtrateBean);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Result code 200 with the bean under the same "FiltrateBean" key it arrived with.
                setResult(200,intent );
                finish();
                break;
        }
    }

    private void getData(){
        filtrateBean.company = StringUtil.viewToString(companyEdit);
        filtrateBean.job = StringUtil.viewToString(professionEdit);
        filtrateBean.ageSmall = StringUtil.viewToString(ageSmallEdit);
        filtrateBean.ageBig = StringUtil.viewToString(ageBigEdit);
    }

    /**
     *  设置数据
     */
    private void setView(){
        companyEdit.setText(filtrateBean.company);
        professionEdit.setText(filtrateBean.job);
        ageSmallEdit.setText(filtrateBean.ageSmall);
        ageBigEdit.setText(filtrateBean.ageBig);
        cityText.setText(filtrateBean.area);
        sexText.setText(filtrateBean.sexShow);
    }

    //条目点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_member_text:                  //男
                    // sex holds the code sent onward ("1" male, "2" female, empty for no limit),
                    // while sexShow is the label that setView puts back in sexText.
                    filtrateBean.sex = "1";
                    filtrateBean.sexShow = "男";
                    sexText.setText("男");
                    break;
                case R.id.popup_phone_text:                  //女
                    filtrateBean.sex = "2";
                    filtrateBean.sexShow = "女";
                    sexText.setText("女");
                    break;
                case R.id.popup_mesage_text:                //不限
                    filtrateBean.sex = "";
                    filtrateBean.sexShow = "不限";
                    sexText.setText("不限");
                    break;
                default:
                    break;
            }
        }
    };

    //选择城市
    private Boolean setViewFlag = false;
    private void setDataShowPicker() {
        // 重新构建，避免多次打开时重复添加
        provinceArrayList.clear();
        cityArrayList.clear();
        // Rebuilds both picker lists from list; for example, a province A with cities x and y adds
        // A to provinceArrayList and [x, y] to cityArrayList.
        for (ProvinceCityListBean city : list) {
            provinceArrayList.add(city.getPrivince());
            ArrayList<String> options2ItemsTemp = new ArrayList<>();
            List<ProvinceCityListBean.CityidBean> cityList = city.getCityid();
            for (ProvinceCityListBean.CityidBean c : cityList) {
                options2ItemsTemp.add(c.getCity());
            }
            cityArrayList.add(options2ItemsTemp);
        }
        setPicker();
        //显示城市选择
        cityOptions.show();
    }

    private void setPicker(){
        // A new picker is made each time, using the lists just rebuilt.
        cityOptions = new OptionsPickerView<>(this);
        //二级联动效果
        cityOptions.setPicker(provinceArrayList, cityArrayList, true);
        //设置标题
        cityOptions.setTitle("请选择城市");
        //设置是否循环滚动
        cityOptions.setCyclic(false, false, false);
        //设置默认选中的项目
        cityOptions.setSelectOptions(1, 1);
        //监听确定选择按钮
        cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                filtrateBean.area = provinceArrayList.get(options1) + "  " + cityArrayList.get(options1).get(option2);
                // The ids are read from list with the same two indices as the names, which holds
                // only because both picker lists were built from list in the same order. For
                // example, options1 = 0 and option2 = 1 give area "A  y" and the city id of the
                // second city of the first province.
                filtrateBean.province = "" + list.get(options1).getProvince_id();
                filtrateBean.city = "" + list.get(options1).getCityid().get(option2).getCity_id();
                Logs.w("provincePosition = " + options1 + "   cityPosition = " + option2);
                cityText.setText(filtrateBean.area);
                // Switches the city text to the title colour once a real choice has been made.
                cityText.setTextColor(getResources().getColor(R.color.title_bg));
            }
        });
    }

}
