/*
 * Screen setup shared by the SDK's windows: sticky immersive full screen for activities and
 * dialogs, a fixed font scale so the system font size does not resize SDK layouts, and system bar
 * heights from framework dimensions. A lazily created singleton with no state besides constants.
 * attachBaseContext forces the scale by wrapping a context; getResources and invokeResource change
 * an existing Resources in place.
 */
package com.synofen.overseasdk.common.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Singleton for full-screen windows, a fixed font scale for SDK screens, and system bar heights.
 */
public class ScreenUtils {

    /**
     * Font scale applied by invokeResource, the same value the SDK activities use.
     */
    private static final float DEFAULT_FONT_SCALE = 1.0f;

    /**
     * STABLE together with the LAYOUT_ flags lets content lie under the bars without moving when
     * they show. IMMERSIVE_STICKY hides bars again after the user swipes them in.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static ScreenUtils getInstance() {
        return ScreenUtilsHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, which gives lazy creation that is
     * thread-safe without locking.
     */
    private static class ScreenUtilsHolder {
        private static final ScreenUtils INSTANCE = new ScreenUtils();
    }

    private ScreenUtils() {
    }

    /**
     * Hides the status and navigation bars (sticky immersive) and lets the content use the cutout
     * area on API 28+.
     */
    @SuppressWarnings("deprecation")
    public void setFullScreen(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window extend into the cutout on the short screen edges instead
            // of leaving that strip empty.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Same bar hiding for a dialog window, so showing the dialog does not bring the bars back.
     */
    @SuppressWarnings("deprecation")
    public void setDialogScreen(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Returns res with its font scale set to fontScale. Called from Activity.getResources(), so it
     * works on res only and never calls context.getResources().
     */
    @SuppressWarnings("deprecation")
    public Resources getResources(Context context, Resources res, float fontScale) {
        Configuration config = res.getConfiguration();
        if (config.fontScale != fontScale) {
            // Copies the configuration so that only fontScale differs.
            Configuration newConfig = new Configuration(config);
            newConfig.fontScale = fontScale;
            // Changes res in place, so later lookups through it, including views inflated
            // afterwards, use the new scale. The context parameter is not used.
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * A context whose configuration has the given font scale, for Activity.attachBaseContext.
     */
    public Context attachBaseContext(Context context, float fontScale) {
        Configuration config = context.getResources().getConfiguration();
        // When the scale already matches, the same context is returned and no wrapper is made.
        if (config.fontScale == fontScale) {
            return context;
        }
        Configuration newConfig = new Configuration(config);
        newConfig.fontScale = fontScale;
        // Returns a new context with its own Resources; the original configuration is left
        // unchanged.
        return context.createConfigurationContext(newConfig);
    }

    /**
     * Applies the SDK font scale (1.0) to the activity's resources before SDK views are inflated
     * into it.
     */
    public void invokeResource(Activity activity) {
        if (activity == null) {
            return;
        }
        getResources(activity, activity.getResources(), DEFAULT_FONT_SCALE);
    }

    /**
     * Status bar height in pixels from the system resources, or 0 if unknown.
     */
    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    /**
     * Navigation bar height in pixels from the system resources, or 0 if unknown.
     */
    public int getNavBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private int getSystemDimension(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 for an unknown name, so a system without this dimension reports 0
        // px.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
