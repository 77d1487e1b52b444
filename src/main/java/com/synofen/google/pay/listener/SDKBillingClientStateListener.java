/*
 * Receives the Play Billing connection result and reports it to PayTools under the INIT state. A
 * double-checked lazy singleton keeps a retry counter that each failed setup increments. While the
 * counter is below three, a failure schedules a reconnect through PayHelper after 100 ms. The
 * third failure reports connect failed. A successful setup reports connect success.
 */
package com.synofen.google.pay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SDKBillingClientStateListener implements BillingClientStateListener {
    //重连机制
    private int retryCount = 0;
    /**
     * retryCount starts at 0 and is pre-incremented on failure, so setup failures 1 and 2 trigger
     * a retry and failure 3 reports failure.
     */
    private int maxRetryCount = 3;
    private int retryDelayMillis = 100;


    //单例模式
    private static volatile SDKBillingClientStateListener instance;

    public static SDKBillingClientStateListener getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (SDKBillingClientStateListener.class) {
                if (instance == null) {
                    instance = new SDKBillingClientStateListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onBillingSetupFinished: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage() + ", retryCount：" + retryCount + "，maxRetryCount：" + maxRetryCount);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PayTools.getInstance().onPurchaseSuccess(billingResult.getResponseCode(), "connect success", SDKProductState.INIT, null);
        } else {
            if (++retryCount < maxRetryCount) {
                retryConnection();
            } else {
                PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "connect failed", SDKProductState.INIT, null);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // nothing need to do
    }

    /**
     * Each call creates its own single-thread scheduler; calling shutdown straight after schedule
     * refuses new tasks but still runs the delayed one, so the thread ends once the reconnect task
     * finishes.
     */
    public void retryConnection() {
        // googleApi连接失败后，尝试重新连接
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        if (retryCount < maxRetryCount) {
            // 仅在达到最大重连次数之前进行重连
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // 进行重新连接操作
                    //初始化
                    PayHelper.getInstance().setConnection(false);
                    // Runs on the scheduler thread, not the billing callback thread, after the
                    // connection flag has been reset.
                    PayHelper.getInstance().createConnection(5);
                }
            }, retryDelayMillis, TimeUnit.MILLISECONDS);

        }
        // 关闭ScheduledExecutorService以释放资源，已提交的任务仍会执行
        scheduler.shutdown();
    }
}
