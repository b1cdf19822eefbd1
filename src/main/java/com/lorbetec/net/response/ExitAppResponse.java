/*
 * Maps the list of articles offered on exit. ExitAppDialog parses it with Gson and appends datas
 * to its adapter only when ret is "ok". Every field is text except art_pic, which is a list, so
 * reward_amt and similar values arrive as strings.
 */
package com.lorbetec.net.response;

import java.util.List;

/**
 * ART_LIST_EXIT_APP: articles offered on leaving the app.
 */
public class ExitAppResponse extends BaseResponse {
    /**
     * Null when the reply has no datas key; ExitAppDialog checks for that before adding rows.
     */
    public List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String art_picmode;
        public String art_title;
        public String reward_amt;
        public String read_desc;
        public String read_bold;
        public String art_classify;
        public List<String> art_pic;
        /** The article's page, opened when its row is tapped in ExitAppDialog. */
        public String art_url;

        public String getArt_url() {
            return art_url;
        }

        public String getArt_picmode() {
            return art_picmode;
        }

        public String getArt_title() {
            return art_title;
        }

        public String getReward_amt() {
            return reward_amt;
        }

        public String getRead_desc() {
            return read_desc;
        }

        public String getRead_bold() {
            return read_bold;
        }

        public String getArt_classify() {
            return art_classify;
        }

        public List<String> getArt_pic() {
            return art_pic;
        }
    }
}
