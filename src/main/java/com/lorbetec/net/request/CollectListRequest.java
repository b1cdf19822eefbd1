/*
 * page is an int, so Gson sends it as a JSON number, not as text.
 */
package com.lorbetec.net.request;

/**
 * STORE_GET: one page of the user's favourites.
 */
public class CollectListRequest {

    public String openid;
    public int page;

    public CollectListRequest(String openid, int page) {
        this.openid = openid;
        this.page = page;
    }
}
