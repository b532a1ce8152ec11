/*
 * One notice entry made of five Strings: article, type, and three content fields whose meaning
 * depends on type, all stored as given.
 */
package com.ixsalin.genzong.bean.mine;

import java.io.Serializable;

/**
 * type is "img" (url is an image path) or "info" (tit / con text).
 */
public class HomeNoticeBean implements Serializable {

    private String article;
    /**
     * Nothing here checks type, so any String is accepted; code reading url, or tit and con, has
     * to branch on type itself, including for null or unknown values.
     */
    private String type;
    private String url;
    private String tit;
    private String con;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }
}
