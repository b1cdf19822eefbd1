/*
 * Filled through setters; every field is a String, so page and pagesize travel as text such as
 * "1", and any field left unset stays null.
 */
package com.lorbetec.net.request;

/**
 * COMMENT_ONE_GET / COMMENT_TWO_GET: top_id "-1" lists comments, a comment id lists its replies.
 */
public class GetCommentListRequest {

    public String openid;
    public String art_id;
    public String page;
    public String pagesize;
    public String top_id;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * For replies, pass a comment's numeric id as text, for example 42 as "42".
     */
    public void setTop_id(String top_id) {
        this.top_id = top_id;
    }
}
