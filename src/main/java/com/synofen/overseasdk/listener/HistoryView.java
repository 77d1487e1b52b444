/*
 * Login view type whose only extra method is a hook for refreshing its displayed content.
 */
package com.synofen.overseasdk.listener;

public interface HistoryView extends BaseLoginView {
    void refreshHistoryFragmenView();
}
