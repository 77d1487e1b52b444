/* Stand-in for the LINE SDK's LineLoginApi: the login intent points at an empty stand-in screen, and the result Intent's extras decide the outcome. No network. */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi
{
    private LineLoginApi()
    {
    }

    /**
     * An Intent for LineLoginActivity.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params)
    {
        // channelId and params are ignored in this stub, unlike the LINE SDK, whose login intent
        // carries them into its own login flow.
        return new Intent(context, LineLoginActivity.class);
    }

    /**
     * Reads the result Intent's String extras:
     * <ul>
     * <li>"user_id" and "access_token" both present: SUCCESS; the profile also takes
     * "display_name", "status_message" and "picture_url" (each null when missing);</li>
     * <li>else "error" present: INTERNAL_ERROR with that text as the error message;</li>
     * <li>else (no Intent, no extras): CANCEL.</li>
     * </ul>
     */
    public static LineLoginResult getLoginResultFromIntent(Intent data)
    {
        // A null Intent ends as CANCEL in this stub, unlike the LINE SDK, which answers a null
        // callback intent with an INTERNAL_ERROR result.
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null && extras.containsKey("user_id") && extras.containsKey("access_token"))
        {
            String picture = extras.getString("picture_url");
            LineProfile profile = new LineProfile(
                    extras.getString("user_id"),
                    extras.getString("display_name"),
                    picture != null ? Uri.parse(picture) : null,
                    extras.getString("status_message"));
            LineCredential credential = new LineCredential(new LineAccessToken(extras.getString("access_token")));
            return LineLoginResult.success(profile, credential);
        }
        if (extras != null && extras.containsKey("error"))
        {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, new LineApiError(extras.getString("error")));
        }
        return LineLoginResult.canceled();
    }
}
