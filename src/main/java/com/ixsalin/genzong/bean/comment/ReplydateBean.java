/*
 * One reply under a CommentBean: its writer (user_id, user_name, nick_name), the re_nick_name it
 * answers, and its text and time, all stored exactly as given.
 */
package com.ixsalin.genzong.bean.comment;

import java.io.Serializable;

public class ReplydateBean implements Serializable {

    /**
     * id is an int, so an unset reply reads 0 rather than null, and a null check cannot tell a
     * real reply from an unset one.
     */
    private int id;
    private String user_id;
    private String user_name;
    private String nick_name;
    /**
     * re_nick_name is held apart from nick_name; only a name is kept for the one being answered,
     * with no id.
     */
    private String re_nick_name;
    private String contents;
    private String add_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRe_nick_name() {
        return re_nick_name;
    }

    public void setRe_nick_name(String re_nick_name) {
        this.re_nick_name = re_nick_name;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
