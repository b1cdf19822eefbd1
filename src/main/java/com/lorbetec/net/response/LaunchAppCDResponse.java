/*
 * Maps the launch reply: datas nests an opentime object, a read price, a content string and an st
 * object holding a list of strings.
 */
package com.lorbetec.net.response;

import java.util.List;

/**
 * APP_LAUNCH: opentime.ts is the seconds left until the app opens.
 */
public class LaunchAppCDResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public OpentimeBean opentime;
        /**
         * readprice is kept as text, so callers must parse it before any arithmetic.
         */
        public String readprice;
        public StBean st;
        public String content;

        public OpentimeBean getOpentime() {
            return opentime;
        }

        public String getReadprice() {
            return readprice;
        }

        public StBean getSt() {
            return st;
        }

        public String getContent() {
            return content;
        }

        public static class OpentimeBean {
            /**
             * ts is a long, while time is a separate string; both are kept exactly as the reply
             * sends them.
             */
            public long ts;
            public String time;

            public long getTs() {
                return ts;
            }

            public String getTime() {
                return time;
            }
        }

        public static class StBean {
            public List<String> tx;

            public List<String> getTx() {
                return tx;
            }
        }
    }
}
