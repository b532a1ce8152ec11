/*
 * Describes one category of works with text and int fields, each read and written through a plain
 * getter and setter with no checks.
 */
package com.ixsalin.genzong.bean.clan;

public class WorksCategoryBean {
    /**
     * count is text while the other numeric fields are ints, so arithmetic on it needs
     * Integer.parseInt. That call throws NumberFormatException on null or non-digit text.
     */
    private String count;//数量
    private String c_img;//图片地址
    private String  c_name;//类别名字
    private int id;//类别ID
    private int c_pos;//类别排序号
    private int showopusnum;//显示的作品数量

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public int getC_pos() {
        return c_pos;
    }

    public void setC_pos(int c_pos) {
        this.c_pos = c_pos;
    }

    public String getC_img() {
        return c_img;
    }

    public void setC_img(String c_img) {
        this.c_img = c_img;
    }

    public int getShowopusnum() {
        return showopusnum;
    }

    public void setShowopusnum(int showopusnum) {
        this.showopusnum = showopusnum;
    }
}
