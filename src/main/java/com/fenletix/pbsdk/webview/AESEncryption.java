/*
 * Adds no transformation of its own, so any change to EncryptUtils.encrypt also changes what the
 * payment page receives.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.overseasdk.common.EncryptUtils;

/**
 * Encrypts values sent to the web payment page (role id, order id).
 */
public class AESEncryption {

    /**
     * The same cipher as the SDK's passwords (EncryptUtils.encrypt, keyed by the configured sign
     * key). A null value gives "".
     */
    public static String encrypt(String value) {
        return EncryptUtils.encrypt(value);
    }
}
