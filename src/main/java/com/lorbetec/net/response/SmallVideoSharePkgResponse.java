/*
 * Plain holder, not a BaseResponse, for the decrypted small-video share payload, with every field
 * read through a getter and kept as a string.
 */
package com.lorbetec.net.response;

/**
 * The decrypted GET_SHARE_DATA payload.
 */
public class SmallVideoSharePkgResponse {
    public String shareType;
    public String packageName;
    public String wxAppID;
    public String shareContext;
    /**
     * shareTitle, shareText and shareImg add the share card's content to the fields that
     * SharePkgResponse also has.
     */
    public String shareTitle;
    public String shareText;
    public String shareImg;

    public String getShareType() {
        return shareType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public String getShareContext() {
        return shareContext;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareImg() {
        return shareImg;
    }
}
