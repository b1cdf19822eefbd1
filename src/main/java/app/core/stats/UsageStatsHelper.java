/*
 * Static helper with a single check; it only reads device state.
 */
package app.core.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the device can report app usage time: UsageStatsManager exists (API 21+) and a settings
 * screen lets the user grant usage access.
 */
public class UsageStatsHelper {

    public static boolean hasUsageStats(Context context) {
        // A null context or an API level below 21 returns false before the package manager is
        // touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || context == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // True only when some activity resolves the usage-access settings intent, so a device
        // without that screen gives false even on API 21 or later.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
