/*
 * Stand-in for the host game SDK framework's user result (what FENLETIX.getUtResult() returns):
 * the logged-in user's id, names and token. The empty result (no-arg constructor) stands for
 * "nobody is logged in" and answers empty strings.
 */
package com.gs.sdk;

public class UtResult {
    private final String userId;
    private final String userName;
    private final String token;

    /**
     * The empty result: every getter answers "".
     */
    public UtResult() {
        this("", "", "");
    }

    /**
     * A logged-in user. The SDK user name is the same as the user name.
     */
    public UtResult(String userId, String userName, String token) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
        this.token = token == null ? "" : token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSdkUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UtResult{userId='" + userId + "', userName='" + userName + "'}";
    }
}
