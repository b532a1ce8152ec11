/*
 * Pairs a spell string with a list of SurnameBean entries. The list stays null until
 * setSurnameBeanList is called, and the setter keeps the given list itself rather than a copy.
 */
package com.ixsalin.genzong.bean.clan;

import java.util.List;

public class SpellListBean {
    private String spell;
    private List<SurnameBean> surnameBeanList;

    public List<SurnameBean> getSurnameBeanList() {
        return surnameBeanList;
    }

    public void setSurnameBeanList(List<SurnameBean> surnameBeanList) {
        this.surnameBeanList = surnameBeanList;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
