/*
 * Marker view type that adds nothing to the base view actions.
 */
package com.synofen.overseasdk.listener;

public interface BindEmailWithCodeView extends BaseView {
}
