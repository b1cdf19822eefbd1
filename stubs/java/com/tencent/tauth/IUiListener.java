package com.tencent.tauth;

/** Stand-in for the QQ SDK's IUiListener (com.tencent.tauth, not served by any registry): the result of a request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
