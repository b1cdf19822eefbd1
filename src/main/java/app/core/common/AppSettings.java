/*
 * Gathers small static helpers: the login check against the saved user id, one flag read under
 * many names, clipboard access, URL encoding and image-address repair, size and bold-text
 * formatting, share settings kept in PrefsUtil, and substring matching of task page URLs. Apart
 * from testHeader and the preferences it writes, nothing here holds state.
 */
package app.core.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.lorbetec.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * 剪贴板、URL 编码、分享配置、测试请求头开关等
 */
public final class AppSettings {

    private static final String KEY_SHARE_PKG = "share_app_package";
    private static final String KEY_SHARE_APP_ID = "share_app_wx_app_id";
    private static final String KEY_MINI_PROGRAM_1 = "mini_program_id_1";
    private static final String KEY_MINI_PROGRAM_2 = "mini_program_id_2";

    /** 为 true 时请求带测试请求头 wzreqhk2020 */
    public static boolean testHeader = false;

    private AppSettings() {
    }

    // ---- 登录 ----

    public static boolean isLogin() {
        // Logged in means a user id has been saved. AppConfig returns "" otherwise.
        return !"".equals(AppConfig.INSTANCE.getUserId());
    }

    // ---- 测试请求头开关 ----

    public static boolean isDebug() {
        // All eight accessors in this group return testHeader, so one assignment switches every
        // one of them. The ctx parameter of the overload is ignored.
        return testHeader;
    }

    public static boolean isDebug(Context ctx) {
        return testHeader;
    }

    public static boolean isDebugMode() {
        return testHeader;
    }

    public static boolean isTestMode() {
        return testHeader;
    }

    public static boolean isTest() {
        return testHeader;
    }

    public static boolean isWzHeaderEnabled() {
        return testHeader;
    }

    public static boolean shouldSendWzHeader() {
        return testHeader;
    }

    public static boolean needsExtraHeader() {
        return testHeader;
    }

    // ---- 剪贴板 ----

    public static void copyToClipboard(String text, Context ctx) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was on the clipboard. The "text" label is only the clip's description.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copy(String text, Context ctx) {
        copyToClipboard(text, ctx);
    }

    public static String readClipboard(Context ctx) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // An empty clipboard, a clip with no items, or a first item with no text (for example one
        // holding only a URI) all give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static String clipboardText(Context ctx) {
        return readClipboard(ctx);
    }

    // ---- 编码 ----

    /** URL 编码 (UTF-8) */
    public static String encode(String text) {
        try {
            // Null becomes "". URLEncoder uses form encoding, so spaces become "+": "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String encodeUrl(String url) {
        return encode(url);
    }

    public static String formatContent(String content) {
        // The content is trimmed before encoding, so leading and trailing spaces never reach the
        // result.
        return encode(content == null ? "" : content.trim());
    }

    /** 以 // 开头的图片地址补上 https: */
    public static String fixImageUrl(String url) {
        if (url != null && url.startsWith("//")) {
            // Null, and any address that already has a scheme, come back unchanged.
            return "https:" + url;
        }
        return url;
    }

    public static String getImageUrl(String url) {
        return fixImageUrl(url);
    }

    public static String formatSize(int bytes) {
        if (bytes < 1024) {
            // Counts below 1024 are shown as they are. For example, 1536 gives "1.50KB" and
            // 3145728 gives "3.00MB". Locale.US keeps the dot as the decimal point.
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
    }

    /** 一对 "/" 包住的文字加粗, "/" 本身不显示 */
    public static SpannableString toSpannable(String text) {
        String s = text == null ? "" : text;
        int start = s.indexOf('/');
        int end = s.lastIndexOf('/');
        // With no slash, or only one (first and last index are equal), the text is left as it is,
        // slash included.
        if (start < 0 || start == end) {
            return new SpannableString(s);
        }
        SpannableString span = new SpannableString(s.replace("/", ""));
        // Removing the first slash shifts the later characters left by one, so the bold run ends
        // at end - 1. For example, "a/bc/d" gives "abcd" with "bc" (indexes 1 to 3) in bold.
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    // ---- 分享配置 ----

    public static void saveShareApp(String pkg, String wxAppId) {
        // Both values are read back by getWechatPkg and getWechatAppId. A null value removes its
        // key, through PrefsUtil.put.
        PrefsUtil.put(MyApplication.mappContext, KEY_SHARE_PKG, pkg);
        PrefsUtil.put(MyApplication.mappContext, KEY_SHARE_APP_ID, wxAppId);
    }

    public static void saveShareConfig(String pkg, String wxAppId) {
        saveShareApp(pkg, wxAppId);
    }

    public static void setAppInfo(String pkg, String wxAppId) {
        saveShareApp(pkg, wxAppId);
    }

    public static String getWechatPkg() {
        // Returns "" when saveShareApp has not run.
        return PrefsUtil.getString(MyApplication.mappContext, KEY_SHARE_PKG, "");
    }

    public static String getWechatAppId() {
        return PrefsUtil.getString(MyApplication.mappContext, KEY_SHARE_APP_ID, "");
    }

    public static void putMiniProgramIds(String first, String second) {
        PrefsUtil.put(MyApplication.mappContext, KEY_MINI_PROGRAM_1, first);
        PrefsUtil.put(MyApplication.mappContext, KEY_MINI_PROGRAM_2, second);
    }

    // ---- 任务页面地址匹配 ----

    /** url 含有广告主地址 pattern */
    public static boolean matchUrl(String url, String pattern) {
        // The arguments are passed to matchSingle in the opposite order.
        return matchSingle(pattern, url);
    }

    public static boolean matchSingle(String pattern, String url) {
        // String.contains("") is true, so null or blank patterns are rejected first and can never
        // match every URL. The pattern is trimmed before the test.
        return url != null && pattern != null && !pattern.trim().isEmpty() && url.contains(pattern.trim());
    }

    public static boolean matchAny(List<String> patterns, String url) {
        // An empty list gives false, and a null list throws.
        for (String pattern : patterns) {
            if (matchSingle(pattern, url)) {
                return true;
            }
        }
        return false;
    }
}
