/*
 * Carries the four texts of a share: title, content, a picture URL and the link to share, each set
 * separately and read back unchanged.
 */
package com.ixsalin.genzong.bean.genealogy;

import java.io.Serializable;

public class ShareBean implements Serializable {

    private String title;
    private String content;
    /**
     * picUrl alone starts as an empty string rather than null, so getPicUrl returns null only
     * after setPicUrl(null) has been called.
     */
    private String picUrl = "";
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
