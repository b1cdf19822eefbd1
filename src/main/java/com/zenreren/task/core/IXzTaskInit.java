package com.zenreren.task.core;

import android.app.Activity;
import android.app.Application;

/**
 * Implemented by XzTaskInit, whose single instance is reached through XzTaskInit.get().
 */
public interface IXzTaskInit {


    /**
     * SDK的初始化
     *
     * @param application
     * @param userId       用户的ID
     * @param sysName
     * @param channelName
     */
    void initAppTask(Application application, String userId, String sysName, String channelName);


    /**
     * 打开Task 的列表页面
     *
     * @param activity
     */
    void openTaskListActivity(Activity activity);

}
