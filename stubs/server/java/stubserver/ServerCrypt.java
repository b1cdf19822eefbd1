package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the app's cipher: AES/CBC/PKCS5Padding, key = UTF-8 bytes of the key string
 * zero-padded to 16, random IV in front, Base64. SHARE_KEY is the key the app's share replies use.
 */
public final class ServerCrypt {

    public static final String SHARE_KEY = "lorbetec.app.key";

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + out.length);
        System.arraycopy(out, 0, all, 16, out.length);
        return Base64.getEncoder().encodeToString(all);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] all = Base64.getDecoder().decode(text);
        return new String(cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
