/*
 * Plain holder for the share fields a page sends through the bridge; it does not extend
 * BaseResponse, so it has no status fields.
 */
package com.lorbetec.net.response;

/**
 * Share data a page passes to the JS bridge.
 */
public class JsShareArticleDataResponse {
    public String title;
    public String text;
    public String image;
    public String url;
    /**
     * wxurl is kept beside url as a separate value; nothing here chooses between them.
     */
    public String wxurl;
    public String shareSrc;
    public String shareTarget;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getWxurl() {
        return wxurl;
    }

    public String getShareSrc() {
        return shareSrc;
    }

    public String getShareTarget() {
        return shareTarget;
    }
}
