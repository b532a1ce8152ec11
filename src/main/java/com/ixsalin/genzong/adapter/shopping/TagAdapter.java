package com.ixsalin.genzong.adapter.shopping;

import android.content.Context;

import com.ixsalin.genzong.adapter.clan.TagSerchAdapter;
import com.ixsalin.genzong.bean.shopping.ShoppingDetailBean;

/**
 * 规格标签 Adapter: the FlowTagLayout tag adapter showing each spec option's title.
 */
public class TagAdapter<T> extends TagSerchAdapter<T> {

    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(T item) {
        return ((ShoppingDetailBean.SpecsBean.SpeclistBean) item).getTitle();
    }
}
