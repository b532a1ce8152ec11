/*
 * Holds one work entry as plain fields with getters and setters that store values unchecked. The
 * sample block covers eight of the twelve fields. username, opus_content, category_id and
 * row_number are extra and read as null or 0 unless set.
 */
package com.ixsalin.genzong.bean.clan;

public class WorksBean {

    /**
     * pos : 0
     * add_time : 2017/08/09 11:54:05
     * id : 2
     * opus_name : 作品名称1
     * family_id : 22222222
     * user_name : 张三
     * click : 0
     * img_url : 图片地址
     */

    private int pos;
    /**
     * add_time is kept as text, so sorting works by it follow string order unless the caller
     * parses it.
     */
    private String add_time;
    private int id;
    private String opus_name;
    private int family_id;
    /**
     * user_name and username are two separate fields with their own accessors. Setting one leaves
     * the other unchanged, so a reader must know which one was filled.
     */
    private String user_name;
    private int click;
    private String img_url;
    private String username;
    private String opus_content;
    /**
     * category_id is a plain int; nothing in this class ties it to a WorksCategoryBean.
     */
    private int category_id;
    private int row_number;

    public int getRow_number() {
        return row_number;
    }

    public void setRow_number(int row_number) {
        this.row_number = row_number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpus_name() {
        return opus_name;
    }

    public void setOpus_name(String opus_name) {
        this.opus_name = opus_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getOpus_content() {
        return opus_content;
    }

    public void setOpus_content(String opus_content) {
        this.opus_content = opus_content;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
