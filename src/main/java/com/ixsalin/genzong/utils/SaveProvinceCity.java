/*
 * Keeps the province and city list in ACache under "ProvinceCityJson". Construction fetches the
 * list only when that entry is absent, and getListBean parses the cached JSON into beans. The
 * quiet fetch reports to the internal saveHandler with flag 200, which stores the response. The
 * public loadProvinceCity(Handler) instead shows a dialog and sends flag 201 to the caller's
 * handler without caching. The context must be an Activity, because both fetches cast it.
 */
package com.ixsalin.genzong.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class SaveProvinceCity {

    private Context mContext;
    private List<ProvinceCityListBean> list;

    public SaveProvinceCity(Context context){
        this.mContext=context;
        // saveHandler is set by a field initializer, so it already exists when this constructor
        // body starts the fetch.
        if (ACache.get(this.mContext).getAsString("ProvinceCityJson")==null){
            loadProvinceCity();
        }
    }

    private void loadProvinceCity(){
        Map<String,String> map = new HashMap<>();
        map.put("sign", "");
        HttpUtil.getData("dic_province_city_list",(Activity) mContext,saveHandler,200,map,false);
    }

    /**
     * Built with the no-argument Handler constructor, it is bound to the Looper of the thread that
     * creates this object.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logs.w("msg = "+msg.toString());
            switch (msg.what) {
                case 200:
                    // A null obj means the request failed, so nothing is cached and a later
                    // construction will fetch again.
                    if (msg.what == 200 && msg.obj != null) {
                        ACache.get(mContext).put("ProvinceCityJson", msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void loadProvinceCity(Handler handler){
        Map<String,String> map = new HashMap<>();
        map.put("sign", "");
        HttpUtil.getData("dic_province_city_list",(Activity) mContext,handler,201,map,true);
    }


    /**
     * Returns what fastjson parses from the cached string, which holds the response text after
     * HttpUtil's processing.
     */
    public List<ProvinceCityListBean> getListBean(){
        String json = ACache.get(mContext).getAsString("ProvinceCityJson");
        List<ProvinceCityListBean> listBean = JSON.parseArray(json,ProvinceCityListBean.class);
        if (listBean==null){
            listBean=null;
        }
        return listBean;
    }

    /**
     * Builds a standalone "全部" entry with empty ids and one matching city, for callers to place
     * ahead of real entries; it is not written to the cache.
     */
    public ProvinceCityListBean addFirstAll() {
        ProvinceCityListBean provinceCityListBean = new ProvinceCityListBean();
        provinceCityListBean.setPrivince("全部");
        provinceCityListBean.setProvince_id("");
        provinceCityListBean.setPrivince("全部");

        ProvinceCityListBean.CityidBean cityBean = new ProvinceCityListBean.CityidBean();

        cityBean.setCity("全部");
        cityBean.setCity_id("");

        List<ProvinceCityListBean.CityidBean> cityidBeanList = new ArrayList<>();
        cityidBeanList.add(cityBean);
        provinceCityListBean.setCityid(cityidBeanList);

        return provinceCityListBean;
    }
}
