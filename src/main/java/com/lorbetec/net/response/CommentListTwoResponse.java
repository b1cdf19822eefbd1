/*
 * Carries the saved second-level reply: id, author name, picture and text, read as public fields
 * because DatasBean has no getters.
 */
package com.lorbetec.net.response;

/**
 * COMMENT_TWO_ADD: the reply as stored.
 */
public class CommentListTwoResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public int cid;
        public String uname;
        public String upic;
        public String content;
    }
}
