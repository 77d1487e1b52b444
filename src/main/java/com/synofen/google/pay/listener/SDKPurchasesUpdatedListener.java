package com.synofen.google.pay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.Logger;

import java.util.List;
import java.util.Objects;

/**
 * <h1>Description:</h1>
 * 支付结果接收类
 * <p>
 * - 如果支付时，正常返回，则在这里进行支付监听，没有其他操作
 */
public class SDKPurchasesUpdatedListener implements PurchasesUpdatedListener {

    private static volatile SDKPurchasesUpdatedListener instance;

    public static SDKPurchasesUpdatedListener getInstance() {
        if (instance == null)
            synchronized (SDKPurchasesUpdatedListener.class) {
                if (instance == null) {
                    instance = new SDKPurchasesUpdatedListener();
                }
            }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(final BillingResult result, final List<Purchase> list) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onPurchasesUpdated: " + result.getResponseCode() + ", " + result.getDebugMessage());

        int responseCode = result.getResponseCode();
        // The default branch covers every non-OK response code, such as USER_CANCELED, so each one
        // reaches PayTools as a failure with that code.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // only OK response code can be returned list
                if (list != null) {
                    for (Purchase purchase : list) {
                        // 这里的写法是，按单单子来的，就按单消耗
                        handlePurchase(purchase);
                    }
                } else {
                    Logger.showLogD("Google pay response is OK, But the payment item returned by Google is null");
                    // The failure is reported with code OK, so PayTools receives responseCode 0
                    // together with a failure callback.
                    reportBillingError(responseCode, new Throwable(result.getDebugMessage()));
                }
                break;
            default:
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
     * Each purchase in the list is handled on its own, so a list of two purchases yields two
     * separate PayTools callbacks.
     */
    private void handlePurchase(Purchase purchase) {
        // 处理支付后流程
        // - 根据订单状态，可以在这里消耗，一般来说都只做成功监听
        //  - 只要是在这里触发了回调，那么我们就要区分是可用支付还是已支付，区分之后通知上层结果
        GooglePayCommon.getInstance().setDeveloperLoad(Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedProfileId());
        // A state other than PURCHASED is reported as failure code 13, with the numeric purchase
        // state appended to the message text.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            PayTools.getInstance().onPurchaseSuccess(
                    0,
                    "支付成功",
                    SDKProductState.PURCHASE,
                    purchase
            );
        } else {
            PayTools.getInstance().onPurchaseFailed(
                    13,
                    "支付失败，支付状态" + purchase.getPurchaseState(),
                    SDKProductState.PURCHASE,
                    null);
        }
    }
}
