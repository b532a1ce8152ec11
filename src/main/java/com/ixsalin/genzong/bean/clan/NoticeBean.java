/*
 * Holds one notice list entry: id, title, zhaiyao, nickuser and add time, all strings with plain
 * getters and setters.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class NoticeBean implements Serializable {

    private String id;
    private String title;
    private String zhaiyao;
    private String nickuser;
    /**
     * Kept as text; no time format is checked here.
     */
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }

    public void setZhaiyao(String zhaiyao) {
        this.zhaiyao = zhaiyao;
    }

    public String getNickuser() {
        return nickuser;
    }

    public void setNickuser(String nickuser) {
        this.nickuser = nickuser;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
