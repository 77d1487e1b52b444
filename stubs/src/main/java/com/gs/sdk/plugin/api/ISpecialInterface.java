/*
 * Stand-in for the host game SDK framework's ISpecialInterface: a plug-in that answers named
 * "special" calls from the game (e.g. "platform:accountInfo").
 */
package com.gs.sdk.plugin.api;

import android.app.Activity;

import com.fenletix.core.util.dev.SDKParams;

public interface ISpecialInterface {

    void callSpecailFunc(Activity activity, String method, SDKParams sdkParams);
}
