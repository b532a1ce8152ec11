/*
 * Holds one family entry of a family list as a flat set of private fields. Each field has a plain
 * getter and setter that store and return the value with no checks or conversion. Field names
 * match the keys of the sample block below one for one. Renaming a field, or changing it between
 * int and String, breaks that match. Unlike FiltrateBean, HallBean and the two ranking beans, it
 * does not implement Serializable, so Java object serialization of an instance fails with
 * NotSerializableException.
 */
package com.ixsalin.genzong.bean.clan;

/**
 * Every int field starts at 0 and every String field at null until its setter runs, so a reader
 * cannot tell an absent count or flag from a real 0.
 */
public class ClanListBean {

    /**
     * id : 1
     * username : 管理员
     * surname : 姓氏
     * province_id : 1
     * city_id : 2
     * family_name : 家族名称
     * head_img : http://.....jpg
     * descript : 描述
     * members : 会员-成员
     * addr : 家族地址
     * add_time : 2017/04/15
     * contribution_visits : 本周贡献1-家族访问量
     * contribution_brick : 本周贡献1-家族砖量
     * contribution_tile : 本周贡献1-瓦量
     * contribution_gold : 本周贡献1-金银
     * contribution_joss_stick  : 本周贡献1-线香量
     * heat : 家族热度
     * member_count : 成员数
     * zhiwuA : 管理-A
     * zhiwuAname : 名字-A
     * zhiwuAimg : 图片-A
     * zhiwuB : 管理-B
     * zhiwuBname : 名字-B
     * zhiwuBimg : 图片-B
     * zhiwuC : 管理-C
     * zhiwuCname : 名字-C
     * zhiwuCimg : 图片-C
     * zhiwuD : 管理-D
     * zhiwuDname : 名字-D
     * zhiwuDimg : 图片-D
     * allnumber : 家族所有人数
     * province : 上海
     * city : 上海市
     * admin : 管理员 1-是 0-否
     * activity : 活动 1-是 0-否
     * writing : 文字 1-是 0-否
     * album : 相册 1-是 0-否
     * notice : 通知 1-是 0-否
     * member : 成员 1-是 0-否
     * status : 0
     * msg : 获取家族列表成功
     */

    private int id;
    /**
     * username is stored on its own; nothing in the class ties it to any of the zhiwu name fields.
     */
    private String username;
    private String surname;
    /**
     * province_id and city_id are kept apart from the province and city text fields, and no setter
     * updates the other pair. A caller that changes one pair must set the matching pair too, or
     * the two disagree.
     */
    private int province_id;
    private int city_id;
    private String family_name;
    private String head_img;
    private String descript;
    /**
     * members is text while member_count and allnumber are ints. The three are separate fields,
     * and no method derives one from another.
     */
    private String members;
    private String addr;
    /**
     * add_time holds the raw text as sent, not a parsed date, so ordering or comparing entries by
     * it needs parsing by the caller.
     */
    private String add_time;
    /**
     * The five contribution fields are independent ints; nothing here sums them into heat or any
     * other field. A value above Integer.MAX_VALUE cannot be held.
     */
    private int contribution_visits;
    private int contribution_brick;
    private int contribution_tile;
    private int contribution_gold;
    private int contribution_joss_stick;
    /**
     * heat is stored as given and is never computed from the contribution fields in this class.
     */
    private int heat;
    private int member_count;
    /**
     * zhiwuA through zhiwuD each form a group of three fields: an int plus name and img text, one
     * group per letter. Showing all four groups means reading twelve fields, and a group that was
     * never filled reads as 0, null, null.
     */
    private int zhiwuA;
    private String zhiwuAname;
    private String zhiwuAimg;
    private int zhiwuB;
    private String zhiwuBname;
    private String zhiwuBimg;
    private int zhiwuC;
    private String zhiwuCname;
    private String zhiwuCimg;
    private int zhiwuD;
    private String zhiwuDname;
    private String zhiwuDimg;
    private int allnumber;
    private String province;
    private String city;
    /**
     * admin, activity, writing, album, notice and member are marked 1 or 0 in the sample block,
     * yet they are plain ints. Their setters accept any value, so only a comparison such as == 1
     * tells the two states apart.
     */
    private int admin;
    private int activity;
    private int writing;
    private int album;
    private int notice;
    private int member;
    /**
     * status and msg sit on each list item beside the family data, as in the sample block, rather
     * than on a separate wrapper object.
     */
    private int status;
    private String msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Returns the time text unchanged, or null if setAdd_time was never called.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getContribution_visits() {
        return contribution_visits;
    }

    public void setContribution_visits(int contribution_visits) {
        this.contribution_visits = contribution_visits;
    }

    public int getContribution_brick() {
        return contribution_brick;
    }

    public void setContribution_brick(int contribution_brick) {
        this.contribution_brick = contribution_brick;
    }

    public int getContribution_tile() {
        return contribution_tile;
    }

    public void setContribution_tile(int contribution_tile) {
        this.contribution_tile = contribution_tile;
    }

    public int getContribution_gold() {
        return contribution_gold;
    }

    public void setContribution_gold(int contribution_gold) {
        this.contribution_gold = contribution_gold;
    }

    public int getContribution_joss_stick() {
        return contribution_joss_stick;
    }

    public void setContribution_joss_stick(int contribution_joss_stick) {
        this.contribution_joss_stick = contribution_joss_stick;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getZhiwuA() {
        return zhiwuA;
    }

    public void setZhiwuA(int zhiwuA) {
        this.zhiwuA = zhiwuA;
    }

    public String getZhiwuAname() {
        return zhiwuAname;
    }

    public void setZhiwuAname(String zhiwuAname) {
        this.zhiwuAname = zhiwuAname;
    }

    public String getZhiwuAimg() {
        return zhiwuAimg;
    }

    public void setZhiwuAimg(String zhiwuAimg) {
        this.zhiwuAimg = zhiwuAimg;
    }

    public int getZhiwuB() {
        return zhiwuB;
    }

    public void setZhiwuB(int zhiwuB) {
        this.zhiwuB = zhiwuB;
    }

    public String getZhiwuBname() {
        return zhiwuBname;
    }

    public void setZhiwuBname(String zhiwuBname) {
        this.zhiwuBname = zhiwuBname;
    }

    public String getZhiwuBimg() {
        return zhiwuBimg;
    }

    public void setZhiwuBimg(String zhiwuBimg) {
        this.zhiwuBimg = zhiwuBimg;
    }

    public int getZhiwuC() {
        return zhiwuC;
    }

    public void setZhiwuC(int zhiwuC) {
        this.zhiwuC = zhiwuC;
    }

    public String getZhiwuCname() {
        return zhiwuCname;
    }

    public void setZhiwuCname(String zhiwuCname) {
        this.zhiwuCname = zhiwuCname;
    }

    public String getZhiwuCimg() {
        return zhiwuCimg;
    }

    public void setZhiwuCimg(String zhiwuCimg) {
        this.zhiwuCimg = zhiwuCimg;
    }

    public int getZhiwuD() {
        return zhiwuD;
    }

    public void setZhiwuD(int zhiwuD) {
        this.zhiwuD = zhiwuD;
    }

    public String getZhiwuDname() {
        return zhiwuDname;
    }

    public void setZhiwuDname(String zhiwuDname) {
        this.zhiwuDname = zhiwuDname;
    }

    public String getZhiwuDimg() {
        return zhiwuDimg;
    }

    public void setZhiwuDimg(String zhiwuDimg) {
        this.zhiwuDimg = zhiwuDimg;
    }

    public int getAllnumber() {
        return allnumber;
    }

    public void setAllnumber(int allnumber) {
        this.allnumber = allnumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the stored int, which may lie outside 0 and 1 because setAdmin does not check its
     * argument.
     */
    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getWriting() {
        return writing;
    }

    public void setWriting(int writing) {
        this.writing = writing;
    }

    public int getAlbum() {
        return album;
    }

    public void setAlbum(int album) {
        this.album = album;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * Reads 0 in the sample block; the bean attaches no meaning to the value and never sets it
     * itself.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
