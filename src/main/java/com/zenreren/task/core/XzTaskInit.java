/*
 * Keeps one shared set of host-app settings (user ID, system name, channel) and starts the xUtils
 * HTTP library. initAppTask stores the three values in memory and in shared preferences, then
 * calls x.Ext.init. Until initAppTask runs in the current process, each getter falls back to the
 * value stored under its preference key, or an empty string.
 */
package com.zenreren.task.core;

import android.app.Activity;
import android.app.Application;

import com.zenreren.task.utils.XzTaskSdkLogUtils;
import com.zenreren.task.utils.XzTaskSharedPreUtils;
import com.zenreren.task.utils.XzTaskUIHelper;

import org.xutils.x;

public class XzTaskInit implements IXzTaskInit {

    public String mChannel;
    public String mSysName;
    public String mUserId;

    private XzTaskInit() {
    }

    public String getChannel() {
        return mChannel==null ? XzTaskSharedPreUtils.getPreferenceString("xz_channel", "") : mChannel;
    }

    public String getSysName() {
        return mSysName==null ? XzTaskSharedPreUtils.getPreferenceString("xz_sysname", "") : mSysName;
    }

    public String getUserId() {
        return mUserId==null ? XzTaskSharedPreUtils.getPreferenceString("xz_user_id", "") : mUserId;
    }

    public static XzTaskInit get() {
        return XzTaskInitHolder.HOLDER;
    }

    /**
     * Holder-class idiom: the single instance is built on first access to this class, and JVM
     * class initialization makes that happen once.
     */
    public static class XzTaskInitHolder {
        public static XzTaskInit HOLDER = new XzTaskInit();
    }

    @Override
    public void initAppTask(Application context, String userid, String sysName, String channel) {
        this.mChannel = channel;
        this.mSysName = sysName;
        this.mUserId = userid;

        // Persisted so that a later process which skips initAppTask still gets these values from
        // the getters.
        XzTaskSharedPreUtils.setPreferenceString("xz_user_id", mUserId);
        XzTaskSharedPreUtils.setPreferenceString("xz_sysname", mSysName);
        XzTaskSharedPreUtils.setPreferenceString("xz_channel", mChannel);
        initHttp(context);
    }

    private void initHttp(Application context) {
        x.Ext.init(context);
    }

    @Override
    public void openTaskListActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            XzTaskSdkLogUtils.e("不能使用已经销毁的Activity");
            return;
        }
        XzTaskUIHelper.get().openTaskListActivity(activity);
    }
}
