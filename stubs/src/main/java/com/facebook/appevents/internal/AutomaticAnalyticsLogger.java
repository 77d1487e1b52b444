/* Stand-in for the Facebook SDK's AutomaticAnalyticsLogger: records each automatically logged purchase in memory (readable by tests) and writes it to the log. No network. */
package com.facebook.appevents.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AutomaticAnalyticsLogger
{
    private static final String TAG = "AutomaticAnalyticsLogger";
    private static final List<LoggedPurchase> LOGGED = new ArrayList<>();

    private AutomaticAnalyticsLogger()
    {
    }

    public static void logPurchase(String purchase, String skuDetails, boolean isSubscription)
    {
        // The Facebook SDK checks whether implicit purchase logging is on and sends an app event;
        // this stub only keeps the arguments and logs them.
        synchronized (LOGGED)
        {
            LOGGED.add(new LoggedPurchase(purchase, skuDetails, isSubscription));
        }
        Log.d(TAG, "logPurchase purchase=" + purchase + ", skuDetails=" + skuDetails
                + ", isSubscription=" + isSubscription);
    }

    /**
     * Test hook: every purchase logged so far, oldest first.
     */
    public static List<LoggedPurchase> getLoggedPurchases()
    {
        synchronized (LOGGED)
        {
            return Collections.unmodifiableList(new ArrayList<>(LOGGED));
        }
    }

    /**
     * Test hook: forgets the logged purchases.
     */
    public static void clearLoggedPurchases()
    {
        synchronized (LOGGED)
        {
            LOGGED.clear();
        }
    }

    /**
     * The arguments of one logPurchase call.
     */
    public static final class LoggedPurchase
    {
        private final String purchaseJson;
        private final String skuDetailsJson;
        private final boolean subscription;

        LoggedPurchase(String purchaseJson, String skuDetailsJson, boolean subscription)
        {
            this.purchaseJson = purchaseJson;
            this.skuDetailsJson = skuDetailsJson;
            this.subscription = subscription;
        }

        public String getPurchaseJson()
        {
            return purchaseJson;
        }

        public String getSkuDetailsJson()
        {
            return skuDetailsJson;
        }

        public boolean isSubscription()
        {
            return subscription;
        }

        @Override
        public String toString()
        {
            return "LoggedPurchase{purchase=" + purchaseJson + ", skuDetails=" + skuDetailsJson + "}";
        }
    }
}
