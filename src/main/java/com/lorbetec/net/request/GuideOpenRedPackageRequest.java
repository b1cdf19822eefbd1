/*
 * The constructor takes type before openid; both are Strings, so swapped arguments still compile.
 */
package com.lorbetec.net.request;

/**
 * OPEN_RED_PACKET: the new-user red packet of the given type.
 */
public class GuideOpenRedPackageRequest {

    public String type;
    public String openid;

    public GuideOpenRedPackageRequest(String type, String openid) {
        this.type = type;
        this.openid = openid;
    }
}
