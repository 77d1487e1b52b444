package com.fenletix.pbsdk.webview;

import android.util.Base64;

import com.fenletix.core.util.pack.PackUtils;
import com.gs.sdk.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the web payment page (role id, order id).
 */
public class AESEncryption {

    /**
     * AES/CBC/PKCS5Padding with key = first 16 bytes of SHA-256(sign key) and IV = MD5(sign key),
     * where the sign key is the pack param gs_pbsdk2_sign_key. Output is Base64 without line
     * breaks. A null value gives "".
     */
    public static String encrypt(String value) {
        if (value == null) {
            return "";
        }
        try {
            String signKey = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_sign_key", "");
            if (signKey == null) {
                signKey = "";
            }
            byte[] keyBytes = signKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyBytes), 16), "AES");
            IvParameterSpec iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(keyBytes));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.d("AESEncryption failed: " + e.getMessage());
            return "";
        }
    }
}
