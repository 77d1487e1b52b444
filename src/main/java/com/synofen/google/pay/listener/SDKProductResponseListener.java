/*
 * Handles the product-details result for a single purchase and, on success, starts the Play
 * purchase flow. The caller sets the product id with setSkuId before querying, and retryConnection
 * re-queries that same id. On an OK result every returned product is cached in PayTools. An empty
 * list is reported as a failed QUERY; otherwise the first product is reported to analytics and
 * passed to launchBillingFlow. An unsupported feature falls back to the older SKU query with
 * GooglePayCommon's getDeveloperLoad() value, and other errors report a failed QUERY.
 */
package com.synofen.google.pay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.event.SynoFenEvent;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SDKProductResponseListener implements ProductDetailsResponseListener {

    //重连机制
    private int retryCount = 0;
    private int maxRetryCount = 3;
    private int retryDelayMillis = 3000;

    /**
     * A single shared field, so a new setSkuId before a pending retry fires changes the product
     * that retry queries.
     */
    private String skuId;

    //单例模式
    private static volatile SDKProductResponseListener instance;

    public static SDKProductResponseListener getInstance() {
        if (instance == null) {
            synchronized (SDKProductResponseListener.class) {
                if (instance == null) {
                    instance = new SDKProductResponseListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        Logger.showLogD("onProductDetailsResponse: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage() + ", retryCount：" + retryCount);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (ProductDetails productDetails : productDetailsList) {
                PayTools.getInstance().saveProductDetails(productDetails);
            }
            // 未查到任何商品时按查询失败处理
            if (productDetailsList.isEmpty()) {
                PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "查询商品失败", SDKProductState.QUERY, null);
                // This return keeps report and launchBillingFlow from calling get(0) on an empty
                // list, which would throw.
                return;
            }
            //查询商品信息成功，继续 flow-1：actionReport
            Logger.showLogD("GOOGLE-PAY-COMMON: Query product information successfully：A total of " + productDetailsList.size() + " products were found ,first product is ：" + productDetailsList.get(0).getProductId());
            // Only the first product is used even when the query returns more; the log above
            // records the total count.
            ProductDetails productDetails = productDetailsList.get(0); //默认从列表中取第一个
            // Reporting comes first, so the query-success event and the pay action are sent before
            // the billing flow starts.
            report(productDetails);
            PayHelper.getInstance().launchBillingFlow(productDetails);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                PayHelper.getInstance().querySkuDetailsV4(GooglePayCommon.getInstance().getDeveloperLoad());
            } else {
                //查询失败
                //查询商品信息失败ProductDetailsResponseListener
                PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "查询商品失败", SDKProductState.QUERY, null);
            }
        }
    }

    /**
     * getSkuId() is read when the task fires, 3 s after scheduling, and the thread exits
     * afterwards because the scheduler is shut down at once.
     */
    public void retryConnection() {
        // googleApi连接失败后，尝试重新连接
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        if (retryCount < maxRetryCount) {
            // 仅在达到最大重连次数之前进行重连
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // 重新查询商品详情
                    PayHelper.getInstance().queryProductDetailsAsync(getSkuId());
                }
            }, retryDelayMillis, TimeUnit.MILLISECONDS);

        }
        // 关闭ScheduledExecutorService以释放资源，已提交的任务仍会执行
        scheduler.shutdown();
    }

    /**
     * 获取要查询的sku
     */
    public String getSkuId() {
        return skuId;
    }

    /**
     * 查询商品信息前要传递商品id
     */
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }


    private void report(ProductDetails productDetails) {
        Logger.showLogD("GOOGLE-PAY-COMMONreport analytics and action");
        // Locale.US symbols force a dot separator whatever the device locale, and the pattern
        // gives two decimals, e.g. 1990000 micros / 1000000f formats as 1.99 and 5000000 as 5.00.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String offerPrice = "";
        // PRICE stays an empty string when the product has no one-time offer.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            offerPrice = df.format(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f);
        }
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info1: " + df.format(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f));
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info2: " + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info3: " + productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info4: " + productDetails.getTitle());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info4-1111: " + productDetails.getProductId());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info5: " + productDetails.getDescription());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info6: " + productDetails.getProductType());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info7: " + productDetails.getName());
        Logger.showLogD("GOOGLE-PAY-COMMON: launchBillingFlow product info8: " + productDetails.getOneTimePurchaseOfferDetails().zza());
        // This map becomes onEventResult's otherMap, so ID, PRICE, CURRENCY_CODE and DESC sit
        // beside the standard analytics keys in one record.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ID", productDetails.getProductId());
        hashMap.put("PRICE", offerPrice);
        hashMap.put("CURRENCY_CODE", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        hashMap.put("DESC", productDetails.getDescription());
        // The order id passed is GooglePayCommon's getDeveloperLoad() value and the SKU model also
        // comes from GooglePayCommon, not from the returned product.
        SynoFenEvent.getInstance().onEventResult("1", SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_SUCCESS_ID, SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_SUCCESS, "查询商品成功", GooglePayCommon.getInstance().getDeveloperLoad(), GooglePayCommon.getInstance().getSkuDetails(), hashMap);
        // A separate pay action is recorded through ActionReportTools with code "0".
        ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "0", "支付平台商品校验");
    }
}
