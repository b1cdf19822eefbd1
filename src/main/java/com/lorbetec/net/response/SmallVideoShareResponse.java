/*
 * Only the encrypted text is held; nothing here decrypts or parses it.
 */
package com.lorbetec.net.response;

/**
 * GET_SHARE_DATA: datas is the encrypted SmallVideoSharePkgResponse JSON.
 */
public class SmallVideoShareResponse extends BaseResponse {
    public String datas;

    public String getDatas() {
        return datas;
    }
}
