/*
 * Holds new_version and a url as two Strings; nothing here compares versions, and both values are
 * returned exactly as stored.
 */
package com.ixsalin.genzong.bean.mine;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    private String new_version;
    private String url;

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
