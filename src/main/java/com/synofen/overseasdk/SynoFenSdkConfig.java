/*
 * Holds per-game settings such as ids, keys, login-screen flags and the user and privacy page
 * addresses. Fields use underscore names matching their setters, while the getters use camel case.
 * Strings start as "" and both flags start as true, so a getter returns these defaults until the
 * matching setter assigns another value.
 */
package com.synofen.overseasdk;

public class SynoFenSdkConfig {
    private String game_id = "";
    private String sign_key = "";
    private String google_client_id = "";
    private String line_channel_id = "";
    /**
     * Defaults to true, so the login view shows unless it is turned off explicitly.
     */
    private boolean is_show_login_view = true;
    private String user_url = "";
    private String privacy_url = "";
    /**
     * Defaults to true, like the login-view flag.
     */
    private boolean is_show_switch_button = true;

    public String getGameId() {
        return game_id;
    }

    public String getSignKey() {
        return sign_key;
    }

    public String getUserUrl() {
        return user_url;
    }

    public String getPrivacyUrl() {
        return privacy_url;
    }

    public String getGoogleClientId() {
        return google_client_id;
    }

    public String getLineChannelId() {
        return line_channel_id;
    }

    public boolean isShowLoginView() {
        return is_show_login_view;
    }

    public boolean isShowSwitchButton() {
        return is_show_switch_button;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setSign_key(String sign_key) {
        this.sign_key = sign_key;
    }

    public void setGoogle_client_id(String google_client_id) {
        this.google_client_id = google_client_id;
    }

    public void setLine_channel_id(String line_channel_id) {
        this.line_channel_id = line_channel_id;
    }

    public void setIs_show_login_view(boolean is_show_login_view) {
        this.is_show_login_view = is_show_login_view;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public void setIs_show_switch_button(boolean is_show_switch_button) {
        this.is_show_switch_button = is_show_switch_button;
    }
}
