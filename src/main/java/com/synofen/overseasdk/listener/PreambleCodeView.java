/*
 * Login view type that adds no methods to the base login view interface.
 */
package com.synofen.overseasdk.listener;

public interface PreambleCodeView extends BaseLoginView {
}
