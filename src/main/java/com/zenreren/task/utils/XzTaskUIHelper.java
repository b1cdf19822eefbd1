package com.zenreren.task.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenreren.task.core.XzTaskInit;
import com.zenreren.task.http.XzTaskAppUrl;

/**
 * The SDK's screens. The task list is the task host's list page (XzTaskAppUrl.CAP_LIST) for the
 * user, app and channel XzTaskInit keeps, shown in the app's web screen.
 */
public class XzTaskUIHelper {
    private static final XzTaskUIHelper INSTANCE = new XzTaskUIHelper();

    public static XzTaskUIHelper get() {
        return INSTANCE;
    }

    public void openTaskListActivity(Activity activity) {
        XzTaskInit init = XzTaskInit.get();
        String url = Uri.parse(XzTaskAppUrl.CAP_LIST).buildUpon()
                .appendQueryParameter("userid", init.getUserId())
                .appendQueryParameter("sysname", init.getSysName())
                .appendQueryParameter("channel", init.getChannel())
                .build().toString();
        Intent intent = new Intent();
        intent.setClassName(activity, "com.lorbetec.activity.web.DoWebViewActivity");
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }
}
