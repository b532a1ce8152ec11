package com.ixsalin.genzong.bean.ancestor;

import java.io.Serializable;

/**
 * iprice is the price in coins (0 = free), ilong the duration in seconds.
 */
public class RewardBean implements Serializable {

    private int id;
    private double iprice;
    private int ilong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getIprice() {
        return iprice;
    }

    public void setIprice(double iprice) {
        this.iprice = iprice;
    }

    public int getIlong() {
        return ilong;
    }

    public void setIlong(int ilong) {
        this.ilong = ilong;
    }
}
