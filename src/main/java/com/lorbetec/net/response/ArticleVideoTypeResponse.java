/*
 * Lists the categories; art_typeid has no getter, so it is read as a field. BottomMenuDataResponse
 * reuses DatasBean for cacheArtType, so changing DatasBean affects both replies.
 */
package com.lorbetec.net.response;

import java.util.List;

/**
 * ART_TYPE: the categories of articles or videos.
 */
public class ArticleVideoTypeResponse extends BaseResponse {
    public List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String art_typeid;
        public String art_typename;

        public String getArt_typename() {
            return art_typename;
        }
    }
}
