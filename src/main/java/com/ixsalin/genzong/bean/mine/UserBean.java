/*
 * Holds the profile and account state of the logged-in user; BaseActivity and BaseFragment both
 * read it from the cache during their init step and keep it in their userBean field, so every
 * screen starts from the same stored copy, and nothing in the class fills or validates its own
 * fields.
 */
package com.ixsalin.genzong.bean.mine;

import java.io.Serializable;

/**
 * The logged-in user, cached in ACache under "UserBean".
 * family_id 0 = no clan; family_zhiwu 0 member, 1-5 posts, 100 application pending;
 * vzhuangtai 0 none, 1 reviewing, 2 rejected, 9 verified.
 */
public class UserBean implements Serializable {

    /**
     * The object is cached through Java serialization, and Java derives the default serialization
     * identity from the class shape, so adding, removing or retyping any field here makes copies
     * written before that change unreadable.
     */
    private int id;
    private String user_name;
    private String password;
    private String talktoken;
    private String nick_name;
    private String xingname;
    private String avatar;
    /**
     * sex is a String here but an int code in TreeBean.
     */
    private String sex;
    /**
     * homenum is an int here but a String in TreeBean, so copying it between the two needs a
     * conversion.
     */
    private int homenum;
    private String zhiye;
    /**
     * birthday and the place fields sheng and shi are Strings stored as given, with no format
     * check.
     */
    private String birthday;
    private String sheng;
    private String shi;
    private String company;
    private String telphone;
    private String qq;
    private String wx;
    private String email;
    /**
     * family_id and family_name are set independently, and nothing here keeps them consistent, for
     * example a name left over beside id 0.
     */
    private int family_id;
    private String family_name;
    /**
     * The post codes and the pending code share one int, so a test such as family_zhiwu > 0 is
     * true both for posts 1 to 5 and for 100; to test for a post, check the range 1 to 5.
     */
    private int family_zhiwu;
    /**
     * gxnum is the only double; the other counters, ordernum, actvnum, genzongbi and amount, are
     * ints that start at 0.
     */
    private double gxnum;
    private int ordernum;
    private int actvnum;
    private int genzongbi;
    private int amount;
    /**
     * The codes are not contiguous (0, 1, 2, then 9), so compare exact values; vzhuangtai >= 2,
     * for example, would be true for both rejected and verified.
     */
    private int vzhuangtai;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTalktoken() {
        return talktoken;
    }

    public void setTalktoken(String talktoken) {
        this.talktoken = talktoken;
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

    public int getHomenum() {
        return homenum;
    }

    public void setHomenum(int homenum) {
        this.homenum = homenum;
    }

    public String getZhiye() {
        return zhiye;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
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

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public int getFamily_zhiwu() {
        return family_zhiwu;
    }

    public void setFamily_zhiwu(int family_zhiwu) {
        this.family_zhiwu = family_zhiwu;
    }

    public double getGxnum() {
        return gxnum;
    }

    public void setGxnum(double gxnum) {
        this.gxnum = gxnum;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public int getActvnum() {
        return actvnum;
    }

    public void setActvnum(int actvnum) {
        this.actvnum = actvnum;
    }

    public int getGenzongbi() {
        return genzongbi;
    }

    public void setGenzongbi(int genzongbi) {
        this.genzongbi = genzongbi;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getVzhuangtai() {
        return vzhuangtai;
    }

    public void setVzhuangtai(int vzhuangtai) {
        this.vzhuangtai = vzhuangtai;
    }
}
