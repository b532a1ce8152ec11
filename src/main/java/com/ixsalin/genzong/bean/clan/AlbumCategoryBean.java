/*
 * Carries one album category's id and the name that AlbumCategoryAdapter shows in its grid cell.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class AlbumCategoryBean implements Serializable {

    private String id;
    /**
     * Shown as-is as the cell text.
     */
    private String albums_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbums_name() {
        return albums_name;
    }

    public void setAlbums_name(String albums_name) {
        this.albums_name = albums_name;
    }
}
