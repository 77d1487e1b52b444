/*
 * Resolves SDK resources by name at run time through Resources.getIdentifier in the host app's
 * package, so code needs no compiled R constants. Every lookup goes through getIdentifier, which
 * turns a null context or name into 0. getColorValue and getString then stop at 0 instead of
 * passing it on to Resources.
 */
package com.synofen.overseasdk.common;

import android.content.Context;

/**
 * Looks up the SDK's resources by name at run time. A null context or an unknown name gives 0
 * (and "" for strings).
 */
public class ResUtils {

    public static int getId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getLayoutId(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getIdentifier(ctx, name, "drawable");
    }

    public static int getStyleId(Context ctx, String name) {
        return getIdentifier(ctx, name, "style");
    }

    public static int getAnimId(Context ctx, String name) {
        return getIdentifier(ctx, name, "anim");
    }

    /**
     * The color resource id, not the color value.
     */
    public static int getColorId(Context ctx, String name) {
        return getIdentifier(ctx, name, "color");
    }

    /**
     * The ARGB color value.
     */
    @SuppressWarnings("deprecation")
    public static int getColorValue(Context ctx, String name) {
        int id = getColorId(ctx, name);
        // Resources throws for an id it cannot find, so an unknown name returns 0 here instead of
        // a color.
        if (id == 0) {
            return 0;
        }
        return ctx.getResources().getColor(id);
    }

    /**
     * The resolved text, or "" for a null context or an unknown name.
     */
    public static String getString(Context ctx, String name) {
        int id = getIdentifier(ctx, name, "string");
        if (id == 0) {
            return "";
        }
        return ctx.getResources().getString(id);
    }

    private static int getIdentifier(Context ctx, String name, String type) {
        if (ctx == null || name == null) {
            return 0;
        }
        // The lookup uses ctx.getPackageName(), so the resources must be merged into the host
        // app's package. getIdentifier gives 0 when the name is not there.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
