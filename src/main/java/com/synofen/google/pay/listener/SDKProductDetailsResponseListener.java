/*
 * Handles the result of a Play product-details query for a list of products. On success it caches
 * every returned product in PayTools and turns each into a string map of id, price parts, currency
 * code and description. It drops repeats by product id and reports the list under the QUERY_LST
 * state. If the feature is unsupported it falls back to PayHelper's older list query, and other
 * errors report 查询商品失败. retryConnection re-queries PayHelper's current products after 3 s while
 * the counter is below three.
 */
package com.synofen.google.pay.listener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SDKProductDetailsResponseListener implements ProductDetailsResponseListener {

    //重连机制
    private int retryCount = 0;
    private int maxRetryCount = 3;
    private int retryDelayMillis = 3000;


    //单例模式
    private static volatile SDKProductDetailsResponseListener instance;

    public static SDKProductDetailsResponseListener getInstance() {
        if (instance == null) {
            synchronized (SDKProductDetailsResponseListener.class) {
                if (instance == null) {
                    instance = new SDKProductDetailsResponseListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        Logger.showLogD("GOOGLE-PAY-COMMON: onProductDetailsResponse: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage() + ", retryCount：" + retryCount);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Caching runs over the raw list, repeats included, before the map list is built.
            for (ProductDetails productDetails : productDetailsList) {
                PayTools.getInstance().saveProductDetails(productDetails);
            }
            List<HashMap<String, String>> arrayList = new ArrayList<>();
            for (ProductDetails productDetails : productDetailsList) {
                HashMap<String, String> productStringMap = getStringStringHashMap(productDetails);
                // A linear scan of the maps already kept makes the first product with a given id
                // win, e.g. ids a, b, a yield maps for a and b only.
                boolean isHasFlag = false;
                for (HashMap<String, String> itemMap : arrayList) {
                    if (itemMap.get("ID").equals(productDetails.getProductId())) {
                        isHasFlag = true;
                    }
                }
                if (!isHasFlag) {
                    arrayList.add(productStringMap);
                }
            }
            PayTools.getInstance().onPurchaseSuccess(billingResult.getResponseCode(), "获取商品详情成功", SDKProductState.QUERY_LST, arrayList);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                // Falls back to the older SKU-details list query instead of reporting a failure.
                PayHelper.getInstance().querySkuDetailsV4ForList();
            } else {
                //查询失败
                //查询商品信息失败ProductDetailsResponseListener
                PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(), "查询商品失败", SDKProductState.QUERY_LST, null);
            }
        }
    }

    /**
     * The product list is read from PayHelper when the task runs, 3 s later, not when it is
     * scheduled.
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
                    PayHelper.getInstance().queryProductDetailsAsync(PayHelper.getInstance().getProducts());

                }
            }, retryDelayMillis, TimeUnit.MILLISECONDS);

        }
        // 关闭ScheduledExecutorService以释放资源，已提交的任务仍会执行
        scheduler.shutdown();
    }


    /**
     * Splits the store-formatted price by text rather than by the micros amount, e.g. "US$1.99"
     * gives PRICE "1.99", CURRENCY "US$" and SHOW_PRICE "1.99"; the product must have one-time
     * offer details.
     */
    private static HashMap<String, String> getStringStringHashMap(ProductDetails productDetails) {
        String offerPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        HashMap<String, String> sku = new HashMap<>(3);
        sku.put("ID", productDetails.getProductId());
        // Digits, commas and dots are all kept, so a grouped price such as "1.234,56 €" keeps
        // "1.234,56" and CURRENCY becomes the remaining " €".
        String priceValue = offerPrice.replaceAll("[^\\d,.]", "");//只保留数字、逗号和点
        sku.put("PRICE", priceValue);
        sku.put("CURRENCY", offerPrice.replace(priceValue, ""));
        String priceStr = offerPrice.replace(sku.get("CURRENCY"), "");
        sku.put("SHOW_PRICE", priceStr);
        // CURRENCY_CODE is the ISO 4217 code from the offer, independent of the symbol text parsed
        // into CURRENCY.
        sku.put("CURRENCY_CODE", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        sku.put("DESC", productDetails.getDescription());
        return sku;
    }
}
