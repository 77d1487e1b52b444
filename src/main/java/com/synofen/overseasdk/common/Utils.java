/*
 * Stateless helpers for the SDK screens. They read manifest meta-data and asset text, give the app
 * label and screen width, mask user ids and emails for display, and check email and password
 * input. Each method stands alone; getAssetConfigs only forwards to ParamsUtil. The masking and
 * check methods return "" or false for null input instead of throwing.
 */
package com.synofen.overseasdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.synofen.overseasdk.net.ParamsUtil;

import java.util.regex.Pattern;

/**
 * Small helpers: manifest meta-data, asset text, app name, screen width, masking of ids and
 * emails for display, and input checks.
 */
public class Utils {

    /**
     * A local part of letters, digits and ._%+-, then @, then a domain of letters, digits, dots or
     * hyphens ending in a dot and at least two letters. matches() requires the whole text to fit
     * this form.
     */
    private static final Pattern MAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Password length bounds, inclusive; the failure text
     * play_best_register_login_password_hint_text states the same 6-20 rule.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * The application meta-data value as text, or "" when the context, the meta-data or the key is
     * missing.
     */
    @SuppressWarnings("deprecation")
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data values may be ints, booleans or strings. String.valueOf turns any of them
            // into text, so an int 123 comes back as "123".
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The text of an asset, looked up in the assets root and then in assets/sdk/, as ParamsUtil
     * reads sdk_params.json. Returns null when neither location can be read.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        return ParamsUtil.getInstance().getAssetParamsConfig(context, fileName);
    }

    /**
     * The application label.
     */
    public static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /**
     * Current screen width in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Masks a user id for display: "1234567890" becomes "123****890", "12345" becomes "1***5".
     * Ids of up to 2 characters are returned as they are; null gives "".
     */
    public static String hideUserID(String userId) {
        if (userId == null) {
            return "";
        }
        int length = userId.length();
        if (length <= 2) {
            return userId;
        }
        if (length <= 6) {
            // From 3 to 6 characters only the first and last stay, with one star for each
            // character between: "abc" gives "a*c".
            StringBuilder builder = new StringBuilder().append(userId.charAt(0));
            for (int i = 1; i < length - 1; i++) {
                builder.append('*');
            }
            return builder.append(userId.charAt(length - 1)).toString();
        }
        // Above 6 characters the first three and last three stay, with always four stars between:
        // "1234567" gives "123****567".
        return userId.substring(0, 3) + "****" + userId.substring(length - 3);
    }

    /**
     * Masks the local part of an email for display: "player01@mail.com" becomes
     * "pla****@mail.com", "ab@mail.com" becomes "a****@mail.com". Text that is not an email
     * (guest label, nickname) is returned as it is; null gives "".
     */
    public static String hideEmailInfo(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        // 0 means the text starts with @ and -1 means it has no @. Both are returned unmasked.
        if (at <= 0) {
            return email;
        }
        int keep = at > 3 ? 3 : 1;
        return email.substring(0, keep) + "****" + email.substring(at);
    }

    /**
     * True when the text has the form of an email address.
     */
    public static boolean REGULAR_MAIL(String mail) {
        return mail != null && MAIL_PATTERN.matcher(mail).matches();
    }

    /**
     * True when the password has 6 to 20 characters.
     */
    public static boolean REGULAR_PASSWORD_LENGTH(String password) {
        // Length counts UTF-16 chars, so 6 and 20 pass while 5 and 21 fail.
        return password != null
                && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= PASSWORD_MAX_LENGTH;
    }
}
