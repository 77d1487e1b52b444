package com.synofen.overseasdk.common.code;

/**
 * Receives countdown ticks from TimeChange.
 */
public interface SecondsWatcher {

    /**
     * @param seconds remaining seconds as text; "0" when the countdown has ended
     */
    void updateSeconds(String seconds);
}
