/*
 * Holds one pay log entry as three strings (remark, value and add_time) with plain getters and
 * setters.
 */
package com.ixsalin.genzong.bean.ancestor;

import java.io.Serializable;

public class PayLogBean implements Serializable {

    private String remark;
    /**
     * value is kept as text and is not parsed here.
     */
    private String value;
    private String add_time;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
