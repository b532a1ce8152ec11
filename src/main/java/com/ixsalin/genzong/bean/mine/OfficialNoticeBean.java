/*
 * One notice: String id, title, content and post_time, plus an int read flag, all stored as given.
 */
package com.ixsalin.genzong.bean.mine;

import java.io.Serializable;

/**
 * is_read 1 = read.
 */
public class OfficialNoticeBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private String post_time;
    /**
     * As an int, is_read defaults to 0, so a notice whose flag was never set counts as unread
     * under the 1-means-read rule.
     */
    private int is_read;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
