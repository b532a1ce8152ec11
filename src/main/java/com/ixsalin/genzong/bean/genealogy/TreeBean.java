/*
 * One person node of a family tree, with id fields (treeid, gid, userid, ucode), display fields
 * and contact details; WebBean's constructor reads gid, nick_name, ucode, userid and ulive from it
 * to build its smaller object.
 */
package com.ixsalin.genzong.bean.genealogy;

import java.io.Serializable;

/**
 * A node of a family tree. userid 0 = not bound to an account; sex 1 male, 2 female;
 * ulive 1 alive.
 */
public class TreeBean implements Serializable {

    /**
     * treeid is a String while gid and userid are ints, so the two kinds of id cannot be compared
     * directly; WebBean copies gid but not treeid.
     */
    private String treeid;
    private int gid;
    /**
     * WebBean turns this into a flag by testing userid != 0: 0 gives have=false and 57 gives
     * have=true, and so does any other non-zero value, including a negative one.
     */
    private int userid;
    private String ucode;
    private String nick_name;
    private String avatar;
    /**
     * sex is an int code here but a String in UserBean, so copying it between the two beans needs
     * a conversion.
     */
    private int sex;
    /**
     * birthday is a String stored as given, with no date parsing or format check.
     */
    private String birthday;
    /**
     * WebBean tests ulive == 1 exactly, so any other number, 0 or 2 alike, becomes ulive=false
     * there.
     */
    private int ulive;
    private String telphone;
    private String address;
    private String oldaddr;
    /**
     * homenum is a String here but an int in UserBean.
     */
    private String homenum;
    private String company;
    private String zhiye;
    private String wx;
    private String email;

    public String getTreeid() {
        return treeid;
    }

    public void setTreeid(String treeid) {
        this.treeid = treeid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getUlive() {
        return ulive;
    }

    public void setUlive(int ulive) {
        this.ulive = ulive;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOldaddr() {
        return oldaddr;
    }

    public void setOldaddr(String oldaddr) {
        this.oldaddr = oldaddr;
    }

    public String getHomenum() {
        return homenum;
    }

    public void setHomenum(String homenum) {
        this.homenum = homenum;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getZhiye() {
        return zhiye;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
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
}
