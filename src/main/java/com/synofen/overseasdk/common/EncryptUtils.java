/*
 * Static helpers over the Java crypto API: MD5 gives a hex digest, and encrypt derives an AES key
 * and IV from the configured sign key on every call and returns Base64 text. Both catch every
 * exception, log it and return an empty string, so callers get "" instead of an exception.
 */
package com.synofen.overseasdk.common;

import android.util.Base64;

import com.synofen.overseasdk.manager.SdkManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and encryption for request signing and passwords.
 */
public class EncryptUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text. A null text is hashed as "".
     */
    public static String MD5(String text) {
        try {
            byte[] digest = digest("MD5", text == null ? "" : text);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 and %02x pads it to two digits:
                // byte -1 becomes "ff" and 10 becomes "0a", and the 16 digest bytes give 32
                // characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.showLogD("md5 failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Encrypts a password before it is sent as "pwd": AES/CBC/PKCS5Padding, key = first 16 bytes
     * of SHA-256(sign key), IV = MD5(sign key), output Base64 without line breaks. The sign key is
     * the configured gs_pbsdk2_sign_key. A null password gives "".
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            String signKey = SdkManager.getInstance().getConfig().getSignKey();
            if (signKey == null) {
                signKey = "";
            }
            // SHA-256 gives 32 bytes and copyOf keeps the first 16, so the key is AES-128; the
            // 16-byte MD5 digest exactly fills the block-sized IV that CBC needs.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest("SHA-256", signKey), 16), "AES");
            IvParameterSpec iv = new IvParameterSpec(digest("MD5", signKey));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, so it can go into a form field or a JSON value
            // unchanged.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.showLogD("encrypt failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Would turn the concealed sign key into the signing secret. By project decision no decoder is
     * written: the key is returned as configured.
     */
    public static String secToNor(String text) {
        return text;
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
