/*
 * Lists the user's uploads, each with its url and an stt string read through getters; datas is
 * null when the reply omits it.
 */
package com.lorbetec.net.response;

import java.util.List;

/**
 * GET_IMPORT_ART: the user's uploads with their review status.
 */
public class MyUploadResponse extends BaseResponse {
    public List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String url;
        public String stt;

        public String getUrl() {
            return url;
        }

        public String getStt() {
            return stt;
        }
    }
}
