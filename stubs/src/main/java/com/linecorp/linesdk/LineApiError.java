/* Stand-in for the LINE SDK's LineApiError: the error message of a failed LINE call (DEFAULT when there was none). */
package com.linecorp.linesdk;

public class LineApiError
{
    public static final LineApiError DEFAULT = new LineApiError(null);

    private final String message;

    public LineApiError(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "LineApiError{message='" + message + "'}";
    }
}
