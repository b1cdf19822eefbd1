/*
 * The credited amount arrives in datas as a single string, with no nested object.
 */
package com.lorbetec.net.response;

/**
 * APP_SIGN_SHARE: datas is the amount credited.
 */
public class UserSignSucResponse extends BaseResponse {
    public String datas;

    public String getDatas() {
        return datas;
    }
}
