/*
 * A small serializable view of one tree person: gid, name, ucode and two flags, filled either
 * through its setters or copied in one step from a TreeBean.
 */
package com.ixsalin.genzong.bean.genealogy;

import java.io.Serializable;

/**
 * A person picked in the tree page (its alert JSON), or the own node built from a TreeBean.
 */
public class WebBean implements Serializable {

    private int gid;
    private String name;
    private String ucode;
    private boolean have;
    private boolean ulive;

    public WebBean() {
    }

    /**
     * Reads five values from the given TreeBean once, so later changes to that TreeBean do not
     * reach this object; a null argument throws NullPointerException at the first getter call.
     */
    public WebBean(TreeBean bean) {
        this.gid = bean.getGid();
        this.name = bean.getNick_name();
        this.ucode = bean.getUcode();
        this.have = bean.getUserid() != 0;
        this.ulive = bean.getUlive() == 1;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }

    public boolean isUlive() {
        return ulive;
    }

    public void setUlive(boolean ulive) {
        this.ulive = ulive;
    }
}
