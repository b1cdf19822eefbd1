/*
 * Finds app stores by asking which activities handle a market details link, and opens such a link
 * for a given package, either in one chosen store or in whatever the system picks.
 */
package app.core.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场: 已安装的市场包名; 在市场中打开某个应用的详情页
 */
public final class AppStoreLauncher {

    private AppStoreLauncher() {
    }

    private static Intent details(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    public static List<String> installedStores(Context ctx) {
        List<String> stores = new ArrayList<>();
        // The app's own package is used only to build a link that resolves. A store with several
        // matching activities is listed once.
        for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(details(ctx.getPackageName()), 0)) {
            if (!stores.contains(info.activityInfo.packageName)) {
                stores.add(info.activityInfo.packageName);
            }
        }
        return stores;
    }

    /** storePackage 为空时由系统选择市场 */
    public static void launch(Context ctx, String packageName, String storePackage) {
        // NEW_TASK lets a non-activity context start the intent. When no app handles market links,
        // startActivity throws, and nothing here catches it.
        Intent intent = details(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (storePackage != null && !storePackage.isEmpty()) {
            intent.setPackage(storePackage);
        }
        ctx.startActivity(intent);
    }
}
