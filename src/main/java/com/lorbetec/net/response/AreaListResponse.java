/*
 * Gson fills a three-level tree: datas.area holds a level and a list of id/name entries. A missing
 * object leaves its field null and a missing level leaves 0, so datas and area need null checks
 * before reading.
 */
package com.lorbetec.net.response;

import java.util.List;

/**
 * AREA_LIST: the provinces (level 1) or the cities of one (level 2).
 */
public class AreaListResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public AreaBean area;

        public AreaBean getArea() {
            return area;
        }

        public static class AreaBean {
            public int level;
            public List<ListBean> list;

            public int getLevel() {
                return level;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * The id of a level-1 entry is what AreaListRequest takes as parent_id to list
                 * that province's cities.
                 */
                public String id;
                public String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
