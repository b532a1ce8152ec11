/*
 * A plain serializable pair of a String id and c_name, both null until set; unlike the shopping
 * TypeBean, its id is a String.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class TypeBean implements Serializable {

    private String id;
    private String c_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
}
