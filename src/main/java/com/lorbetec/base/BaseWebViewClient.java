/*
 * X5 WebViewClient that keeps http and https links, and null, inside the WebView, and hands any
 * other scheme to the system as an ACTION_VIEW intent from the host activity.
 */
package com.lorbetec.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 公共 X5 WebViewClient: http(s) 链接留在 WebView 中打开, 其他 scheme (weixin://, alipays:// ...) 交给系统
 */
public class BaseWebViewClient extends WebViewClient {

    private final String startUrl;
    private final Activity hostActivity;
    private final boolean inFragment;

    public BaseWebViewClient(String url, Activity activity, boolean isFragment) {
        this.startUrl = url;
        this.hostActivity = activity;
        this.inFragment = isFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        // startActivity throws when no app handles the scheme; that is caught here, and returning
        // true still keeps the WebView from loading the URL.
        try {
            if (hostActivity != null) {
                hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
