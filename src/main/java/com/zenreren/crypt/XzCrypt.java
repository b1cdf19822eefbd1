/*
 * Loads the xz-crypt native library at class initialization and exposes its string encrypt and
 * decrypt.
 */
package com.zenreren.crypt;

import androidx.annotation.Keep;

@Keep
public class XzCrypt {

    static {
        try {
            System.loadLibrary("xz-crypt");
        } catch (Throwable e) {
            // A load failure is only printed, so the class still initializes and any later native
            // call throws UnsatisfiedLinkError.
            e.printStackTrace();
        }
    }

    public native String encrypt(String data);

    public native String decrypt(String data);
}
