/* Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user's id, email, id token and profile. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Unlike Google's class, this stub has no getServerAuthCode, getAccount or getGrantedScopes
 * methods and cannot be passed as a Parcelable.
 */
public class GoogleSignInAccount
{
    private final String id;
    private final String email;
    private final String idToken;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String email, String idToken, String displayName, String givenName,
                        String familyName, Uri photoUrl)
    {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId()
    {
        return id;
    }

    public String getEmail()
    {
        return email;
    }

    public String getIdToken()
    {
        return idToken;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getGivenName()
    {
        return givenName;
    }

    public String getFamilyName()
    {
        return familyName;
    }

    /**
     * Null when the account has no photo.
     */
    public Uri getPhotoUrl()
    {
        return photoUrl;
    }
}
