/*
 * Receives one SDK event as a map of string keys to string values.
 */
package com.synofen.google.pay.callback;

import java.util.Map;

public interface ISdkSendEventListener {

    void onEvent(Map<String,String> sdkEvent);
}
