/*
 * Shows short toasts from any thread by posting them to a main-thread Handler, keeping only the
 * newest one visible. It also reads device, package and notification details through the
 * application context. current is touched only inside posted runnables, so only the main thread
 * uses it, while lastText is set at once on the caller's thread. The remaining methods are
 * independent lookups and launches.
 */
package app.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.lorbetec.base.MyApplication;

/**
 * 提示 (可在任何线程调用) 以及设备、应用信息
 */
public final class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posted work runs on the UI thread
     * whichever thread calls.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;
    private static String lastText = "";

    private ToastUtils() {
    }

    private static Context app() {
        return MyApplication.mappContext;
    }

    public static void showToast(final String msg) {
        // Set before the post runs, so getText returns the text even before the toast appears.
        lastText = msg;
        MAIN.post(() -> {
            // Cancelling the previous toast stops a backlog of messages from showing one after
            // another.
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(app(), msg, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    public static void showError(String msg) {
        showToast(msg);
    }

    public static void showNoNetwork() {
        showToast("网络不可用，请检查网络");
    }

    public static void showNetworkError() {
        showToast("网络异常，请稍后重试");
    }

    public static void showLoginTip() {
        showToast("请先登录");
    }

    public static void showNotLogin() {
        showToast("您还没有登录");
    }

    /** 取消正在显示的提示 */
    public static void clear() {
        // Because it is posted, and the Handler keeps posts in order, it also cancels a toast
        // whose show was posted just before.
        MAIN.post(() -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        });
    }

    /** 最近一次提示的文字 */
    public static String getText() {
        return lastText;
    }

    public static String getDeviceId() {
        // A null ANDROID_ID becomes "".
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress() {
        try {
            // Any failure, such as a null Wi-Fi service or connection info, gives "".
            WifiManager wifi = (WifiManager) app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo() {
        try {
            // getVersionCode and getVersionName fall back to 0 and "" when this lookup fails.
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 渠道号: 字符串资源 app_channel */
    public static String getChannel(Context ctx) {
        // getIdentifier returns 0 when there is no string resource named app_channel, which gives
        // "".
        int id = ctx.getResources().getIdentifier("app_channel", "string", ctx.getPackageName());
        return id == 0 ? "" : ctx.getString(id);
    }

    public static boolean isInstalled(String pkg) {
        try {
            // Flag 0 asks for no extra package details. NameNotFoundException means the package is
            // not installed.
            app().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 申请的权限是否全部授予 */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array, which Android gives for a cancelled request, counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        return verifyPermissions(grantResults);
    }

    /** 打开登录页 */
    public static void gotoLogin() {
        // NEW_TASK is required because the application context starts the activity, not an
        // activity. Failures are only printed.
        Intent intent = new Intent().setClassName(app(), Navigator.LOGIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 我的页 "打开推送" 按钮: 打开本应用的通知设置 */
    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // ACTION_APP_NOTIFICATION_SETTINGS exists only from Android O, so older systems get the
        // app's details page instead. This startActivity is not caught.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    /** 通知是否打开 */
    public static boolean isPushOpen(Context ctx) {
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }

    /** 用手Q打开链接 */
    public static void openQq(Activity activity, String url) {
        try {
            // A null activity, a null url, or no app that can open the link all land in the catch
            // and show the toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            showToast("未安装手Q或安装的版本不支持");
        }
    }
}
