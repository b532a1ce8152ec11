/*
 * Carries the detail view of one clan record in forty-nine private fields, each with a getter and
 * setter that only store and return the value. The fields form groups: identity and place as ids
 * plus province and city text, counters such as the five contribution_ fields, heat and
 * member_count, and four zhiwuA to zhiwuD slots with name, image and user name. Six int flags,
 * contact settings, and a status with msg complete the set. No field is derived from another, so
 * keeping the groups consistent falls to whoever fills the bean.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class ClanDetailsBean implements Serializable {

    private int id;
    private String username;
    private String surname;
    /**
     * province_id and city_id are ints, while province and city are separate Strings. Setting one
     * pair never updates the other, so a bean can hold an id for one place and the text of
     * another.
     */
    private int province_id;
    private int city_id;
    private String family_name;
    private String head_img;
    private String descript;
    /**
     * members is a String with no link in this class to the int fields member and member_count.
     * For example, setMember_count(5) leaves members and member unchanged.
     */
    private String members;
    private String addr;
    private String add_time;
    /**
     * The five contribution_ counters are plain ints and no total is computed here. heat is set on
     * its own rather than from them.
     */
    private int contribution_visits;
    private int contribution_brick;
    private int contribution_tile;
    private int contribution_gold;
    private int contribution_joss_stick;
    private int heat;
    private int member_count;
    /**
     * zhiwuA to zhiwuD form four parallel slots, each an int plus name and image Strings. Nothing
     * iterates over them, so adding a fifth slot means writing every field and accessor by hand.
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
    /**
     * The four zhiwu user_name fields start as empty strings, while the name and image fields
     * start null. On a fresh bean, "x" + getZhiwuAname() gives "xnull" but "x" +
     * getZhiwuAuser_name() gives "x". Passing null to a setter removes that empty default.
     */
    private String zhiwuAuser_name = "";
    private String zhiwuBuser_name = "";
    private String zhiwuCuser_name = "";
    private String zhiwuDuser_name = "";
    private String province;
    private String city;
    /**
     * admin through member are six independent int fields. This class gives their values no
     * meaning and checks no range.
     */
    private int admin;
    private int activity;
    private int writing;
    private int album;
    private int notice;
    private int member;
    /**
     * status and msg are stored separately, so setting one never changes the other. A caller that
     * reports both must set each.
     */
    private int status;
    private String msg;
    /**
     * allnumber is another unlinked count, kept apart from member_count and members.
     */
    private int allnumber;
    /**
     * The explicit 0 equals Java's int default, so removing it changes nothing. contactinfo starts
     * as "" and reads empty rather than null until set. Nothing here hides contactinfo when
     * contactopen is 0.
     */
    private int contactopen = 0;
    private String contactinfo = "";
    /**
     * Only slot A has these extra com and zy Strings. Slots B, C and D have no counterparts, and
     * both fields start null.
     */
    private String zhiwuAcom;
    private String zhiwuAzy;

    public String getZhiwuAuser_name() {
        return zhiwuAuser_name;
    }

    public void setZhiwuAuser_name(String zhiwuAuser_name) {
        this.zhiwuAuser_name = zhiwuAuser_name;
    }

    public String getZhiwuBuser_name() {
        return zhiwuBuser_name;
    }

    public void setZhiwuBuser_name(String zhiwuBuser_name) {
        this.zhiwuBuser_name = zhiwuBuser_name;
    }

    public String getZhiwuCuser_name() {
        return zhiwuCuser_name;
    }

    public void setZhiwuCuser_name(String zhiwuCuser_name) {
        this.zhiwuCuser_name = zhiwuCuser_name;
    }

    public String getZhiwuDuser_name() {
        return zhiwuDuser_name;
    }

    public void setZhiwuDuser_name(String zhiwuDuser_name) {
        this.zhiwuDuser_name = zhiwuDuser_name;
    }

    public String getZhiwuAcom() {
        return zhiwuAcom;
    }

    public void setZhiwuAcom(String zhiwuAcom) {
        this.zhiwuAcom = zhiwuAcom;
    }

    public String getZhiwuAzy() {
        return zhiwuAzy;
    }

    public void setZhiwuAzy(String zhiwuAzy) {
        this.zhiwuAzy = zhiwuAzy;
    }

    public int getContactopen() {
        return contactopen;
    }

    public void setContactopen(int contactopen) {
        this.contactopen = contactopen;
    }

    public String getContactinfo() {
        return contactinfo;
    }

    public void setContactinfo(String contactinfo) {
        this.contactinfo = contactinfo;
    }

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

    /**
     * Any int, including a negative one, is stored. heat is never recalculated from the
     * contribution counters.
     */
    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getMember_count() {
        return member_count;
    }

    /**
     * The count is whatever the caller passes and is not derived from members or allnumber, so the
     * three can disagree.
     */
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Accepts null, which is also the field's starting value.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
