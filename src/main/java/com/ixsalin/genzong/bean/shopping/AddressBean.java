/*
 * One address entry: recipient name, mobile, area, street text and a default flag, keyed by an int
 * id.
 */
package com.ixsalin.genzong.bean.shopping;

import java.io.Serializable;

/**
 * id -1 = a new address not saved yet; is_default 1 = default address.
 */
public class AddressBean implements Serializable {

    /**
     * A bean made with new AddressBean() keeps id -1 until setId runs, while is_default starts at
     * 0, so a fresh address is neither saved nor the default.
     */
    private int id = -1;
    private String accept_name;
    private String mobile;
    /**
     * area and address are separate Strings that nothing here joins, so a full display line has to
     * combine the two.
     */
    private String area;
    private String address;
    private int is_default;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
