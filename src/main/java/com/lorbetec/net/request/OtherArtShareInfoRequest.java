/*
 * Identifies the page by baseurl, url and art_id, each sent as given, with no encoding applied
 * here.
 */
package com.lorbetec.net.request;

/**
 * INF_SHARE: share info for a page.
 */
public class OtherArtShareInfoRequest {

    public String baseurl;
    public String url;
    public String art_id;

    public OtherArtShareInfoRequest(String baseurl, String url, String art_id) {
        this.baseurl = baseurl;
        this.url = url;
        this.art_id = art_id;
    }
}
