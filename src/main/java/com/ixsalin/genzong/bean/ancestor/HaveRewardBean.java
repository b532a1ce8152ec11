/*
 * Carries one claimed-item record as nine private int and String fields. Each field has a getter
 * and setter that only store and return the value, with no checks or side effects. Because every
 * field is an int or a String, Java serialization can write out the whole record.
 */
package com.ixsalin.genzong.bean.ancestor;

import java.io.Serializable;

/**
 *
 *已领用列表
 */

public class HaveRewardBean implements Serializable {



    //先人领用主id
    private int mtid;
    //先人id
    private int mpid;
    //物品id
    private int iid;
    //领用日期
    private String mtDtm;
    //寄送地址或发放点
    private String mtpost;
    //领用人
    private String mtUser;
    //领用数量
    private int mtQty;
    //项目周期.综合修缮等年限又或限时使用等描述
    private String mtduration;
    //领用状态 1待审批 9已审批 8已使用并删除 3拒绝并删除,退回原有数量
    private int mtStatus;

    public int getMtid() {
        return mtid;
    }

    public void setMtid(int mtid) {
        this.mtid = mtid;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getMtDtm() {
        return mtDtm;
    }

    public void setMtDtm(String mtDtm) {
        this.mtDtm = mtDtm;
    }

    public String getMtpost() {
        return mtpost;
    }

    public void setMtpost(String mtpost) {
        this.mtpost = mtpost;
    }

    public String getMtUser() {
        return mtUser;
    }

    public void setMtUser(String mtUser) {
        this.mtUser = mtUser;
    }

    public int getMtQty() {
        return mtQty;
    }

    public void setMtQty(int mtQty) {
        this.mtQty = mtQty;
    }

    public String getMtduration() {
        return mtduration;
    }

    public void setMtduration(String mtduration) {
        this.mtduration = mtduration;
    }

    /**
     * mtStatus is a plain int, so the status codes listed on the field are not enforced here. For
     * example, setMtStatus(2) keeps 2, and callers must apply the meanings themselves.
     */
    public int getMtStatus() {
        return mtStatus;
    }

    public void setMtStatus(int mtStatus) {
        this.mtStatus = mtStatus;
    }
}
