/* Stand-in for the LINE SDK's LineProfile: the logged-in user's id, name, status message and picture. */
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile
{
    private final String userId;
    private final String displayName;
    private final Uri pictureUrl;
    private final String statusMessage;

    public LineProfile(String userId, String displayName, Uri pictureUrl, String statusMessage)
    {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.statusMessage = statusMessage;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Null when the user has no picture.
     */
    public Uri getPictureUrl()
    {
        return pictureUrl;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }
}
