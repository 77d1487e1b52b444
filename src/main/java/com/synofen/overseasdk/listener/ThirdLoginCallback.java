/*
 * Callback that receives only a success response as a string and has no failure method.
 */
package com.synofen.overseasdk.listener;

public interface ThirdLoginCallback {
    void onSuccess(String response);
}
