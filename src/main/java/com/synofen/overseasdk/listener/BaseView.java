/*
 * Base view interface with loading start/stop and back-press hooks that the other screen
 * interfaces extend.
 */
package com.synofen.overseasdk.listener;

public interface BaseView {
    void startLoading();

    void endLoading();

    void backPress();
}
