/*
 * Forwards a completed in-app purchase to the Facebook SDK's automatic purchase logger. It does so
 * only when that SDK already holds app settings for the current application id and automatic
 * app-event logging is enabled. eventPurchase takes the purchase and the product details as JSON
 * strings and logs them. It then checks that gate in isFacebookAuto and hands both strings
 * unchanged to logPurchase.
 */
package com.synofen.google.pay.event;

import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.synofen.overseasdk.common.Logger;

public class FBInAppPurchaseAutoEvent {
    public static void eventPurchase(String purchase,String skuDetails) {
        boolean facebookAuto = isFacebookAuto();
        Logger.showLogD("eventPurchase , Facebook purchase：" + purchase);
        Logger.showLogD("eventPurchase , Facebook skuDetails：" + skuDetails);
        Logger.showLogD("eventPurchase , Facebook Whether to open automatic payment dotting：" + facebookAuto);
        if (facebookAuto) {
            logPurchase(purchase,skuDetails);
        }
    }

    private static void logPurchase(String purchase, String productDetails) {
        AutomaticAnalyticsLogger.logPurchase(
                purchase,
                productDetails,
                false
        );
    }

    private static boolean isFacebookAuto() {
        String applicationId = FacebookSdk.getApplicationId();
        Logger.showLogD("eventPurchase ,localAppID: " + applicationId);
        FetchedAppSettings localSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(applicationId);
        Logger.showLogD("eventPurchase ,localSettings: " + localSettings);
        // With no settings held for this app id the purchase is skipped, whatever the auto-log
        // flag says.
        if (localSettings == null) {
            return false;
        }
        // The settings object is only null-checked; the flag alone decides once settings exist.
        boolean localAuthEnable = FacebookSdk.getAutoLogAppEventsEnabled();
        Logger.showLogD("eventPurchase ,localAuthEnable: " + localAuthEnable);
        return localAuthEnable;
    }
}
