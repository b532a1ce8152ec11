/*
 * The province list is flattened into province names and, at the same indexes, each province's
 * city names. These feed a two-column OptionsPickerView with a title and no wrapping. The
 * selection callback hands the chosen positions to the listener.
 */
package com.ixsalin.genzong.widget;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Province/city picker: {@link #setDataShowPicker(List)} opens it over the given list and the
 * listener gets the chosen positions in that list.
 */
public class ShowAddressView {
    private Context context;
    private OnSelectListener listener;

    public ShowAddressView(Context context) {
        this.context = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setDataShowPicker(List<ProvinceCityListBean> list) {
        ArrayList<String> provinces = new ArrayList<>();
        // Entry i holds the city names of provinces entry i, which is the shape setPicker expects
        // for the second column.
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        for (ProvinceCityListBean province : list) {
            provinces.add(province.getPrivince());
            ArrayList<String> names = new ArrayList<>();
            for (ProvinceCityListBean.CityidBean city : province.getCityid()) {
                names.add(city.getCity());
            }
            cities.add(names);
        }
        OptionsPickerView<String> picker = new OptionsPickerView<>(context);
        picker.setPicker(provinces, cities, true);
        picker.setTitle(context.getString(R.string.widget_select_city));
        // Neither column wraps from its last item back to the first.
        picker.setCyclic(false, false, false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Positions are passed on unchanged. The first indexes the given list, and the
                // second indexes that province's getCityid() list.
                listener.OnSelect(options1, option2, options3);
            }
        });
        picker.show();
    }

    public interface OnSelectListener {
        void OnSelect(int provincePosition, int cityPosition, int position);
    }
}
