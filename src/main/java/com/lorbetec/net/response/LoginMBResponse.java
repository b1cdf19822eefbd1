/*
 * Holds the login reply. Only DatasBean is Serializable, so the openid and token pair can travel
 * in an Intent while the wrapper cannot.
 */
package com.lorbetec.net.response;

import java.io.Serializable;

/**
 * LOGIN_MB / LOGIN_WX: the signed-in user.
 */
public class LoginMBResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean implements Serializable {
        public String openid;
        public String token;
    }
}
