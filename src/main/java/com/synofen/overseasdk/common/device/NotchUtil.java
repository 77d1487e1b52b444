/*
 * Decides whether the screen has a cutout. On API 28 and later it reads the DisplayCutout from
 * window insets. On older releases, hasNotchInScreen asks device makers' APIs through reflection
 * and a system feature check, and the first one that answers true wins. Every such probe catches
 * any Throwable and returns false. A device lacking a probe's class, method or property therefore
 * counts as having no notch.
 */
package com.synofen.overseasdk.common.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Notch (display cutout) detection.
 */
public class NotchUtil {

    /**
     * True when the insets report a display cutout (API 28+). Without insets, the activity's
     * current root insets are used; below API 28 or without any insets it is false.
     */
    public static boolean IsNotchScreen(Activity activity, WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = windowInsets;
        // getRootWindowInsets is null while the decor view is not attached, so calling this before
        // the window is shown gives false.
        if (insets == null && activity != null && activity.getWindow() != null) {
            insets = activity.getWindow().getDecorView().getRootWindowInsets();
        }
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }
        List<Rect> rects = cutout.getBoundingRects();
        // A cutout with no bounding rects does not count as a notch.
        return rects != null && !rects.isEmpty();
    }

    /**
     * True when the device has a notch. API 28+ asks the window insets; older devices are asked
     * through the vendor notch APIs of Huawei, Xiaomi, OPPO and vivo.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return IsNotchScreen(activity, null);
        }
        // The || chain stops at the first probe that answers true.
        return hasNotchHuawei(activity) || hasNotchXiaomi() || hasNotchOppo(activity) || hasNotchVivo(activity);
    }

    private static boolean hasNotchHuawei(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = cls.getMethod("hasNotchInScreen");
            // A null result would throw while unboxing; that is caught and gives false.
            return (Boolean) method.invoke(cls);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchXiaomi() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("getInt", String.class, int.class);
            // Reads the system property with 0 as default, so only a value of exactly 1 means a
            // notch.
            return (Integer) method.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchOppo(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchVivo(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = cls.getMethod("isFeatureSupport", int.class);
            // 0x20: the vivo feature flag for a notch.
            return (Boolean) method.invoke(cls, 0x20);
        } catch (Throwable e) {
            return false;
        }
    }
}
