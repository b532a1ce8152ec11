/*
 * Carries one person record in nineteen private fields through paired getters and setters with no
 * logic. Its field names and types match PersonRankingBean one for one, but they differ in one
 * default. mpid starts at -1 here and at 0 there, so code copying between the two should not treat
 * a zero id as unset.
 */
package com.ixsalin.genzong.bean.ancestor;

import java.io.Serializable;

public class MemorialPersonBean implements Serializable {


    //纪念馆编号
    private String miNum;
    //规则
    private String mpNum;
    private String called;
    //逝者姓名
    private String mpName;
    //性别
    private String mpSex;
    //逝者年龄
    private int mpAge;
    //个人照片
    private String mpPhoto;
    //背景照片 公墓皆 后边的逝者均用首个逝者的背景图作为默认背景图
    private String mpBgImg;
    //个人生平及荣誉
    private String mpBri;
    //逝者经历 时间轴记录
    private String mpDay;
    //逝者信息 比如生卒 籍贯 民族 信仰.追忆亲友等
    private String mpMs;
    //创建人 来源为用户
    private String user_name;
    //逝者备注
    private String mpRemark;
    //状态 0停用 1启用
    private int mpStatus;
    //编号
    private int mpid=-1;
    //条数
    private int row_number;

    /**
     * Nothing in the bean fills row_number, so it stays 0 unless a caller or mapper sets it.
     */
    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }

    public int getMpid() {
        return mpid;
    }

    /**
     * Until this runs, getMpid returns -1 while every other int field reads 0. A bean filled
     * without an id therefore still reports -1, which sets it apart from one explicitly given id
     * 0.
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

    public void setMpStatus(int mpStatus) {
        this.mpStatus = mpStatus;
    }

    /**
     * sort_id, offer and miName are declared below their accessors. Java resolves fields
     * regardless of where they are declared, so moving those declarations changes nothing.
     */
    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    //管理员添加的顺序
    private int sort_id;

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

    /**
     * offer has no initializer, so like the other Strings it reads null until this setter runs.
     */
    public void setOffer(String offer) {
        this.offer = offer;
    }

    private String offer;

    public String getMiName() {
        return miName;
    }

    public void setMiName(String miName) {
        this.miName = miName;
    }

    private String miName;
}
