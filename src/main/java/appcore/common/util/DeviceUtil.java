/*
 * Hashes ANDROID_ID and Build.MODEL joined by '|', so the value is the same on every call while
 * ANDROID_ID is unchanged.
 */
package appcore.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device digest sent with the welfare-task requests.
 */
public class DeviceUtil {

    /** MD5 (32 lower-case hex digits) of the device's ANDROID_ID plus its model. */
    @SuppressLint("HardwareIds")
    public static String getMd5(Context context) {
        // ANDROID_ID can come back null; the concatenation then hashes the text "null|" plus the
        // model instead of failing.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String text = androidId + "|" + android.os.Build.MODEL;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as positive, and %032x pads it back to 32
            // digits, which keeps leading zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
