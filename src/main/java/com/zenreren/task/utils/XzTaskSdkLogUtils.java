/*
 * Sends SDK messages to the Android log at info or error level, and String.valueOf turns a null
 * message into the text "null".
 */
package com.zenreren.task.utils;

import android.util.Log;

/** The SDK's log, under XzTaskSdkConstants.LOG_TAG. */
public class XzTaskSdkLogUtils {

    public static void i(String msg) {
        Log.i(XzTaskSdkConstants.LOG_TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(XzTaskSdkConstants.LOG_TAG, String.valueOf(msg));
    }
}
