package com.synofen.google.pay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.Logger;

import java.util.List;
import java.util.Objects;

/**
 * <h1>Description:</h1>
 * 查询 GP 支付平台 监听类
 * <p>
 * <h1>note</h1>
 * 此方法将只查询 未发货，未消耗的订单信息
 *
 * <li>onQueryPurchasesResponse，查询并消耗丢单
 */
public class SDKPurchasesResponseListener implements PurchasesResponseListener {

    /**
     * Volatile, so a thread that reads a non-null reference outside the lock sees a fully built
     * listener.
     */
    private static volatile SDKPurchasesResponseListener instance;

    public static SDKPurchasesResponseListener getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (instance == null)
            synchronized (SDKPurchasesResponseListener.class) {
                if (instance == null) {
                    instance = new SDKPurchasesResponseListener();
                }
            }
        return instance;
    }

    @Override
    public void onQueryPurchasesResponse(final BillingResult result, final List<Purchase> list) {
        Logger.showLogD("GOOGLE-PAY-COMMON: Lost order query results: " + result.getResponseCode() + ", " + result.getDebugMessage()
                + ", There are  " + list.size() + "items not consumed");
        // 查询哪里有丢单，做消耗实现

        int responseCode = result.getResponseCode();
        // Codes not named in any case, such as FEATURE_NOT_SUPPORTED, leave the switch with no
        // PayTools callback at all.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:

                for (Purchase purchase : list) {
                    // 这里坐消耗处理
                    handlePurchase(purchase);
                }

                break;

            // ITEM_ALREADY_OWNED gets the same failure report as the grouped codes below. The
            // debug message is wrapped in a Throwable so PayTools receives both the text and an
            // exception object.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                reportBillingError(responseCode, new Throwable(result.getDebugMessage()));
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                reportBillingError(responseCode, new Throwable(result.getDebugMessage()));
                break;
        }
    }

    /**
     * 处理支付调用失败
     *
     * @param responseCode
     * @param throwable
     */
    private void reportBillingError(int responseCode, Throwable throwable) {
        PayTools.getInstance().onPurchaseFailed(responseCode, throwable.getMessage(), SDKProductState.PURCHASE, throwable);
    }

    /**
     * 处理丢单尝试流程
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        // Throws NullPointerException at the next line's requireNonNull when the purchase has no
        // account identifiers, so neither PayTools callback runs for that purchase.
        Logger.showLogD("GOOGLE-PAY-COMMON: handlePurchase: " + purchase.getPurchaseState());
        // 记录缓存
        GooglePayCommon.getInstance().setDeveloperLoad(Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedProfileId());
        // Only PURCHASED counts as success. A PENDING or UNSPECIFIED_STATE purchase is reported as
        // failure code 13 with no purchase object attached.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 获取支付信息，如果支付成功，直接通知发货，并进行消耗
            PayTools.getInstance().onPurchaseSuccess(
                    0,
                    "支付成功",
                    SDKProductState.PURCHASE,
                    purchase
            );
        } else {
            PayTools.getInstance().onPurchaseFailed(
                    13,
                    "支付失败，支付状态失败",
                    SDKProductState.PURCHASE,
                    null
            );
        }
    }
}
