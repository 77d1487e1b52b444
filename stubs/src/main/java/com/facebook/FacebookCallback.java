/* Stand-in for the Facebook SDK's FacebookCallback: the three ways a Facebook operation can end. */
package com.facebook;

public interface FacebookCallback<RESULT>
{
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
