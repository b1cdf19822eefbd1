/*
 * Gson fills a page of first-level comment rows plus next; datas and next are null when missing,
 * and every int field is 0 when absent. Unlike the reply rows in ArticalCommentTwoResponse, these
 * rows have setters and are Serializable, so a row can be changed in place or written whole.
 */
package com.lorbetec.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * COMMENT_ONE_GET: a page of an article's comments; next.page is the page served.
 */
public class ArticalCommentOneResponse extends BaseResponse {
    public List<DatasBean> datas;
    public NextBean next;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public NextBean getNext() {
        return next;
    }

    public static class NextBean {
        /**
         * 0 when the reply has no page.
         */
        public int page;

        public int getPage() {
            return page;
        }
    }

    public static class DatasBean implements Serializable {
        /**
         * pid is an int, while GetCommentListRequest.top_id and NewZanRequest.comment_id are
         * Strings; if pid is passed on, String.valueOf(42) gives "42".
         */
        public int pid;
        public String userName;
        public String headImg;
        public String content;
        public String time;
        public int upCount;
        public int commentCount;
        /**
         * An int, so a liked state and its count can be updated locally with setIsZan and
         * setUpCount without fetching the page again.
         */
        public int isZan;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getUpCount() {
            return upCount;
        }

        public void setUpCount(int upCount) {
            this.upCount = upCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getIsZan() {
            return isZan;
        }

        public void setIsZan(int isZan) {
            this.isZan = isZan;
        }
    }
}
