package com.lorbetec.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * ART_LIST, VIDEO_LIST, VIDEO_LIST_V2, STORE_GET: one page of rows.
 */
public class ArtVideoListResponse extends BaseResponse {
    public List<DatasBean> datas;
    public List<LastReqBean> last_req;
    public String tip;
    public TxBean tx;
    public List<TopNotifyBean> topNotify;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public List<LastReqBean> getLast_req() {
        return last_req;
    }

    /**
     * One article or video row.
     */
    public static class DatasBean implements Serializable {
        public String art_id;
        public String art_title;
        public String art_url;
        public String art_source;
        public String art_classify;
        public List<String> art_pic;
        public String video_source;
        public String read_desc;
        public boolean isReadOver;

        public String getArt_id() {
            return art_id;
        }

        public String getArt_title() {
            return art_title;
        }

        public String getArt_classify() {
            return art_classify;
        }

        public List<String> getArt_pic() {
            return art_pic;
        }

        public String getVideo_source() {
            return video_source;
        }

        public String getRead_desc() {
            return read_desc;
        }
    }

    public static class LastReqBean {
        public String filter_id;
        public String req_time;

        public String getFilter_id() {
            return filter_id;
        }

        public String getReq_time() {
            return req_time;
        }
    }

    public static class TopNotifyBean {
        public String open_type;
        public String url;
    }

    public static class TxBean {
        public String tipMsg;
        public String linkUrl;
        public String tipBtn;
    }
}
