/*
 * Keeps the watcher list of one countdown and sends each tick to every watcher on it.
 */
package com.synofen.overseasdk.common.code;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watchers of one countdown. Adding the same watcher twice keeps one entry.
 */
public class TimeChange {

    /**
     * Copy-on-write lets a watcher remove itself or others inside updateSeconds without breaking
     * the loop in notifyWatchers.
     */
    private final List<SecondsWatcher> watchers = new CopyOnWriteArrayList<>();

    public void addWatcher(SecondsWatcher watcher) {
        if (watcher != null && !watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeWatcher(SecondsWatcher watcher) {
        watchers.remove(watcher);
    }

    void notifyWatchers(String seconds) {
        for (SecondsWatcher watcher : watchers) {
            watcher.updateSeconds(seconds);
        }
    }
}
