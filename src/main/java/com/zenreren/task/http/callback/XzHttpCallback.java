/*
 * onSuccess receives the raw reply body, and parsing is left to the caller, as XzTaskListActivity
 * does with Gson.
 */
package com.zenreren.task.http.callback;

/** Outcome of an XzHttpClient request, on the main thread. */
public interface XzHttpCallback {
    void onError(String errorMsg);

    void onSuccess(String data);
}
