/*
 * Builds the app's file directories once, when the class is first loaded, so
 * MyApplication.mappContext must already be set by then.
 */
package app.core.common;

import android.content.Context;

import com.lorbetec.base.MyApplication;

import java.io.File;

/**
 * 应用的外部文件目录 (都以 "/" 结尾)
 */
public final class AppDirs {

    public static final String externalDir = dir(null);

    /** 分享图片 */
    public static final String shared = dir("share");

    private AppDirs() {
    }

    private static String dir(String name) {
        Context ctx = MyApplication.mappContext;
        File base = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the path then
        // falls back to internal files. For example, shared becomes .../files/share/.
        File dir = base == null ? ctx.getFilesDir() : base;
        if (name != null) {
            dir = new File(dir, name);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
