/*
 * One body for several routes; the one-argument constructor leaves os null, which Gson's defaults
 * omit from the JSON.
 */
package com.lorbetec.net.request;

/**
 * INF_ME, APP_LAUNCH, PRIVACY_AGT, APP_SIGN_SHARE, GET_IMPORT_ART: the user asking.
 */
public class MineInfoRequest {

    public String openid;
    public String os;

    public MineInfoRequest(String openid) {
        this.openid = openid;
    }

    public MineInfoRequest(String openid, String os) {
        this.openid = openid;
        this.os = os;
    }
}
