/*
 * Built through setters, one for each field; unset String fields stay null and page stays 0. city,
 * cityid and province stay null unless they are set.
 */
package com.lorbetec.net.request;

/**
 * ART_LIST / VIDEO_LIST / VIDEO_LIST_V2: one page of a category; last_req is what the previous reply's last_req left in the client's cache.
 */
public class NewArtListRequest {

    public String art_type;
    public String openid;
    public int page;
    public String touch_action;
    public Object last_req;
    public String city;
    public String cityid;
    public String province;

    public void setArt_type(String art_type) {
        this.art_type = art_type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTouch_action(String touch_action) {
        this.touch_action = touch_action;
    }

    /**
     * Declared Object so the caller can pass back the previous reply's List<LastReqBean>
     * untouched; Gson writes an Object field by its runtime type.
     */
    public void setLast_req(Object last_req) {
        this.last_req = last_req;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
