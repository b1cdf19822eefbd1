package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served by any registry): own code with the members
 * the app calls. A share is sent as an intent toward QQ (mqqapi://share/to_fri or to_qzone, the request's
 * Bundle as extras); the listener hears onComplete once QQ took it, onError when QQ could not be started.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, android.content.Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "to_fri", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "to_qzone", params, listener);
    }

    // the app calls these from worker threads: the activity is started on the main thread
    private void send(Activity activity, String target, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/" + target + "?share_id=" + appId))
                .setPackage(QQ_PACKAGE)
                .putExtras(params);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (listener != null) listener.onError(new UiError(-6, "QQ not found", e.getMessage()));
                return;
            }
            // QQ's answer is not awaited here: onComplete gets the request Bundle as soon as the
            // intent starts, unlike the QQ SDK, which reports the result later through
            // Tencent.onActivityResultData.
            if (listener != null) listener.onComplete(params);
        });
    }
}
