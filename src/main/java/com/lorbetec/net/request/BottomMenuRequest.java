/*
 * Three strings sent at start-up; markets and device must already be text, since nothing here
 * formats them.
 */
package com.lorbetec.net.request;

/**
 * APP_INIT: the caller's tag, installed app markets and device ids.
 */
public class BottomMenuRequest {

    public String openid;
    public String markets;
    public String device;

    public BottomMenuRequest(String openid, String markets, String device) {
        this.openid = openid;
        this.markets = markets;
        this.device = device;
    }
}
