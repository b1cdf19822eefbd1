/*
 * action is free text; nothing checks it against the three listed values, so a misspelled action
 * reaches the server.
 */
package com.lorbetec.net.request;

/**
 * REPORT_USER_ACTION: "rec_click", "like" or "dislike" on a video.
 */
public class SmallVideoLikeRequest {

    public String art_id;
    public String action;

    public SmallVideoLikeRequest(String art_id, String action) {
        this.art_id = art_id;
        this.action = action;
    }
}
