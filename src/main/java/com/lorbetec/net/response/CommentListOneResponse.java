/*
 * Holds a JSON reply for a newly added top-level comment: BaseResponse supplies the status fields,
 * and datas carries the saved row with its author, picture, text and counts.
 */
package com.lorbetec.net.response;

/**
 * COMMENT_ONE_ADD: the comment as stored.
 */
public class CommentListOneResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public int cid;
        public String uname;
        public String upic;
        public String content;
        public String intime;
        /**
         * allup and allcomment are plain ints, so they stay 0 unless the reply sets them.
         */
        public int allup;
        public int allcomment;

        public int getCid() {
            return cid;
        }

        public String getUname() {
            return uname;
        }

        public String getUpic() {
            return upic;
        }

        public String getContent() {
            return content;
        }

        public String getIntime() {
            return intime;
        }

        public int getAllup() {
            return allup;
        }

        public int getAllcomment() {
            return allcomment;
        }
    }
}
