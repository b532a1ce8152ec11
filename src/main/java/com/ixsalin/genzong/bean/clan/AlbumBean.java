/*
 * Carries one album photo: its id and the image path that AlbumAdapter appends to BASE_URL.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class AlbumBean implements Serializable {

    /**
     * AlbumAdapter turns this id into an "id," selection key.
     */
    private String id;
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
