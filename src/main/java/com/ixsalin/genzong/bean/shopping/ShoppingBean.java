/*
 * One product in a list: a String id, title and image path, plus a double sell_price, each stored
 * as given.
 */
package com.ixsalin.genzong.bean.shopping;

import java.io.Serializable;

public class ShoppingBean implements Serializable {

    private String id;
    private String title;
    private String img_url;
    /**
     * sell_price is a double, so a value such as 0.1 is held only approximately and may print with
     * extra digits unless rounded.
     */
    private double sell_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public double getSell_price() {
        return sell_price;
    }

    public void setSell_price(double sell_price) {
        this.sell_price = sell_price;
    }
}
