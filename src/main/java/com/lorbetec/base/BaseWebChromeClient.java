/*
 * X5 WebChromeClient base that keeps the context and activity passed in; it overrides nothing, so
 * every callback keeps the library default.
 */
package com.lorbetec.base;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * 公共 X5 WebChromeClient; 子类处理标题与文件选择
 */
public class BaseWebChromeClient extends WebChromeClient {

    private final Context hostContext;
    private final Activity hostActivity;

    public BaseWebChromeClient(Context context, Activity activity) {
        this.hostContext = context;
        this.hostActivity = activity;
    }
}
