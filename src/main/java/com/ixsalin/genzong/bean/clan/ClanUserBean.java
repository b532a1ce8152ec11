/*
 * Holds one clan member's profile as received, plus the checked flag used on the client. Most
 * fields are strings; family_zhiwu, isfriend and myishefriend are ints and checked is a boolean.
 * Every accessor is a plain get or set with no checks or conversion.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

/**
 * checked is not sent by the server: it is the selection state of the member review list.
 */
public class ClanUserBean implements Serializable {

    private String user_name;
    private String avatar;
    private String nick_name;
    private String xingname;
    private String mingname;
    private String sex;
    private String family_id;
    /**
     * An int field that is never set stays 0, so 0 cannot be told apart from an absent value.
     */
    private int family_zhiwu;
    private String zhiye;
    private String company;
    private String mobile;
    private String telphone;
    /**
     * birthday is kept as text and no date format is checked here.
     */
    private String birthday;
    private String qq;
    private String wx;
    private String email;
    private String sheng;
    private String shi;
    /**
     * Like family_zhiwu, this is an int that stays 0 when never set.
     */
    private int isfriend;
    private int myishefriend;
    /**
     * Kept as a string; nothing here parses or compares it as a time.
     */
    private String reg_time;
    /**
     * Starts false in every new instance, so a freshly built list has nothing selected. Its getter
     * is getChecked, not isChecked.
     */
    private boolean checked;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getXingname() {
        return xingname;
    }

    public void setXingname(String xingname) {
        this.xingname = xingname;
    }

    public String getMingname() {
        return mingname;
    }

    public void setMingname(String mingname) {
        this.mingname = mingname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public int getFamily_zhiwu() {
        return family_zhiwu;
    }

    public void setFamily_zhiwu(int family_zhiwu) {
        this.family_zhiwu = family_zhiwu;
    }

    public String getZhiye() {
        return zhiye;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }

    public int getMyishefriend() {
        return myishefriend;
    }

    public void setMyishefriend(int myishefriend) {
        this.myishefriend = myishefriend;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
