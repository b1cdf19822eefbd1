/*
 * Plain holder for one favourite's identifiers; when serialized by reflection, as Gson does, each
 * field name becomes a JSON key, so renaming a field changes what is sent.
 */
package com.lorbetec.net.request;

/**
 * STORE_ADD / STORE_DEL: the user's favourite to add or remove.
 */
public class AddArtCollectRequest {

    public String openid;
    public String art_classify;
    public String art_id;
    public String art_typeid;
    public String req_id;

    public AddArtCollectRequest(String openid, String art_classify, String art_id, String art_typeid, String req_id) {
        this.openid = openid;
        this.art_classify = art_classify;
        this.art_id = art_id;
        this.art_typeid = art_typeid;
        this.req_id = req_id;
    }
}
