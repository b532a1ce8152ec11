/*
 * A minimal serializable pair of a String id and a nick_name, both null until set; unlike
 * CommentBean, it carries no text, time or replies.
 */
package com.ixsalin.genzong.bean.comment;

import java.io.Serializable;

public class CommentOneBean implements Serializable {

    private String id;
    private String nick_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
