/*
 * Stand-in for the host game SDK framework's GSActivityUtils: the top activity is the game activity
 * that the host gave FENLETIX.
 */
package com.gs.sdk.utils;

import android.app.Activity;

import com.gs.sdk.FENLETIX;

public class GSActivityUtils {

    public static Activity getTopActivity() {
        return FENLETIX.getInstance().getContext();
    }
}
