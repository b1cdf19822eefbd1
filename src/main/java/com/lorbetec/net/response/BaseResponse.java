/*
 * The reply classes here extend this; ret can be null, so compare with "ok".equals(getRet()) to
 * avoid a NullPointerException.
 */
package com.lorbetec.net.response;

/**
 * The reply envelope: ret is "ok" on success, return_msg says why not.
 */
public class BaseResponse {
    public String ret;
    public String return_msg;

    public String getRet() {
        return ret;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
