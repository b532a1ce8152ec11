/*
 * Holds one user attached to a clan activity: two name fields, phone, avatar path and sex, all
 * kept as strings with plain accessors.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class ClanActUserBean implements Serializable {

    private String user_name;
    private String username;
    private String usertel;
    private String avatar;
    /**
     * sex is kept as text, so code that compares it must use string values.
     */
    private String sex;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertel() {
        return usertel;
    }

    public void setUsertel(String usertel) {
        this.usertel = usertel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
