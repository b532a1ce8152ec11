/*
 * A plain serializable holder for one report entry: six String fields, each read and written only
 * through its own getter and setter, with no checks or conversion on the way in or out.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

/**
 * Every field starts null and stays null until its setter runs, so a view that reads an unset
 * field gets null rather than an empty string.
 */
public class ReportBean implements Serializable {

    private String id;
    private String title;
    private String zhaiyao;
    private String img_url;
    private String add_time;
    private String click;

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

    public String getZhaiyao() {
        return zhaiyao;
    }

    public void setZhaiyao(String zhaiyao) {
        this.zhaiyao = zhaiyao;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
