/*
 * Stand-in for the host game SDK framework's GSLogger: debug lines go to android.util.Log.
 */
package com.fenletix.core.util.log;

import android.util.Log;

public class GSLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
