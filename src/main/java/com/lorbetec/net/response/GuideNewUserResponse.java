/*
 * Carries the credited amount in datas as a plain string, not a nested object.
 */
package com.lorbetec.net.response;

/**
 * OPEN_RED_PACKET: datas is the amount credited.
 */
public class GuideNewUserResponse extends BaseResponse {
    public String datas;

    public String getDatas() {
        return datas;
    }
}
