/*
 * Only holds the five share values; nothing in this class encodes or encrypts them, so that work
 * falls to whatever serializes it.
 */
package com.lorbetec.net.request;

/**
 * INF_SHARE_AP: sent encoded and encrypted.
 */
public class SharePkgRequest {

    public String share_target;
    public String share_src;
    public String title;
    public String qq_url;
    public String wx_url;

    public SharePkgRequest(String share_target, String share_src, String title, String qq_url, String wx_url) {
        this.share_target = share_target;
        this.share_src = share_src;
        this.title = title;
        this.qq_url = qq_url;
        this.wx_url = wx_url;
    }
}
