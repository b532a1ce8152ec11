/*
 * Holds one row of a surname ranking with the same currrow, member_count, comm and row_number
 * fields as RankingClanBean. In place of that class's id and family fields, it carries
 * surname_name.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class RankingSurnameBean implements Serializable {

    /**
     * currrow : 0
     * member_count : 1
     * surname_name : 外地人家
     * comm : 1
     * row_number : 1
     */

    private int currrow;
    private int member_count;
    /**
     * surname_name stays null until set, while the int fields default to 0. Getters return the
     * stored values with no fallback.
     */
    private String surname_name;
    private int comm;
    private int row_number;

    public int getCurrrow() {
        return currrow;
    }

    public void setCurrrow(int currrow) {
        this.currrow = currrow;
    }

    public String getSurname_name() {
        return surname_name;
    }

    public void setSurname_name(String surname_name) {
        this.surname_name = surname_name;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getComm() {
        return comm;
    }

    public void setComm(int comm) {
        this.comm = comm;
    }

    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }
}
