/*
 * Serializable contact row with id, account names, nickname, avatar, zhiye and telphone, holding
 * data only; SessionHelper builds one to hand to the chat screen.
 */
package com.ixsalin.genzong.im.bean;

import java.io.Serializable;

/**
 * A contact; id 0 marks the clan group chat row, whose team id is kept in user_name.
 */
public class FriendBean implements Serializable {

    /**
     * A new bean keeps id 0 unless set, so SessionHelper.startTeamSession gets the group row by
     * setting only user_name, while startP2PSession sets -1 to mark a one-to-one chat.
     */
    private int id;
    private String user_name;
    /**
     * The other side's account in a one-to-one chat, as startP2PSession fills it.
     */
    private String friend_user_name;
    private String nick_name;
    private String avatar;
    private String zhiye;
    private String telphone;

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

    public String getFriend_user_name() {
        return friend_user_name;
    }

    public void setFriend_user_name(String friend_user_name) {
        this.friend_user_name = friend_user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getZhiye() {
        return zhiye;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
