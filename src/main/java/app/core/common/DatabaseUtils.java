/*
 * Copies every plain file in the app's databases directory into dirPath, one file at a time.
 */
package app.core.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把应用的数据库文件复制到 dirPath
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    public static void copy(Context ctx, String dirPath) {
        // Any name works here, because only its parent (the databases directory) is used.
        // listFiles gives null when that directory does not exist.
        File[] files = ctx.getDatabasePath("x").getParentFile().listFiles();
        if (files == null) {
            return;
        }
        File target = new File(dirPath);
        target.mkdirs();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
