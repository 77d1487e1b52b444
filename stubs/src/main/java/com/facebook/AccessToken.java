/* Stand-in for the Facebook SDK's AccessToken: the token and user id of a Facebook login; the current one is kept in memory only. */
package com.facebook;

public final class AccessToken
{
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId)
    {
        this.token = token;
        this.userId = userId;
    }

    /**
     * The token of the last successful login, or null when nobody is logged in.
     */
    public static AccessToken getCurrentAccessToken()
    {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken)
    {
        // Only sets the static field; the Facebook SDK also saves the token to the device and
        // broadcasts the change.
        currentAccessToken = accessToken;
    }

    public String getToken()
    {
        return token;
    }

    public String getUserId()
    {
        return userId;
    }

    @Override
    public String toString()
    {
        return "AccessToken{userId=" + userId + "}";
    }
}
