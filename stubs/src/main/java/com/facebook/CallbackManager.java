/* Stand-in for the Facebook SDK's CallbackManager: the game's onActivityResult is handed to it, and it passes results of Facebook screens to the registered callbacks. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager
{
    /**
     * Returns true when the request code belongs to a registered Facebook callback (which then
     * handled the result).
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory
    {
        private Factory()
        {
        }

        public static CallbackManager create()
        {
            return new CallbackManagerImpl();
        }
    }
}
