/*
 * Holds a single shared instance, created when the class loads, whose one action starts the task
 * list screen from the caller's activity.
 */
package com.zenreren.task.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenreren.task.ui.XzTaskListActivity;

/** The SDK's screens. */
public class XzTaskUIHelper {
    private static final XzTaskUIHelper INSTANCE = new XzTaskUIHelper();

    public static XzTaskUIHelper get() {
        return INSTANCE;
    }

    public void openTaskListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, XzTaskListActivity.class));
    }
}
