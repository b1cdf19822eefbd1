/*
 * Built through setters, with all fields as Strings; the key here is art_typid, not the art_typeid
 * used by AddArtCollectRequest, and each must match its own route.
 */
package com.lorbetec.net.request;

/**
 * PRAISE_UP: a like on a comment (level "0") or a reply (level "1").
 */
public class NewZanRequest {

    /**
     * Any field left unset stays null and, under Gson's defaults, is left out of the JSON.
     */
    public String openid;
    public String art_id;
    public String art_typid;
    public String req_id;
    public String comment_id;
    public String comment_level;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public void setArt_typid(String art_typid) {
        this.art_typid = art_typid;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setComment_level(String comment_level) {
        this.comment_level = comment_level;
    }
}
