/*
 * Wraps two calls of the Play Billing library's SkuDetails API. One is an asynchronous lookup of
 * in-app product details: results are cached through PayTools and then reported to a listener. The
 * other synchronously opens the purchase screen for one product. That purchase start ties the flow
 * to the current SDK user's MD5-hashed account and to the developer payload held in
 * GooglePayCommon, and it stores the caller's payload there when none is set yet. Both methods use
 * a BillingClient supplied by the caller.
 */
package com.synofen.google.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

import java.util.ArrayList;
import java.util.List;

public class GBApiV4 {
    /**
     * Result of querySkuDetails: onFailed gets 15 when the request list is empty, otherwise a
     * BillingResponseCode from the library.
     */
    public interface GBQuerySkuDetailListener{
        void onFailed(int code);
        void onSuccess(List<SkuDetails> skuList);
    }

    public static void querySkuDetails(final BillingClient billingClient, List<String> mSkuList, final GBQuerySkuDetailListener listener) {
        // A null or empty id list fails synchronously with code 15, before any billing call is
        // made.
        if (mSkuList == null || mSkuList.size() == 0) {
            listener.onFailed(15);
            return;
        }
        // The request builder gets a separate copy of the ids, not the caller's list object.
        List<String> skuList = new ArrayList<>();
        for(String p : mSkuList){
            skuList.add(p);
        }

        // The "inapp" type limits the lookup to one-time products, so subscription ids in the list
        // are not returned.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(skuList)
                .build();
        Logger.showLogD(GooglePayCommon.LogTAG +": V4, querySkuDetailsAsync for product count:" + mSkuList.size());
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Logger.showLogD(GooglePayCommon.LogTAG +": V4, querySkuDetails onSkuDetailsResponse called");
                // A missing result is reported as the library's generic ERROR code, since there is
                // no response code to pass on.
                if(null == billingResult) {
                    Logger.showLogD(GooglePayCommon.LogTAG +": V4, querySkuDetails: null BillingResult");
                    if(null != listener) {
                        listener.onFailed(BillingClient.BillingResponseCode.ERROR);
                    }
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                // Any code other than OK is passed to onFailed unchanged.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Logger.showLogD(GooglePayCommon.LogTAG +": V4, onSkuDetailsResponse failed result.: " + responseCode + " " + debugMessage);
                    if(null != listener) {
                        listener.onFailed(billingResult.getResponseCode());
                    }
                    return;
                }else{
                    Logger.showLogD(GooglePayCommon.LogTAG +": V4, onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }

                // An OK response with no products still ends in onFailed, and the code passed is
                // OK itself, so a listener sees onFailed(OK) for this case.
                if(null == skuDetailsList || skuDetailsList.size() == 0){
                    Logger.showLogD(GooglePayCommon.LogTAG +": V4, onSkuDetailsResponse: null SkuDetails list");
                    if(null != listener) {
                        listener.onFailed(billingResult.getResponseCode());
                    }
                    return;
                }

                // Every returned product is stored in PayTools before onSuccess runs, so the
                // listener can already read the cached details.
                for(SkuDetails item : skuDetailsList){
                    PayTools.getInstance().saveProductDetailsV4(item);
                }

                Logger.showLogD(GooglePayCommon.LogTAG +": V4, onSkuDetailsResponse: count " + skuDetailsList.size());
                if(null != listener) {
                    listener.onSuccess(skuDetailsList);
                }
            }
        });
    }

    public static boolean launchBillingFlow(final BillingClient billingClient, Activity activity, String payLoad, SkuDetails details){
        Logger.showLogD("GOOGLE-PAY-COMMON: V4 payment is ready to start，product ID: " + details.getSku());

        SynofenUserModel user = SdkManager.getInstance().getCurrentUser();
        Logger.showLogD("GOOGLE-PAY-COMMON: V4 payment is ready to start, user ID: " + EncryptUtils.MD5(user.getAccount() + ", " + GooglePayCommon.getInstance().getDeveloperLoad()));

        // The account field gets the MD5 of the account; the profile field below gets the stored
        // developer payload, not the hash.
        String strUid = EncryptUtils.MD5(user.getAccount());
        String strTid = GooglePayCommon.getInstance().getDeveloperLoad();

        // With no stored payload, the caller's payLoad is used and saved in GooglePayCommon, so
        // later event reports and the profile field carry the same value.
        if(TextUtils.isEmpty(strTid)){
            strTid =  payLoad;
            GooglePayCommon.getInstance().setDeveloperLoad(strTid);
        }

        BillingFlowParams flowParams;
        // If either value is empty, the flow is launched without account and profile fields rather
        // than with empty strings.
        if(TextUtils.isEmpty(strUid) || TextUtils.isEmpty(strTid)){
            flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();
        }else{
            flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .setObfuscatedAccountId(strUid)
                .setObfuscatedProfileId(GooglePayCommon.getInstance().getDeveloperLoad())
                .build();
        }

        // The returned boolean only says whether the purchase screen could be launched (OK); the
        // purchase outcome itself arrives later through the client's purchase updates.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
        int responseCode = billingResult.getResponseCode();
        Logger.showLogD(GooglePayCommon.LogTAG+": V4 payment start result： " + responseCode + " " + billingResult.getDebugMessage());

        return (responseCode == BillingClient.BillingResponseCode.OK);
    }
}
