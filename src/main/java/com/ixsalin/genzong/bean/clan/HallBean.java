/*
 * Groups a HallClanBean with two lists and an int count for one hall view. Both lists start empty,
 * so their getters return non-null until a setter passes null. Serialization succeeds only if
 * HallClanBean and the list element types are serializable as well.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HallBean implements Serializable {

    private HallClanBean clanhall;
    private List<HallAlbumsBean> albums = new ArrayList<>();
    private int reount;
    private List<HallRetableBean> retable = new ArrayList<>();

    public HallClanBean getClanhall() {
        return clanhall;
    }

    public void setClanhall(HallClanBean clanhall) {
        this.clanhall = clanhall;
    }

    public List<HallAlbumsBean> getAlbums() {
        return albums;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAlbums.
     */
    public void setAlbums(List<HallAlbumsBean> albums) {
        this.albums = albums;
    }

    public int getReount() {
        return reount;
    }

    public void setReount(int reount) {
        this.reount = reount;
    }

    public List<HallRetableBean> getRetable() {
        return retable;
    }

    public void setRetable(List<HallRetableBean> retable) {
        this.retable = retable;
    }

    }
