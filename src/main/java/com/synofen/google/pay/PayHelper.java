/*
 * Wraps one lazily created Google Play BillingClient so the SDK can connect, look up in-app
 * products, open the purchase screen, list owned purchases and consume them. createConnection
 * builds the client and must run before any other call here, since every query goes through
 * billingService. Most results arrive asynchronously in the listener singletons passed to the
 * client. This class reports directly only on a cached-product hit, on launch results and on the
 * V4 fallback paths, which use GBApiV4 with SkuDetails. skuID, products and isConnection are
 * shared state written by one method and read by another.
 */
package com.synofen.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.synofen.google.pay.event.SynoFenEvent;
import com.synofen.google.pay.listener.SDKBillingClientStateListener;
import com.synofen.google.pay.listener.SDKConsumeResponseListener;
import com.synofen.google.pay.listener.SDKProductDetailsResponseListener;
import com.synofen.google.pay.listener.SDKProductResponseListener;
import com.synofen.google.pay.listener.SDKPurchasesResponseListener;
import com.synofen.google.pay.listener.SDKPurchasesUpdatedListener;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayHelper
{

    /**
     * 私有变量定义
     */
    private static volatile PayHelper instance = null;
    /**
     * Stays null until createConnection runs, so any query, launch or consume called earlier
     * dereferences null.
     */
    private volatile BillingClient billingService;
    private volatile BillingClient.Builder builder;
    /**
     * Remembered by the single-product query and read again by querySkuDetailsV4, so that fallback
     * only targets the right product if queryProductDetailsAsync(String) ran first.
     */
    private String skuID;
    /**
     * Set to "v4" by both V4 paths and forwarded to GooglePayCommon; nothing in this class sets it
     * back.
     */
    private String purchaseVersion = "";
    /**
     * Guard for createConnection: once true, every later createConnection call returns at once
     * until setConnection(false) clears it.
     */
    private boolean isConnection = false;
    /**
     * Product ids used by the V4 list query; setProducts replaces the reference rather than
     * copying the list.
     */
    private List<String> products = new ArrayList<>();
    private boolean isQueryProducts = false;

    /**
     * Double-checked locking; the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static PayHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (PayHelper.class)
            {
                if (instance == null)
                {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    public BillingClient getBillingService()
    {
        return this.billingService;
    }

    /**
     * Google支付连接初始化
     * @param time 连接次数
     */
    public void createConnection(int time)
    {
        // Returning here also skips reconnecting a client that has dropped to DISCONNECTED, as
        // long as the flag stays set.
        if (getInstance().isConnection())
        {
            return;
        }
        // Set before any work, so a second caller arriving during setup hits the early return
        // instead of building or connecting again.
        getInstance().setConnection(true);
        if (null == this.billingService)
        {
            synchronized (PayHelper.class)
            {
                // Re-checked under the class lock so two threads passing the outer null test build
                // only one client.
                if (null == this.billingService)
                {
                    // The current activity serves as the client's context, so SdkManager must
                    // already hold an activity.
                    this.builder = BillingClient.newBuilder(SdkManager.getInstance().getActivity());
                    this.billingService = this.builder.setListener(SDKPurchasesUpdatedListener.getInstance())
                            .enablePendingPurchases().build();
                }
                else
                {
                    // When another thread built the client first, the listener is only set again
                    // on the saved builder.
                    this.builder.setListener(SDKPurchasesUpdatedListener.getInstance());
                }
            }
        }
        else
        {
            this.builder.setListener(SDKPurchasesUpdatedListener.getInstance());
        }
        // The time argument is used only in this log line.
        Logger.showLogD("GOOGLE-PAY-COMMON: google service connect state：" + this.billingService.getConnectionState() + ",time：" + time);
        // A connection starts only from DISCONNECTED or CLOSED, so a client that is already connecting
        // or connected is not restarted.
        if (this.billingService.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED || BillingClient.ConnectionState.CLOSED == this.billingService.getConnectionState())
        {
            synchronized (PayHelper.class)
            {
                this.billingService.startConnection(SDKBillingClientStateListener.getInstance());
            }
        }
    }

    /**
     * 查询商品
     * @param skuID 商品ID
     */
    public void queryProductDetailsAsync(String skuID)
    {
        // Stored before the cache check so querySkuDetailsV4 can reuse the id on either branch.
        this.skuID = skuID;
        // A cached ProductDetails lets the purchase start at once, skipping the network query.
        if (PayTools.getInstance().getProductDetails(skuID) != null)
        {
            ProductDetails productDetails = PayTools.getInstance().getProductDetails(skuID);
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // Micros are divided by one million, for example 4990000 gives 4.99 and formats as
            // "4.99". Locale.US keeps the dot as the decimal separator, and the price is empty
            // when there is no one-time offer.
            String showPrice = productDetails.getOneTimePurchaseOfferDetails() != null ? decimalFormat.format((float) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000) : "";
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("ID", productDetails.getProductId());
            eventMap.put("PRICE", showPrice);
            eventMap.put("CURRENCY_CODE", productDetails.getOneTimePurchaseOfferDetails() != null ? productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() : "");
            eventMap.put("DESC", productDetails.getDescription());
            SynoFenEvent.getInstance().onEventResult("1", SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_SUCCESS_ID,
                    "SDK_PAY_QUERY_PRODUCT_SUCCESS", "查询商品成功",
                    GooglePayCommon.getInstance().getDeveloperLoad(),
                    GooglePayCommon.getInstance().getSkuDetails(), eventMap);

            ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "0", "支付平台商品校验");
            this.launchBillingFlow(productDetails);
            return;
        }
        // On a cache miss Play is asked about this single INAPP id; SDKProductResponseListener
        // handles the reply.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(skuID)
                .setProductType(BillingClient.ProductType.INAPP).build();
        List<QueryProductDetailsParams.Product> productDetailsParams = new ArrayList<>();
        productDetailsParams.add(product);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productDetailsParams).build();
        billingService.queryProductDetailsAsync(queryProductDetailsParams, SDKProductResponseListener.getInstance());
    }

    /**
     * 查询已购列表
     */
    public void queryPurchasesAsync()
    {
        // Only INAPP purchases are listed; the reply goes to SDKPurchasesResponseListener.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingService.queryPurchasesAsync(params, SDKPurchasesResponseListener.getInstance());
    }

    /**
     * 调用支付界面
     * @param productDetails 商品详情
     */
    public void launchBillingFlow(ProductDetails productDetails)
    {
        // Needs a logged-in user, because getAccount() is called on this model without a null
        // check.
        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(EncryptUtils.MD5(userModel.getAccount()))
                .setObfuscatedProfileId(GooglePayCommon.getInstance().getDeveloperLoad()).build();
        // 启动支付并返回启动支付界面后的支付结果（唤醒支付界面，并不代表支付成功）
        BillingResult billingResult = billingService.launchBillingFlow(SdkManager.getInstance().getActivity(), billingFlowParams);
        // OK here only means the payment screen opened; the real purchase outcome reaches
        // SDKPurchasesUpdatedListener later.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            PayTools.getInstance().onPurchaseSuccess(billingResult.getResponseCode(),"The Payment interface is successfully pulled", SDKProductState.START_PURCHASE, null);
            return;
        }
        // The raw Play response code is forwarded unchanged, without going through getSDKCode.
        PayTools.getInstance().onPurchaseFailed(billingResult.getResponseCode(),"The Payment interface pull failed", SDKProductState.START_PURCHASE, null);
    }

    public List<String> getProducts()
    {
        return products;
    }

    public void setProducts(List<String> products)
    {
        this.products = products;
    }

    public void setQueryProducts(boolean queryProducts) {
        isQueryProducts = queryProducts;
    }

    /**
     * 查询商品列表详情
     */
    public void queryProductDetailsAsync(List<String> products)
    {
        // Set before the request is sent, so isQueryProducts() reads true while the reply is still
        // pending.
        isQueryProducts = true;
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Each id becomes an INAPP product entry; an empty input produces an empty product list.
        for (String product : products)
        {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product).setProductType(BillingClient.ProductType.INAPP).build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingService.queryProductDetailsAsync(queryProductDetailsParams,
                SDKProductDetailsResponseListener.getInstance());
    }

    /**
     * 商品消耗
     */
    public void consumeAsync(Purchase purchase)
    {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The listener singleton keeps the purchase so its consume callback knows which purchase
        // the token belonged to.
        SDKConsumeResponseListener.getInstance().setPurchase(purchase);
        billingService.consumeAsync(consumeParams, SDKConsumeResponseListener.getInstance());
    }

    public void querySkuDetailsV4ForList()
    {
        Logger.showLogD("GOOGLE-PAY-COMMON: Switch to V4 query");
        purchaseVersion = "v4";
        GooglePayCommon.getInstance().setPurchaseVersion(purchaseVersion);
        // Queries the ids held in the products field, so setProducts must have supplied them
        // beforehand.
        GBApiV4.querySkuDetails(billingService, products, new GBApiV4.GBQuerySkuDetailListener()
        {
            @Override
            public void onSuccess(List<SkuDetails> skuDetails)
            {
                SynoFenEvent.getInstance().onEvent(SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_SUCCESS_ID, "SDK_PAY_QUERY_PRODUCT_SUCCESS",
                        "查询商品成功", GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails());
                ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "0", "支付平台商品校验");

                List<HashMap<String, String>> productList = new ArrayList<>();
                for (SkuDetails skuDetail : skuDetails) {
                    // Parsing example: "US$4.99" keeps only digits, commas and dots, giving PRICE
                    // "4.99". CURRENCY is what remains once that is removed, "US$", and SHOW_PRICE
                    // removes the currency again, giving "4.99". A value like "€1.234,56" keeps
                    // both separators, giving "1.234,56".
                    String originalPriceStr = skuDetail.getOriginalPrice();
                    HashMap<String, String> productInfo = new HashMap<>(3);
                    productInfo.put("ID", skuDetail.getSku());
                    String priceStr = originalPriceStr.replaceAll("[^\\d,.]", "");
                    productInfo.put("PRICE", priceStr);
                    productInfo.put("CURRENCY", originalPriceStr.replace(priceStr, ""));
                    productInfo.put("SHOW_PRICE", originalPriceStr.replace(productInfo.get("CURRENCY"), ""));
                    productInfo.put("CURRENCY_CODE", skuDetail.getPriceCurrencyCode());
                    productInfo.put("DESC", skuDetail.getDescription());
                    // Duplicate SKUs are dropped: an entry is added only if no earlier entry has
                    // the same ID, so the first occurrence wins.
                    boolean isSame = false;
                    for (HashMap<String, String> hashMap : productList) {
                        if (hashMap.get("ID").equals(skuDetail.getSku())) {
                            isSame = true;
                        }
                    }
                    if (!isSame) {
                        productList.add(productInfo);
                    }
                }
                // Reports code 0 with state QUERY_LST and the deduplicated list of maps.
                PayTools.getInstance().onPurchaseSuccess(0, "V4 product query success", SDKProductState.QUERY_LST, productList);
            }
            @Override
            public void onFailed(int errorCode) {
                SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_FAILED_ID, "SDK_PAY_QUERY_PRODUCT_FAILED",
                        "查询商品失败", errorCode, "V4 product query failed", GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails());
                ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "1", "支付平台商品校验");
                // List-query failures are tagged QUERY_LST, while the single-product V4 failure
                // below uses QUERY.
                PayTools.getInstance().onPurchaseFailed(errorCode, "V4 product query failed", SDKProductState.QUERY_LST, null);
            }
        });
    }

    /**
     * 使用 Google V4 版本支付
     */
    public void querySkuDetailsV4(final String payloader)
    {
        //转换统计上报版本
        Logger.showLogD("GOOGLE-PAY-COMMON: Switch to V4 payment");
        // The single-product fallback queries only the skuID stored by the last
        // queryProductDetailsAsync(String) call.
        purchaseVersion = "v4";
        GooglePayCommon.getInstance().setPurchaseVersion(purchaseVersion);

        //查询 V4 版本的商品
        List<String> ids = new ArrayList<>();
        ids.add(skuID);

        GBApiV4.querySkuDetails(billingService, ids, new GBApiV4.GBQuerySkuDetailListener()
        {
            /**
             * 查询成功使用 GBApiV4 进行支付
             * @param skuDetailList skuDetail列表
             */
            @Override
            public void onSuccess(List<SkuDetails> skuDetailList)
            {
                // Only the first returned SkuDetails is used; its price string is reported as
                // given, not converted from micros.
                SkuDetails skuDetail = skuDetailList.get(0);
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("ID", skuDetail.getSku());
                eventMap.put("PRICE", skuDetail.getPrice());
                eventMap.put("CURRENCY_CODE", skuDetail.getPriceCurrencyCode());
                eventMap.put("DESC", skuDetail.getDescription());
                SynoFenEvent.getInstance().onEventResult("1", SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_SUCCESS_ID,
                        "SDK_PAY_QUERY_PRODUCT_SUCCESS", "查询商品成功",
                        GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails(), eventMap);
                ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "0", "支付平台商品校验");
                // Purchase goes through GBApiV4 with the caller's payloader instead of the
                // ProductDetails-based launchBillingFlow above.
                GBApiV4.launchBillingFlow(billingService, SdkManager.getInstance().getActivity(), payloader, skuDetail);
            }

            /**
             * 查询失败上报事件
             * @param errorCode 失败错误码
             */
            @Override
            public void onFailed(int errorCode)
            {
                SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_FAILED_ID,
                        "SDK_PAY_QUERY_PRODUCT_FAILED", "查询商品失败", errorCode,
                        "V4 product query failed", GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails());
                ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "1", "支付平台商品校验");
                // Failure here reports state QUERY, unlike the QUERY_LST used by the list variant.
                PayTools.getInstance().onPurchaseFailed(errorCode, "V4 product query failed", SDKProductState.QUERY, null);
            }
        });
    }

    /**
     * Maps Play billing response codes to SDK error codes one by one. Any other code, OK included,
     * falls to DEFAULT_FAILED.
     */
    public int getSDKCode (int code) {
        if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_BILLING_UNAVAILABLE;
        } else if (code == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_DEVELOPER_ERROR;
        } else if (code == BillingClient.BillingResponseCode.ERROR) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_ERROR;
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_ITEM_ALREADY_OWNED;
        } else if (code == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_FEATURE_NOT_SUPPORTED;
        } else if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_ITEM_NOT_OWNED;
        } else if (code == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_ITEM_UNAVAILABLE;
        } else if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_SERVICE_DISCONNECTED;
        } else if (code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_SERVICE_TIMEOUT;
        } else if (code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_SERVICE_UNAVAILABLE;
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            return SynoFenConstants.ERROR_CODE_GOOGLE_PAY_USER_CANCELED;
        } else {
            return SynoFenConstants.DEFAULT_FAILED;
        }
    }

    public boolean isConnection() {
        return isConnection;
    }

    /**
     * Passing false is the only way to let createConnection run its setup and connect again.
     */
    public void setConnection(boolean connection) {
        isConnection = connection;
    }

    public boolean isQueryProducts() {
        return isQueryProducts;
    }
}
