/*
 * Handles the result of consuming a Play purchase. The lazily created singleton holds the purchase
 * given to setPurchase, which both the success path and the retry read. On success it picks the
 * product id from the purchase and forwards the purchase JSON and the cached product details to
 * the Facebook purchase event. On a lost service it asks PayHelper to reconnect. On other errors
 * it re-runs consumeAsync after 3 s, at most twice, then resets the counter.
 */
package com.synofen.google.pay.listener;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.event.FBInAppPurchaseAutoEvent;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.overseasdk.common.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SDKConsumeResponseListener implements ConsumeResponseListener {
    //重连机制
    private int retryCount = 0;
    private final int maxRetryCount = 3;
    private final int retryDelayMillis = 3000;
    /**
     * One shared field for all consumptions; the retry reads it when it runs, so a later
     * setPurchase changes which purchase a pending retry consumes.
     */
    private Purchase purchase;
    //单例模式
    private static volatile SDKConsumeResponseListener instance;

    public SDKConsumeResponseListener() {
    }

    public static SDKConsumeResponseListener getInstance() {
        if (instance == null) {
            synchronized (SDKConsumeResponseListener.class) {
                if (instance == null) {
                    instance = new SDKConsumeResponseListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onConsumeResponse: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage() + ", retryCount：" + retryCount);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // With several products the loop keeps the last non-empty id, e.g. ["a", "", "b"]
            // gives "b"; if none is non-empty the id stays "".
            String productId = "";
            for (String product : purchase.getProducts()) {
                if (!TextUtils.isEmpty(product)) {
                    productId = product;
                }
            }
            FBInAppPurchaseAutoEvent.eventPurchase(purchase.getOriginalJson(), PayTools.getInstance().getProductData(productId));
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                // Reconnection is delegated without changing retryCount.
                PayHelper.getInstance().createConnection(6);
            } else {
                if (++retryCount < maxRetryCount) {
                    retryConnection();
                } else {
                    // After the third failed attempt no retry is scheduled and the counter returns
                    // to 0, so the next failed consumption again gets two retries.
                    retryCount = 0;
                }
            }
        }

    }

    /**
     * Only the delayed consumeAsync runs on the new scheduler; its thread exits after that task
     * because shutdown follows immediately.
     */
    public void retryConnection() {
        // googleApi连接失败后，尝试重新连接
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        if (retryCount < maxRetryCount) {
            // 仅在达到最大重连次数之前进行重连
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // 重新消耗商品
                    PayHelper.getInstance().consumeAsync(purchase);
                }
            }, retryDelayMillis, TimeUnit.MILLISECONDS);

        }
        // 关闭ScheduledExecutorService以释放资源，已提交的任务仍会执行
        scheduler.shutdown();
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
