/*
 * Carries one ranked person row in nineteen private fields, each with a getter and setter that
 * store and return the value unchanged. The field names and types match MemorialPersonBean one for
 * one, so both classes can be filled from the same named values. Here mpid has no initializer and
 * starts at 0 like every other int field, where MemorialPersonBean starts it at -1.
 */
package com.ixsalin.genzong.bean.ancestor;

import java.io.Serializable;

public class PersonRankingBean implements Serializable {

    //条数
    private int row_number;
    //纪念馆编号 外键
    private String miNum;
    //纪念馆名称
    private String miName;
    //个人id
    private int mpid;
    //个人编号
    private String mpNum;
    //个人姓名
    private String mpName;
    //个人性别
    private String mpSex;
    //个人年龄
    private int mpAge;
    //个人照片
    private String mpPhoto;
    //个人背景
    private String mpBgImg;
    //个人生平
    private String mpBri;
    //个人大事
    private String mpDay;
    //个人信息
    private String mpMs;
    /**
     * offer is the only field here without a comment. Like the other Strings, it is null until its
     * setter runs.
     */
    private String offer;
    //用户名
    private String user_name;
    //备注
    private String mpRemark;
    //状态
    private int mpStatus;
    //称呼
    private String called;
    //个人排序
    private int sort_id;


    public String getMiName() {
        return miName;
    }

    public void setMiName(String miName) {
        this.miName = miName;
    }

    public int getRow_number() {
        return row_number;
    }

    /**
     * No ordering is computed in this class, so the rank comes entirely from whoever sets it. For
     * example, a row_number of 3 stays 3 even when sort_id is 1.
     */
    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }

    public int getMpid() {
        return mpid;
    }

    /**
     * With no initializer, a fresh bean reads 0 here. Unlike in MemorialPersonBean, a 0 therefore
     * cannot be told apart from an id that was never set.
     */
    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public String getMiNum() {
        return miNum;
    }

    public void setMiNum(String miNum) {
        this.miNum = miNum;
    }

    public String getMpNum() {
        return mpNum;
    }

    public void setMpNum(String mpNum) {
        this.mpNum = mpNum;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getMpSex() {
        return mpSex;
    }

    public void setMpSex(String mpSex) {
        this.mpSex = mpSex;
    }

    public int getMpAge() {
        return mpAge;
    }

    public void setMpAge(int mpAge) {
        this.mpAge = mpAge;
    }

    public String getMpPhoto() {
        return mpPhoto;
    }

    public void setMpPhoto(String mpPhoto) {
        this.mpPhoto = mpPhoto;
    }

    public String getMpBgImg() {
        return mpBgImg;
    }

    public void setMpBgImg(String mpBgImg) {
        this.mpBgImg = mpBgImg;
    }

    public String getMpBri() {
        return mpBri;
    }

    public void setMpBri(String mpBri) {
        this.mpBri = mpBri;
    }

    public String getMpDay() {
        return mpDay;
    }

    public void setMpDay(String mpDay) {
        this.mpDay = mpDay;
    }

    public String getMpMs() {
        return mpMs;
    }

    public void setMpMs(String mpMs) {
        this.mpMs = mpMs;
    }

    public String getMpRemark() {
        return mpRemark;
    }

    public void setMpRemark(String mpRemark) {
        this.mpRemark = mpRemark;
    }

    public int getMpStatus() {
        return mpStatus;
    }

    /**
     * mpStatus is an unchecked int, and any value set is returned as is.
     */
    public void setMpStatus(int mpStatus) {
        this.mpStatus = mpStatus;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }
}
