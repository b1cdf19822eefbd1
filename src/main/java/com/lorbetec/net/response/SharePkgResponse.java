/*
 * Plain holder for the package name, app id, share type and context named by the decrypted
 * payload. It does not extend BaseResponse, and every value is a string.
 */
package com.lorbetec.net.response;

/**
 * The decrypted INF_SHARE_AP payload.
 */
public class SharePkgResponse {
    public String packageName;
    public String wxAppID;
    public String shareType;
    public String shareContext;

    public String getPackageName() {
        return packageName;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public String getShareType() {
        return shareType;
    }

    public String getShareContext() {
        return shareContext;
    }
}
