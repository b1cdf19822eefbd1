/*
 * DatasBean declares no fields, so only whether datas is null carries meaning.
 */
package com.lorbetec.net.response;

/**
 * PRIVACY_AGT: datas is the agreement to show, or null.
 */
public class PermissionDialogResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
    }
}
