/*
 * Holds a comment's text and its targets; the four-argument constructor serves when no reply_id
 * applies.
 */
package com.lorbetec.net.request;

/**
 * COMMENT_ONE_ADD / COMMENT_TWO_ADD: a comment, or a reply under the comment top_id.
 */
public class AddCommentRequest {

    public String openid;
    public String art_id;
    public String content;
    public String top_id;
    public String reply_id;

    public AddCommentRequest(String openid, String art_id, String content, String top_id, String reply_id) {
        this.openid = openid;
        this.art_id = art_id;
        this.content = content;
        this.top_id = top_id;
        this.reply_id = reply_id;
    }

    /**
     * reply_id stays null here, and Gson's default settings leave null fields out of the JSON, so
     * no reply_id key is sent.
     */
    public AddCommentRequest(String openid, String art_id, String content, String top_id) {
        this.openid = openid;
        this.art_id = art_id;
        this.content = content;
        this.top_id = top_id;
    }
}
