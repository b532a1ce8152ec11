/*
 * A plain serializable holder for one person entry under a surname: id, title, image path and two
 * further text fields, all kept as Strings and passed through unchanged.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class SurnameCelebrityBean implements Serializable {

    private String id;
    private String title;
    private String img_url;
    /**
     * surname_date is a String like the rest, so nothing checks or parses its format; sorting or
     * comparing by it needs parsing first.
     */
    private String surname_date;
    private String surname_job;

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

    public String getSurname_date() {
        return surname_date;
    }

    public void setSurname_date(String surname_date) {
        this.surname_date = surname_date;
    }

    public String getSurname_job() {
        return surname_job;
    }

    public void setSurname_job(String surname_job) {
        this.surname_job = surname_job;
    }
}
