/*
 * Carries one hall picture: its id and the path that MyPagerAdapter appends to BASE_URL to load
 * its page image.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class HallAlbumsBean implements Serializable {

    private String id;
    /**
     * A relative path; the full URL is built by the caller.
     */
    private String original_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginal_path() {
        return original_path;
    }

    public void setOriginal_path(String original_path) {
        this.original_path = original_path;
    }
}
