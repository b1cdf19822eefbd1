/*
 * Maps the share details for a page: title, text, image and links, the timeline and group-message
 * domains, a sharekey, and the article type and id, all as strings.
 */
package com.lorbetec.net.response;

/**
 * INF_SHARE: what to share for a page.
 */
public class OtherArtShareInfoResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String title;
        public String text;
        public String image;
        public String url;
        public String wxurl;
        public String artTypID;
        public String shareTimeLineDomain;
        public String shareGroupmessageDomain;
        public String sharekey;
        public String artID;
    }
}
