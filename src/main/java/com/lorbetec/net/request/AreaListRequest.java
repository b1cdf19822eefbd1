/*
 * Selects one level of the area tree; the one-argument constructor leaves parent_id null, which
 * Gson omits by default.
 */
package com.lorbetec.net.request;

/**
 * AREA_LIST: provinces (level 1) or the cities of parent_id (level 2).
 */
public class AreaListRequest {

    public int level;
    public String parent_id;

    public AreaListRequest(int level) {
        this.level = level;
    }

    public AreaListRequest(int level, String parent_id) {
        this.level = level;
        this.parent_id = parent_id;
    }
}
