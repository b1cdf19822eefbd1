/*
 * Names the user and, optionally, the category kind; the one-argument constructor leaves type
 * null, which gives the article case.
 */
package com.lorbetec.net.request;

/**
 * ART_TYPE: the article categories, or the video ones when type is "video".
 */
public class ArticleVideoTypeRequest {

    public String openid;
    public String type;

    public ArticleVideoTypeRequest(String openid) {
        this.openid = openid;
    }

    public ArticleVideoTypeRequest(String openid, String type) {
        this.openid = openid;
        this.type = type;
    }
}
