/*
 * Reads and writes strings in one private preferences file. Every call looks the file up again
 * through prefs(), so no SharedPreferences instance is kept between calls, and a call made before
 * init neither fails nor stores anything.
 */
package com.zenreren.task.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * The SDK's own preferences file. The context is the one XzTaskInit gives xUtils (x.Ext.init); until
 * then reads give the default and writes are dropped.
 */
public class XzTaskSharedPreUtils {
    private static final String FILE = "xz_task_sdk";

    private static SharedPreferences prefs() {
        Context app;
        try {
            app = x.app();
        } catch (RuntimeException notInitialised) {
            return null;
        }
        return app == null ? null : app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    public static void setPreferenceString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read right after a write already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }
}
