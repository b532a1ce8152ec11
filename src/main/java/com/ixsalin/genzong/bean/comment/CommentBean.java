/*
 * One comment with its author fields, text and time, plus a list of ReplydateBean replies; since
 * ReplydateBean holds no list of its own, a thread is at most two levels deep.
 */
package com.ixsalin.genzong.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {

    /**
     * id is an int here but a String in CommentOneBean, so ids passed between the two need
     * converting.
     */
    private int id;
    private String user_name;
    private String nick_name;
    private String head;
    private String contents;
    private String add_time;
    /**
     * The list is null, not empty, until setReplydate runs, so check for null before iterating;
     * the setter keeps the caller's list itself, not a copy.
     */
    private List<ReplydateBean> replydate;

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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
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

    public List<ReplydateBean> getReplydate() {
        return replydate;
    }

    public void setReplydate(List<ReplydateBean> replydate) {
        this.replydate = replydate;
    }
}
