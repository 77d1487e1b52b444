/*
 * Runs a countdown on a main-looper Handler that posts one Runnable again each second and sends
 * each value through its TimeChange.
 */
package com.synofen.overseasdk.common.code;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown in whole seconds. It runs on the main looper and tells its watchers the remaining
 * seconds as text once a second, ending with "0".
 */
public class SecondsTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeChange timeChange = new TimeChange();
    /**
     * Read and changed only on the main thread, by tick and by the runnable that start posts.
     */
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeChange.notifyWatchers(String.valueOf(remaining));
            if (remaining > 0) {
                remaining--;
                // The chain posts again only while the count is above zero, so it ends after "0"
                // is sent: start(3) sends 3, 2, 1, 0.
                handler.postDelayed(this, 1000);
            }
        }
    };

    SecondsTimer() {
    }

    public TimeChange getTimeChange() {
        return timeChange;
    }

    /**
     * Starts, or restarts, the countdown: watchers get "seconds" right away on the main thread,
     * then one less each second down to "0". A value of 0 or below sends only "0".
     */
    public void start(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removing any pending tick first means a restart never leaves two chains running.
                handler.removeCallbacks(tick);
                remaining = Math.max(seconds, 0);
                tick.run();
            }
        });
    }
}
