/*
 * Runs the app's normal start-up first, then turns off QbSdk's own downloads, so every Robolectric
 * test gets the real initialisation.
 */
package com.lorbetec.base;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Robolectric's stand-in for the manifest application in tests (found by the name Test + application class):
 * the app as it is, except that the X5 SDK may not fetch its web core from the Internet, which tests never reach.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.disAllowThirdAppDownload();
    }
}
