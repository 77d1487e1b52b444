/* Stand-in for the LINE SDK's LineLoginResult: the outcome of a login, with credential and profile on success. */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult
{
    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    private LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile, LineCredential lineCredential,
                            LineApiError errorData)
    {
        this.responseCode = responseCode;
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    static LineLoginResult success(LineProfile profile, LineCredential credential)
    {
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, credential, LineApiError.DEFAULT);
    }

    static LineLoginResult canceled()
    {
        return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, LineApiError.DEFAULT);
    }

    static LineLoginResult error(LineApiResponseCode code, LineApiError error)
    {
        return new LineLoginResult(code, null, null, error);
    }

    public LineApiResponseCode getResponseCode()
    {
        return responseCode;
    }

    /**
     * Null unless the login succeeded.
     */
    public LineProfile getLineProfile()
    {
        return lineProfile;
    }

    /**
     * Null unless the login succeeded.
     */
    public LineCredential getLineCredential()
    {
        return lineCredential;
    }

    /**
     * Never null: LineApiError.DEFAULT when there was no error.
     */
    public LineApiError getErrorData()
    {
        return errorData;
    }
}
