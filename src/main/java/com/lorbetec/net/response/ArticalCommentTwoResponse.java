/*
 * Same shape as ArticalCommentOneResponse, but its rows have no commentCount and no setters and
 * are not Serializable; there is no getNext, so next.page is read directly.
 */
package com.lorbetec.net.response;

import java.util.List;

/**
 * COMMENT_TWO_GET: a page of the replies to a comment.
 */
public class ArticalCommentTwoResponse extends BaseResponse {
    public List<DatasBean> datas;
    public NextBean next;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * page is 0 when the reply omits it, and next itself is null when its key is missing.
     */
    public static class NextBean {
        public int page;
    }

    public static class DatasBean {
        public int pid;
        public String userName;
        public String headImg;
        public String content;
        public String time;
        public int upCount;
        public int isZan;

        public int getPid() {
            return pid;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getUpCount() {
            return upCount;
        }

        public int getIsZan() {
            return isZan;
        }
    }
}
