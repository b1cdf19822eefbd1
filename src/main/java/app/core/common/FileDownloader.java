/*
 * Queues a download with the system DownloadManager into this app's external Downloads directory,
 * titled and saved under fileName.
 */
package app.core.common;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统 DownloadManager 下载文件 (如 apk) 到应用的下载目录
 */
public class FileDownloader {

    private final Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public long download(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns the id that DownloadManager gives the request. The notification shows while the
        // download runs and stays after it completes.
        return dm.enqueue(request);
    }
}
