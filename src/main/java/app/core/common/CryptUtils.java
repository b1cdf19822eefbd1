/*
 * Encrypts and decrypts UTF-8 text with one AES key built when the object is created. Each encrypt
 * call makes a fresh random IV, so equal inputs give different outputs, and decrypt reads the IV
 * back from the first 16 bytes.
 */
package app.core.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's cipher: AES/CBC/PKCS5Padding. The key is the UTF-8 bytes of the first key string,
 * cut or zero-padded to 16 bytes. A random IV goes in front of the cipher text and the whole is
 * Base64 text. The native xz-crypt library behind XzCrypt does the same with KEY, so replies
 * encrypted with KEY open with either.
 */
public final class CryptUtils {

    /** Key of the share replies (GET_SHARE_DATA, INF_SHARE_AP), shared with xz-crypt. */
    public static String KEY = "lorbetec.app.key";

    private final SecretKeySpec key;

    private CryptUtils(String key) {
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    /**
     * Only keys[0] is used, and an empty array throws.
     */
    public static CryptUtils create(String[] keys) {
        return new CryptUtils(keys[0]);
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is 16 IV bytes followed by the cipher text. For example, a 5-byte text
            // pads to 16 cipher bytes, giving 32 bytes in all and 44 Base64 characters.
            byte[] all = Arrays.copyOf(iv, 16 + out.length);
            System.arraycopy(out, 0, all, 16, out.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (GeneralSecurityException e) {
            // Security exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** Returns "" when the text is not cipher text of this key. */
    public String decrypt(String text) {
        try {
            byte[] all = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Bad Base64, or input shorter than 16 bytes, throws IllegalArgumentException. A body
            // whose length is not a multiple of 16, or whose padding fails, throws
            // GeneralSecurityException. Both end in "".
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
