/*
 * A started service that only logs the two share extras, then stops itself; it never binds.
 */
package com.lorbetec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 跳转到其他 App 分享前启动: 目标包名 (share_package) 与回到本 App 的地址 (launch_uri)
 */
public class ShareBackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i("ShareBackService", "share_package = " + intent.getStringExtra("share_package")
                    + ", launch_uri = " + intent.getStringExtra("launch_uri"));
        }
        // stopSelf(startId) ends the service only if no later start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
