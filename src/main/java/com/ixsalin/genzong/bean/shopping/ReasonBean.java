/*
 * Holds one refund reason with a default flag, and builds the fixed list of reasons offered to the
 * user.
 */
package com.ixsalin.genzong.bean.shopping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReasonBean implements Serializable {
    private String reason = "";
    /**
     * A boxed Boolean, so setDefault(null) makes getDefault return null, and unboxing that in a
     * condition throws NullPointerException.
     */
    private Boolean isDefault = false;

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Ignores this object's own fields and builds a new list on every call, so any instance
     * returns the same five entries. They come in a fixed order, none is marked default, and the
     * last is 其它.
     */
    public List<ReasonBean> getList(){
        List<ReasonBean> list = new ArrayList<>();

        ReasonBean bean = new ReasonBean();
        bean.setReason("商品质量问题");
        bean.setDefault(false);
        list.add(bean);

        bean = new ReasonBean();
        bean.setReason("物流问题");
        bean.setDefault(false);
        list.add(bean);

        bean = new ReasonBean();
        bean.setReason("商品与商家描述不符");
        bean.setDefault(false);
        list.add(bean);

        bean = new ReasonBean();
        bean.setReason("还没收到商品");
        bean.setDefault(false);
        list.add(bean);

        bean = new ReasonBean();
        bean.setReason("其它");
        bean.setDefault(false);
        list.add(bean);

        return list;
    }
}
