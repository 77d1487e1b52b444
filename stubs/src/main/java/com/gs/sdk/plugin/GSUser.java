/*
 * Stand-in for the host game SDK framework's GSUser: the host's user module. Here it keeps the
 * channel name/version a plug-in reports and the current role params the host (game) sets.
 */
package com.gs.sdk.plugin;

import android.util.Log;

import com.gs.sdk.params.RoleParams;

public class GSUser {
    private static final String TAG = "GSUser";
    private static final GSUser INSTANCE = new GSUser();

    private String channelName;
    private String channelVersion;
    private RoleParams roleParams;

    public static GSUser getInstance() {
        return INSTANCE;
    }

    public void setChannelName(String channelName) {
        Log.d(TAG, "setChannelName: " + channelName);
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelVersion(String channelVersion) {
        Log.d(TAG, "setChannelVersion: " + channelVersion);
        this.channelVersion = channelVersion;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    /**
     * The role the game reported last; null until the host sets one.
     */
    public RoleParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams;
    }
}
