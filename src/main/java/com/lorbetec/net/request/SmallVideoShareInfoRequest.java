/*
 * Names the video by art_id and the target by share_target; neither value is checked or changed
 * here.
 */
package com.lorbetec.net.request;

/**
 * GET_SHARE_DATA: the share package for a video.
 */
public class SmallVideoShareInfoRequest {

    public String art_id;
    public String share_target;

    public SmallVideoShareInfoRequest(String art_id, String share_target) {
        this.art_id = art_id;
        this.share_target = share_target;
    }
}
