/*
 * Pairs a money amount held as a String with an int gzcode; money is not parsed here, so any
 * arithmetic on it needs a conversion first.
 */
package com.ixsalin.genzong.bean.mine;

import java.io.Serializable;

public class MyPayGzBean implements Serializable {

    private String money;
    private int gzcode;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getGzcode() {
        return gzcode;
    }

    public void setGzcode(int gzcode) {
        this.gzcode = gzcode;
    }
}
