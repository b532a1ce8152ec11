/*
 * Holds one row of a family ranking as plain int and String fields whose names follow the keys in
 * the sample block. Each field has a getter and setter that store values unchecked, and fields
 * never set read as 0 or null.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class RankingClanBean implements Serializable {

    /**
     * currrow : 0
     * id : 3
     * comm : 3
     * member_count : 1
     * family_id : 10010000
     * family_name : 家族名称
     * head_img : 头像地址
     * row_number : 1
     */

    private int currrow;
    private int id;
    private int comm;
    private int member_count;
    /**
     * family_id is an int. The sample value 10010000 fits well below Integer.MAX_VALUE
     * (2147483647), but an id above that limit cannot be held.
     */
    private int family_id;
    private String family_name;
    private String head_img;
    /**
     * row_number and currrow are separate fields; nothing here computes one from the other or from
     * a position in a list.
     */
    private int row_number;

    public int getCurrrow() {
        return currrow;
    }

    public void setCurrrow(int currrow) {
        this.currrow = currrow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getComm() {
        return comm;
    }

    public void setComm(int comm) {
        this.comm = comm;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }
}
