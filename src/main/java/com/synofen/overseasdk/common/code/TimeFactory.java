/*
 * Caches SecondsTimer instances by kind in a static map and creates each one on its first request.
 */
package com.synofen.overseasdk.common.code;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared countdown per kind, so watchers added and removed with the same kind meet
 * the same countdown. Kind 0 is the email verification code countdown.
 */
public class TimeFactory {

    private static final Map<Integer, SecondsTimer> TIMERS = new HashMap<>();

    /**
     * Synchronized so two first calls for the same kind cannot create two timers. Timers are never
     * removed from the map.
     */
    public static synchronized SecondsTimer creator(int kind) {
        SecondsTimer timer = TIMERS.get(kind);
        if (timer == null) {
            timer = new SecondsTimer();
            TIMERS.put(kind, timer);
        }
        return timer;
    }
}
