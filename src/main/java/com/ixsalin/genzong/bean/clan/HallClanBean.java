/*
 * Wraps a single string id with a getter and setter.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class HallClanBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
