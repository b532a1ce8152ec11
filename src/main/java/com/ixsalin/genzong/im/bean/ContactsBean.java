/*
 * Serializable holder for one friend request: the sender's account name, avatar, nickname, sex and
 * message, plus its status. It has only getters and setters, so it can be filled from parsed data
 * and passed in an Intent or Bundle.
 */
package com.ixsalin.genzong.im.bean;

import java.io.Serializable;

/**
 * A friend request. status 1 pending, 2 accepted.
 */
public class ContactsBean implements Serializable {

    private String from_user_name;
    private String avatar;
    private String nick_name;
    private String message;
    private String sex;
    /**
     * Left at 0 when never set, which is neither of the two values the class comment names.
     */
    private int status;

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
