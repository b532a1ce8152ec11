/*
 * Serializable holder for one tree's numeric id and name, with getters and setters only; the name
 * starts as an empty string rather than null.
 */
package com.ixsalin.genzong.bean.genealogy;

import java.io.Serializable;

public class MyJoinBean implements Serializable {
    private int treeid;
    private String tree_name = "";

    public int getTreeid() {
        return treeid;
    }

    public void setTreeid(int treeid) {
        this.treeid = treeid;
    }

    public String getTree_name() {
        return tree_name;
    }

    public void setTree_name(String tree_name) {
        this.tree_name = tree_name;
    }
}
