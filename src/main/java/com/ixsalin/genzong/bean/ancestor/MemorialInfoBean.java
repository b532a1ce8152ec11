/*
 * Carries one record of nine mi-prefixed values plus sort_id, each stored by a setter and returned
 * unchanged by its getter. Nothing is computed or validated. miNum and miName also appear as
 * fields of MemorialPersonBean and PersonRankingBean.
 */
package com.ixsalin.genzong.bean.ancestor;

import java.io.Serializable;

public class MemorialInfoBean implements Serializable {


    private String miType;
    private String miNum;
    private String miName;
    private String miCreateDtm;
    private String miFounder;
    //0停用 1正常
    private int miStatus;
    private String miRemark;
    //编号
    private int miid;
    private int sort_id;

    public int getMiid() {
        return miid;
    }

    public void setMiid(int miid) {
        this.miid = miid;
    }

    public String getMiType() {
        return miType;
    }

    public void setMiType(String miType) {
        this.miType = miType;
    }

    public String getMiNum() {
        return miNum;
    }

    public void setMiNum(String miNum) {
        this.miNum = miNum;
    }

    public String getMiName() {
        return miName;
    }

    public void setMiName(String miName) {
        this.miName = miName;
    }

    public String getMiCreateDtm() {
        return miCreateDtm;
    }

    public void setMiCreateDtm(String miCreateDtm) {
        this.miCreateDtm = miCreateDtm;
    }

    public String getMiFounder() {
        return miFounder;
    }

    public void setMiFounder(String miFounder) {
        this.miFounder = miFounder;
    }

    public int getMiStatus() {
        return miStatus;
    }

    /**
     * The 0 and 1 meanings noted on the field are not checked. Any int is kept, and a fresh bean
     * reads 0 until this setter runs.
     */
    public void setMiStatus(int miStatus) {
        this.miStatus = miStatus;
    }

    public String getMiRemark() {
        return miRemark;
    }

    public void setMiRemark(String miRemark) {
        this.miRemark = miRemark;
    }

    public int getSort_id() {
        return sort_id;
    }

    /**
     * sort_id keeps its underscore while the other fields use camel case, so its accessors are
     * getSort_id and setSort_id. Code that binds by property name must use that exact spelling.
     */
    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }
}
