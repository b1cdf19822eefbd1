/*
 * Formats a count of seconds as hours, minutes and seconds.
 */
package app.core.common;

import java.util.Locale;

/**
 * 倒计时文字
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /** 秒数 -> HH:mm:ss */
    public static String formatTime(long seconds) {
        long s = Math.max(0, seconds);
        // For example, 3725 gives "01:02:05". Negative values show as 00:00:00, and hours above 99
        // take more than two digits.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}
