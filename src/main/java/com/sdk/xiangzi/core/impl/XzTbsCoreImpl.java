/*
 * A single eager instance reached through get. init hands the settings to QbSdk before calling
 * preInit, so they are in place when the core loads. startTbsPage does not touch the SDK; it only
 * launches the web activity by its class name.
 */
package com.sdk.xiangzi.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * X5 (TBS) WebView glue: init prepares the X5 SDK, startTbsPage opens a URL in
 * the app's web screen (DoWebViewActivity, extra "loadUrl"), whose WebView is the X5 one.
 */
public class XzTbsCoreImpl {
    private static final XzTbsCoreImpl INSTANCE = new XzTbsCoreImpl();

    public static XzTbsCoreImpl get() {
        return INSTANCE;
    }

    /**
     * Hands the X5 SDK the app's scene id and key and its class-loading options, then preloads an
     * installed X5 core (no download); without a core the X5 WebView falls back to the system
     * WebView.
     */
    public void init(Application application, String scene, String appKey) {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(TbsCoreSettings.TBS_SETTINGS_APP_SCENE_ID, scene);
        settings.put(TbsCoreSettings.TBS_SETTINGS_APP_KEY, appKey);
        settings.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        settings.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(settings);
        QbSdk.preInit(application);
    }

    public void startTbsPage(Activity activity, String url) {
        Intent intent = new Intent();
        // The activity is named by a string, so a renamed or missing activity shows up only at run
        // time, when startActivity throws ActivityNotFoundException.
        intent.setClassName(activity, "com.lorbetec.activity.web.DoWebViewActivity");
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }
}
