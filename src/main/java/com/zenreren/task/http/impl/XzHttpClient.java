/*
 * post builds an xUtils RequestParams on the rewritten URL and adds the fixed identity headers,
 * then the caller's headers, then the body. It hands the request to x.http() and maps the xUtils
 * callback onto XzHttpCallback, reporting a cancel as the error "cancelled". XzTaskInit's values
 * are read on every call, so a change there applies to the next request.
 */
package com.zenreren.task.http.impl;

import android.net.Uri;

import com.zenreren.task.core.XzTaskInit;
import com.zenreren.task.http.XzTaskAppUrl;
import com.zenreren.task.http.callback.XzHttpCallback;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The task SDK's HTTP client (xUtils, set up by XzTaskInit). Every request goes to the task host
 * XzTaskAppUrl.BASE_URL: the scheme and host of the given URL are replaced by it, its path and
 * query are kept. The user, app and channel XzTaskInit keeps go along as the headers "userid",
 * "sysname" and "channel".
 */
public class XzHttpClient {
    private static final XzHttpClient INSTANCE = new XzHttpClient();

    public static XzHttpClient get() {
        return INSTANCE;
    }

    /**
     * POSTs params as a form; the entry under the empty key is the whole body instead (JSON).
     * The reply text goes to onSuccess, a failure's message to onError, both on the main thread.
     */
    public void post(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> params,
                     final XzHttpCallback callback) {
        RequestParams request = new RequestParams(onTaskHost(url));
        XzTaskInit init = XzTaskInit.get();
        request.setHeader("userid", init.getUserId());
        request.setHeader("sysname", init.getSysName());
        request.setHeader("channel", init.getChannel());
        if (headers != null) {
            // Caller headers are set after the fixed ones, so a caller header named userid,
            // sysname or channel replaces the fixed value.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // An empty key marks a ready-made JSON string, which is sent as is through
                // String.valueOf.
                if ("".equals(param.getKey())) {
                    request.setAsJsonContent(true);
                    request.setBodyContent(String.valueOf(param.getValue()));
                } else {
                    request.addBodyParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // String.valueOf turns an exception without a message into the text "null" instead
                // of passing null on.
                callback.onError(String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onError("cancelled");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Example: for a path /a/b and the query c=1, the result is the base without its trailing
     * slash followed by /a/b?c=1. Anything in the base after the host stays in front of the path.
     * A relative url such as /a/b works too, since only the path and query are read, and a
     * fragment is dropped.
     */
    static String onTaskHost(String url) {
        Uri uri = Uri.parse(url);
        String base = XzTaskAppUrl.BASE_URL;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        // Encoded forms are used so that escapes in the original path and query pass through
        // unchanged.
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return base + path + query;
    }
}
