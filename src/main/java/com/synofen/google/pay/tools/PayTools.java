/*
 * Keeps Google Play product details and saves each product's key fields as JSON in shared
 * preferences under the key "<productId>_GSON", so getProductData can later return them as a
 * string. saveProductDetails handles ProductDetails objects and also keeps them in memory for
 * getProductDetails, while saveProductDetailsV4 builds the same JSON shape from SkuDetails but
 * only writes it to preferences. Purchase success and failure calls are passed on to the
 * GooglePayCommon singleton.
 */
package com.synofen.google.pay.tools;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.fenletix.core.util.fastjson.JSON;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.manager.SdkManager;

import java.util.HashMap;
import java.util.Map;

public class PayTools {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance never sees a half-built
     * instance.
     */
    private static volatile PayTools instance = null;

        /**
         * Keyed by product id; saving the same id again replaces the earlier entry.
         */
        Map<String, ProductDetails> productDetailsMap = new HashMap<>();
        Map<String, String> googleQueryProductResult=new HashMap<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a second waiting thread from creating another.
     */
    public static PayTools getInstance() {
        if (instance == null) {
            synchronized (PayTools.class) {
                if (instance == null) {
                    instance = new PayTools();
                }
            }
        }
        return instance;
    }



    /**
     * Subscription fields are always written as false or empty, and the price comes from the
     * one-time purchase offer. Its price_amount_micros is the price times one million, so 0.99 is
     * stored as "990000".
     */
    public void saveProductDetails(ProductDetails productDetails) {
        productDetailsMap.put(productDetails.getProductId(), productDetails);
        Map<String, String> details = new HashMap<>();
        details.put("skuId", productDetails.getProductId());
        details.put("title", productDetails.getTitle());
        details.put("description", productDetails.getDescription());
        details.put("type", productDetails.getProductType());
        details.put("autoRenewing", String.valueOf(false));
        details.put("subscriptionPeriod", "");
        details.put("freeTrialPeriod", "");
        details.put("introductoryPriceCycles", "");
        details.put("price_amount_micros", String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
        details.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
             Logger.showLogD("eventPurchase ，saveProductDetails：" + productDetails.getProductId() + "_GSON,details:" + JSON.toJSONString(details));
             // Both save methods write the same key format, so whichever runs last for a product
             // id decides what getProductData returns.
             SpUtils.setSpString(SdkManager.getInstance().getActivity(), productDetails.getProductId() + "_GSON", JSON.toJSONString(details));
    }

    /**
     * Nothing is added to productDetailsMap here, so getProductDetails returns null for products
     * saved only through this path.
     */
    public void saveProductDetailsV4(SkuDetails skuDetails) {
        Map<String, String> detailsV4 = new HashMap<>();
        detailsV4.put("skuId", skuDetails.getSku());
        detailsV4.put("title", skuDetails.getTitle());
        detailsV4.put("description", skuDetails.getDescription());
        detailsV4.put("type", skuDetails.getType());
        detailsV4.put("autoRenewing", String.valueOf(false));
        detailsV4.put("subscriptionPeriod", "");
        detailsV4.put("freeTrialPeriod", "");
        detailsV4.put("introductoryPriceCycles", "");
        detailsV4.put("price_amount_micros", String.valueOf(skuDetails.getPriceAmountMicros()));
        detailsV4.put("price_currency_code", skuDetails.getPriceCurrencyCode());
            Logger.showLogD("eventPurchase ，saveProductDetailsV4：" + skuDetails.getSku() + "_GSON,details:" + JSON.toJSONString(detailsV4));
             SpUtils.setSpString(SdkManager.getInstance().getActivity(), skuDetails.getSku() + "_GSON", JSON.toJSONString(detailsV4));
    }

    /**
     * Returns null for any id that saveProductDetails has not stored during this process.
     */
    public ProductDetails getProductDetails(String sku) {
        if (productDetailsMap.containsKey(sku)) {
            return productDetailsMap.get(sku);
        }
        return null;

    }

    public String getProductData(String productid) {
        // Falls back to "" when no JSON has been saved for this id.
        String datalist = SpUtils.getSpString(SdkManager.getInstance().getActivity(), productid + "_GSON", "");
            Logger.showLogD("eventPurchase ，getProductData：" + productid + "_GSON , details: " + datalist);
        return datalist;
    }

    public void onPurchaseSuccess(int result, String msg, SDKProductState state, Object data) {
        GooglePayCommon.getInstance().onPurchaseSuccess(result, msg, state, data);
    }

    public void onPurchaseFailed(int result, String msg, SDKProductState state, Object data) {
        GooglePayCommon.getInstance().onPurchaseFailed(result, msg, state, data);
    }

    public Map<String, String> getGoogleQueryProductResult() {
        return googleQueryProductResult;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes the caller makes show up in
     * getGoogleQueryProductResult.
     */
    public void setGoogleQueryProductResult(Map<String, String> googleQueryProductResult) {
        this.googleQueryProductResult = googleQueryProductResult;
    }
}
