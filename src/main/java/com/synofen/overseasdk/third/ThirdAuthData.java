/*
 * Carrier from a platform sign-in to ThirdCommon, which copies openID, token, email and
 * displayName into request parameters. toString builds a separate masked copy for event reports
 * and leaves the stored values untouched.
 */
package com.synofen.overseasdk.third;

import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSONObject;

import java.util.Map;

/**
 * What a third-party sign-in returns: the platform user id, its token (Google id token, LINE or
 * Facebook access token), and the email and display name when the platform gives them. String
 * fields start empty rather than null.
 */
public class ThirdAuthData {
    /**
     * The empty defaults let a flow that never sets email or name, such as the Facebook one, still
     * send "" for them.
     */
    private String openID = "";
    private String email = "";
    private String token = "";
    private String displayName = "";
    /**
     * Stays null unless a sign-in helper sets it; toString then prints platformSpecificData=null.
     */
    private JSONObject platformSpecificData;

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public JSONObject getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(JSONObject platformSpecificData) {
        this.platformSpecificData = platformSpecificData;
    }

    /**
     * Sent as an action-event description, so no token is written out: the token shows as "***"
     * when present, and so does every platform entry whose key contains "token" (id_token,
     * accessToken).
     */
    @Override
    public String toString() {
        //token不输出明文
        JSONObject platformData = null;
        if (platformSpecificData != null) {
            // A new object is filled, so masking never alters the stored platform data.
            platformData = new JSONObject();
            for (Map.Entry<String, Object> entry : platformSpecificData.entrySet()) {
                // Keys are lower-cased before the check. Example: {"id_token":"abc","sub":"1"}
                // prints as {"id_token":"***","sub":"1"}. A null key is never masked.
                boolean isToken = entry.getKey() != null && entry.getKey().toLowerCase().contains("token");
                platformData.put(entry.getKey(), isToken ? "***" : entry.getValue());
            }
        }
        // TextUtils.isEmpty covers both null and "". Either prints as token='', so readers can
        // tell whether a token exists without seeing it.
        return "{" +
                "openID='" + openID + '\'' +
                ", email='" + email + '\'' +
                ", token='" + (TextUtils.isEmpty(token) ? "" : "***") + '\'' +
                ", displayName='" + displayName + '\'' +
                ", platformSpecificData=" + platformData +
                '}';
    }
}
