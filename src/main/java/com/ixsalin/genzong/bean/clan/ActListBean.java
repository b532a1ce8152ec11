/*
 * Carries one listed activity row as twenty-two private fields, each with a plain getter and
 * setter and no logic of its own. The date-named fields are Strings, so nothing here parses or
 * orders them. For example, an end date earlier than the start date is stored as given. valid is
 * the only field with an initializer, so a fresh bean reports "1" there while every other String
 * reads null and every number reads 0.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class ActListBean implements Serializable {

    private int row_number;
    private int aid;
    private String atitle;
    private String aimg;
    private String astartdate;
    private String aenddate;
    private String abmdate;
    private String aprovince;
    private String acity;
    private String aaddr;//详细地址
    /**
     * aaddcount and acount are independent ints. Nothing here compares them, so either may exceed
     * the other.
     */
    private int aaddcount;
    private int acount;
    private String aother;//所属宗亲会
    /**
     * amoney is the only double, and every other numeric field is an int. A value such as 50.5 is
     * stored and returned without any rounding.
     */
    private double amoney;//活动费用
    private String amytel;//联系电话
    private String add_user_name;//负责人备注名
    private String add_datetime;
    private int afamilyid;//家族id
    /**
     * The field is documented as 0 or 1, but any int is accepted and returned unchanged.
     */
    private int aopen;//0不公开 1公开
    /**
     * join is a String like the other date-named fields, and this class keeps no link between it
     * and abmdate.
     */
    private String join;//报名时间
    /**
     * valid is a String rather than an int, so comparisons need equals("1") instead of ==. Calling
     * setValid(null) replaces the "1" default.
     */
    private String valid="1";
    /**
     * astop is declared last but its accessors come first, and it defaults to 0.
     */
    private int astop;

    public int getAstop() {
        return astop;
    }

    public void setAstop(int astop) {
        this.astop = astop;
    }

    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getAtitle() {
        return atitle;
    }

    public void setAtitle(String atitle) {
        this.atitle = atitle;
    }

    public String getAimg() {
        return aimg;
    }

    public void setAimg(String aimg) {
        this.aimg = aimg;
    }

    public String getAstartdate() {
        return astartdate;
    }

    public void setAstartdate(String astartdate) {
        this.astartdate = astartdate;
    }

    public String getAenddate() {
        return aenddate;
    }

    public void setAenddate(String aenddate) {
        this.aenddate = aenddate;
    }

    public String getAbmdate() {
        return abmdate;
    }

    public void setAbmdate(String abmdate) {
        this.abmdate = abmdate;
    }

    public String getAprovince() {
        return aprovince;
    }

    public void setAprovince(String aprovince) {
        this.aprovince = aprovince;
    }

    public String getAcity() {
        return acity;
    }

    public void setAcity(String acity) {
        this.acity = acity;
    }

    public String getAaddr() {
        return aaddr;
    }

    public void setAaddr(String aaddr) {
        this.aaddr = aaddr;
    }

    public int getAaddcount() {
        return aaddcount;
    }

    public void setAaddcount(int aaddcount) {
        this.aaddcount = aaddcount;
    }

    public int getAcount() {
        return acount;
    }

    public void setAcount(int acount) {
        this.acount = acount;
    }

    public String getAother() {
        return aother;
    }

    public void setAother(String aother) {
        this.aother = aother;
    }

    public double getAmoney() {
        return amoney;
    }

    public void setAmoney(double amoney) {
        this.amoney = amoney;
    }

    public String getAmytel() {
        return amytel;
    }

    public void setAmytel(String amytel) {
        this.amytel = amytel;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public void setAdd_datetime(String add_datetime) {
        this.add_datetime = add_datetime;
    }

    public int getAfamilyid() {
        return afamilyid;
    }

    public void setAfamilyid(int afamilyid) {
        this.afamilyid = afamilyid;
    }

    public int getAopen() {
        return aopen;
    }

    public void setAopen(int aopen) {
        this.aopen = aopen;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
