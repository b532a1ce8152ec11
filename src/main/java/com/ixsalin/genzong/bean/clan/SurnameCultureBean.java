/*
 * Holds one String, content, with a getter and setter and no checks; it is null until set.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;

public class SurnameCultureBean implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
