/*
 * Stages of a product query or purchase, passed with purchase outcome callbacks.
 */
package com.synofen.google.pay.tools;

public enum SDKProductState {
    INIT,
    QUERY,
    QUERY_LST,
    PURCHASE,
    START_PURCHASE,
    CREATE,
    CONFIRM
}
