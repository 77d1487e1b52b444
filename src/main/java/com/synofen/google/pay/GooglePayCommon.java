/*
 * Drives the SDK's payment and product-query flows on top of PayHelper and GooglePayService, and
 * turns their stage results into SdkManager results, analytics events and action reports. pay()
 * and querySkuDetails() record what was asked, then either act at once when billing is connected
 * or ask PayHelper to connect. onPurchaseSuccess and onPurchaseFailed receive each stage, keyed by
 * SDKProductState, and move the flow on: INIT leads to order creation or a query, CREATE to a
 * product lookup, PURCHASE to confirmation and CONFIRM to the final result. The state these calls
 * share is the current SkuModel, the developer payload, the isPaying flag and a loading dialog.
 */
package com.synofen.google.pay;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.google.pay.callback.CallBack;
import com.synofen.google.pay.event.SynoFenEvent;
import com.synofen.google.pay.listener.SDKProductResponseListener;
import com.synofen.google.pay.service.GooglePayService;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SkuModel;
import com.synofen.overseasdk.view.widget.LoadingDailog;

import java.util.HashMap;
import java.util.List;

public class GooglePayCommon {
    public final static String LogTAG = "GOOGLE-PAY-COMMON";
    /**
     * Payload shared with GBApiV4 and used as the order id in reports; empty means none, and it is
     * cleared after a failure and after a completed payment.
     */
    private String developerLoad = "";
    private String purchaseVersion = "v6";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile GooglePayCommon instance;
    private final GooglePayService payService;
    /**
     * Besides showing progress, whether this dialog is showing is what the INIT stage uses to
     * decide that a payment still waits for its order.
     */
    private LoadingDailog dialog;
    private SkuModel skuDetails;
    /**
     * Set by pay() and cleared by whichever of a CONFIRM success or handleCallback runs first, so
     * the game gets at most one pay result per pay() call.
     */
    private boolean isPaying = false;
    /**
     * Only stored and returned here.
     */
    private CallBack<List<HashMap<String,String>>> queryCallback;

    public static GooglePayCommon getInstance() {
        if (instance == null) {
            synchronized (GooglePayCommon.class) {
                if (instance == null) {
                    instance = new GooglePayCommon();
                }
            }
        }
        return instance;
    }

    /**
     * Each construction requests a billing connection with argument 1; pay, onResume and
     * querySkuDetails pass 2, 3 and 7.
     */
    public GooglePayCommon() {
        payService = new GooglePayService();

        PayHelper.getInstance().createConnection(1);
        createContext();
    }

    public void setQueryCallback(CallBack<List<HashMap<String, String>>> callback) {
        this.queryCallback = callback;
    }

    public CallBack<List<HashMap<String, String>>> getQueryCallback() {
        return queryCallback;
    }

    public SkuModel getSkuDetails() {
        return skuDetails;
    }

    /**
     * Does nothing once a dialog exists, so the dialog stays bound to the activity SdkManager held
     * when it was first built.
     */
    public void createContext(){
        if (null == dialog){
            dialog = new LoadingDailog(SdkManager.getInstance().getActivity());
            dialog.setCancelable(false);
            dialog.setCancelOutside(false);
        }
    }

    /**
     * When connected, the order is created now. Otherwise the INIT callback creates it, but only
     * while the dialog is showing.
     */
    public void pay(SkuModel sku){
        isPaying = true;
        // Clearing the query flag marks the following callbacks as belonging to a payment, which
        // sends failures to handleCallback and keeps QUERY_LST results from reaching the game as
        // query results.
        PayHelper.getInstance().setQueryProducts(false);
        // If the activity is missing or finishing, the dialog stays hidden, and after a reconnect
        // the INIT stage then creates no order.
        showProgress();
        SDKProductResponseListener.getInstance().setSkuId(sku.getSkuId());
        skuDetails = sku;
        SynoFenEvent.getInstance().onEvent(
                SynoFenEvent.SDKEvent.SDK_PAY_CALL_SUCCESS_ID,
                "SDK_PAY_CALL_SUCCESS", "渠道支付接口被触发", sku.getOrderId(), sku);
        ActionReportTools.getInstance().action("pay","event_pay_api_called", "0","支付接口被调用");
        int connectionState = PayHelper.getInstance().getBillingService().getConnectionState();
        if (BillingClient.ConnectionState.CONNECTED == connectionState) {
            payService.createOrder(sku);
        } else {
            PayHelper.getInstance().createConnection(2);
        }
    }

    public void querySkuDetails(List<String> skuList){
        Logger.showLogD("start querySkuDetails : " + JSON.toJSONString(skuList));
        // The ids and flag are kept so that, when billing is not yet connected, the INIT stage can
        // run the same query after the connection comes up.
        PayHelper.getInstance().setProducts(skuList);
        PayHelper.getInstance().setQueryProducts(true);
        ActionReportTools.getInstance().action("pay","event_pay_cp_query_call", "0","研发调用了查询商品接口");
        int connectionState = PayHelper.getInstance().getBillingService().getConnectionState();
        if (BillingClient.ConnectionState.CONNECTED == connectionState) {
            PayHelper.getInstance().queryProductDetailsAsync(skuList);
        } else {
            PayHelper.getInstance().createConnection(7);
        }
    }

    public void onPurchaseSuccess(int code, String message, SDKProductState sdkProductState, Object obj){
        Logger.showLogD(LogTAG + ": onPurchaseSuccess：" + message + ", state: " + sdkProductState + ",developerLoad: " + getDeveloperLoad());
        // Each stage result first resets PayHelper's connection flag, before the stage is handled.
        PayHelper.getInstance().setConnection(false);
        // Both steps can run on one INIT: an order when a payment is pending and a product query
        // when the query flag is set.
        if (sdkProductState == SDKProductState.INIT){
            if (dialog.isShowing()){
                payService.createOrder(skuDetails);
            }
            if (PayHelper.getInstance().isQueryProducts()) {
                PayHelper.getInstance().queryProductDetailsAsync(PayHelper.getInstance().getProducts());
            }
        }else if (sdkProductState == SDKProductState.CREATE){
            // After an order is created, only the single product being paid for is looked up.
            if (null != skuDetails) {
                PayHelper.getInstance().queryProductDetailsAsync(skuDetails.getSkuId());
            }
        } else if (sdkProductState == SDKProductState.QUERY_LST) {
            // Results reach the game only in query mode, so the lookup done during a payment in
            // the CREATE stage reports nothing here.
            if (PayHelper.getInstance().isQueryProducts()) {
                Logger.showLogD("query product result: " + obj);
                if (obj instanceof List) {
                    List<HashMap<String, String>> list = (List<HashMap<String, String>>) obj;
                    for (HashMap<String, String> p: list){
                        Logger.showLogD(LogTAG+ ": query product complate：" + JSON.toJSONString(p));
                    }
                    // An empty list counts as a failed query, the same as a result that is not a
                    // List at all.
                    if (null != list && list.size() > 0) {
                        SdkManager.getInstance().onResult(SynoFenConstants.QUERY_SUCCESS, JSON.toJSONString(obj));
                        SynoFenEvent.getInstance().onEvent(
                                SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_SUCCESS_ID,
                                "SDK_PAY_QUERY_PRODUCT_SUCCESS", "查询商品成功",
                                GooglePayCommon.getInstance().getDeveloperLoad(),
                                GooglePayCommon.getInstance().getSkuDetails());
                        ActionReportTools.getInstance().action("pay","event_pay_object_verify", "0","支付平台商品校验");
                    } else {
                        SdkManager.getInstance().onResult(SynoFenConstants.QUERY_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_query_failed"));
                        SynoFenEvent.getInstance().onFailedEvent(
                                SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_FAILED_ID,
                                "SDK_PAY_QUERY_PRODUCT_FAILED", "查询商品失败",
                                code, message,
                                GooglePayCommon.getInstance().getDeveloperLoad(),
                                GooglePayCommon.getInstance().getSkuDetails());
                        ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "1","支付平台商品校验");
                    }
                } else {
                    SdkManager.getInstance().onResult(SynoFenConstants.QUERY_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_query_failed"));
                    SynoFenEvent.getInstance().onFailedEvent(
                            SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_FAILED_ID,
                            "SDK_PAY_QUERY_PRODUCT_FAILED", "查询商品失败",
                            code, message,
                            GooglePayCommon.getInstance().getDeveloperLoad(),
                            GooglePayCommon.getInstance().getSkuDetails());
                    ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "1","支付平台商品校验");
                }
            }
        } else if (sdkProductState == SDKProductState.PURCHASE) {
            // Stamps the pay time, reports the purchase JSON and signature, and records the
            // signature as the bill number. Confirmation is then requested once per non-empty
            // product id with the same Purchase, so a purchase listing two products is confirmed
            // twice.
            if (null != obj){
                getInstance().getSkuDetails().setPayTime(String.valueOf(System.currentTimeMillis()));
                SynoFenEvent.getInstance().onEvent(SynoFenEvent.SDKEvent.SDK_PAY_SUCCESS_ID, "SDK_PAY_SUCCESS", "支付成功", getInstance().getDeveloperLoad(), getInstance().getSkuDetails());
                Purchase purchase = (Purchase) obj;
                JSONObject params =  getBaseParams();
                params.put("$purchaseData", JSON.parseObject(purchase.getOriginalJson()));
                params.put("$dataSignature", purchase.getSignature());
                getInstance().getSkuDetails().setBillNo(purchase.getSignature());
                ActionReportTools.getInstance().action("ticket", "event_pay_payment_ticket", "0","支付平台支付状态结果", params);
                List<String> products = purchase.getProducts();
                for (String sku : products) {
                    if (!TextUtils.isEmpty(sku)){
                        payService.confirmOrderService(purchase);
                    }
                }
            }
        } else if (sdkProductState == SDKProductState.CONFIRM) {
            // Clearing the payload makes the next launch in GBApiV4 take the payload its caller
            // passes in.
            hideProgress();
            if (isPaying){
                isPaying = false;
                setDeveloperLoad("");
                SdkManager.getInstance().onResult(SynoFenConstants.PAY_SUCCESS, String.valueOf(obj));
            }else {
                Logger.showLogD("The payment callback has been completed and cannot be callback again !");
            }
        } else if (sdkProductState == SDKProductState.START_PURCHASE) {
            Logger.showLogD("pay start，Pull up the Google Pay window");
            ActionReportTools.getInstance().action("pay", "event_pay_payment_init", "0","支付平台拉起");
            SynoFenEvent.getInstance().onEvent(SynoFenEvent.SDKEvent.SDK_PAY_LOAD_STORE_ID, "SDK_PAY_LOAD_STORE", "支付开始拉取商店", getInstance().getDeveloperLoad(), getInstance().getSkuDetails());
        }
    }

    /**
     * reportEvent runs before setDeveloperLoad(""), so the reported events still carry this
     * payment's payload.
     */
    public void onPurchaseFailed(int responseCode, String message, SDKProductState sdkProductState, Object obj){
        Logger.showLogD(GooglePayCommon.LogTAG + ": onPurchaseFailed: " + message + ", code" + responseCode + ", state：" + sdkProductState + ",developerLoad: " + getDeveloperLoad());
        reportEvent(responseCode, message, sdkProductState, obj);
        PayHelper.getInstance().setConnection(false);
        hideProgress();
        setDeveloperLoad("");
        // item already owned, re-query pending purchases
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            PayHelper.getInstance().queryPurchasesAsync();
        }else{
            // The query flag decides whether the failure reaches the game as a query failure or as
            // a pay result.
            if (PayHelper.getInstance().isQueryProducts()) {
                handleQueryProducts(responseCode, message);
            } else {
                handleCallback(responseCode, message);
            }
        }
    }

    /**
     * Only sends analytics events and action reports; the result for the game is decided in
     * onPurchaseFailed.
     */
    private void reportEvent(int responseCode, String message, SDKProductState sdkProductState, Object obj){
        if (sdkProductState == SDKProductState.CONFIRM) {
            setDeveloperLoad("");
        } else if (sdkProductState == SDKProductState.CREATE) {

        } else if (sdkProductState == SDKProductState.INIT) {
            // A failure during INIT counts as a pay failure only outside query mode; in query mode
            // handleQueryProducts reports it.
            if (!PayHelper.getInstance().isQueryProducts()) {
                SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_FAILED_ID, "SDK_PAY_FAILED", "支付失败", responseCode, message, GooglePayCommon.getInstance().getDeveloperLoad(), GooglePayCommon.getInstance().getSkuDetails());

                JSONObject params =  getBaseParams();
                params.put("order_id", GooglePayCommon.getInstance().getDeveloperLoad());
                params.put("pay_type", "60004");
                ActionReportTools.getInstance().action("ticket", "event_pay_payment_ticket", "1","code: "+ responseCode + ", message: "+message, params);
            }
        } else if (sdkProductState == SDKProductState.PURCHASE) {
            // A user cancel is reported as a cancel event with a fixed message, every other
            // purchase error as a pay failure carrying the library's message.
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_CANCEL_ID, "SDK_PAY_CANCEL", "支付取消", responseCode, "支付取消", GooglePayCommon.getInstance().getDeveloperLoad(), GooglePayCommon.getInstance().getSkuDetails());

                JSONObject params =  getBaseParams();
                params.put("$order_id", GooglePayCommon.getInstance().getDeveloperLoad());
                params.put("$pay_type", "60004");
                ActionReportTools.getInstance().action("ticket","event_pay_payment_ticket", "1","支付取消", params);
            }else {
                SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_FAILED_ID, "SDK_PAY_FAILED", "支付失败", responseCode, message, GooglePayCommon.getInstance().getDeveloperLoad(), GooglePayCommon.getInstance().getSkuDetails());

                JSONObject params =  getBaseParams();
                params.put("$order_id", GooglePayCommon.getInstance().getDeveloperLoad());
                params.put("$pay_type", "60004");
                ActionReportTools.getInstance().action("ticket","event_pay_payment_ticket", "1","code: "+ responseCode + ", message: "+message, params);
            }
        } else if (sdkProductState == SDKProductState.QUERY) {
            SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_FAILED_ID, "SDK_PAY_QUERY_PRODUCT_FAILED", "查询商品失败", responseCode, message, GooglePayCommon.getInstance().getDeveloperLoad(), GooglePayCommon.getInstance().getSkuDetails());
            ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "1","支付平台商品校验");
        } else if (sdkProductState == SDKProductState.START_PURCHASE) {
        } else if (sdkProductState == SDKProductState.QUERY_LST) {
            Logger.showLogD(LogTAG + ": The product query failed, and the list of products to be queried is set to an empty value, "  + purchaseVersion + ", error code: " + String.valueOf(responseCode));
        }
    }

    /**
     * USER_CANCELED maps to 2002. Every other code maps to 2001. Nothing is sent
     * once isPaying is cleared.
     */
    private void handleCallback(int responseCode, String message){
        Logger.showLogD(LogTAG + ": handleCallback：" + responseCode + ", " + PayHelper.getInstance().getSDKCode(responseCode) + "= callBack，" + message);
        // isPaying is cleared before the result is sent, so a later failure or CONFIRM for the
        // same payment only logs.
        if (isPaying){
            isPaying = false;
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                SdkManager.getInstance().onResult(SynoFenConstants.PAY_CANCEL, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_pay_cancel"));
            }else{
                SdkManager.getInstance().onResult(SynoFenConstants.PAY_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_pay_failed"));
            }
        }else {
            Logger.showLogD("The payment callback has been completed and cannot be callback again !");
        }
    }

    private void handleQueryProducts(int responseCode, String message){
        // The flag is checked again and then cleared, so only the first failure of a query sends
        // QUERY_FAILED to the game.
        if (PayHelper.getInstance().isQueryProducts()) {
            Logger.showLogD(LogTAG + ": Query product interruption");
            SdkManager.getInstance().onResult(SynoFenConstants.QUERY_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_query_failed"));
            SynoFenEvent.getInstance().onFailedEvent(SynoFenEvent.SDKEvent.SDK_PAY_QUERY_PRODUCT_FAILED_ID, "SDK_PAY_QUERY_PRODUCT_FAILED", "查询商品失败", responseCode, message, GooglePayCommon.getInstance().getDeveloperLoad(), GooglePayCommon.getInstance().getSkuDetails());
            ActionReportTools.getInstance().action("pay", "event_pay_object_verify", "1","支付平台商品校验");
            PayHelper.getInstance().setQueryProducts(false);
        }
    }

    public void onResume(){
        // Each resume asks PayHelper for a connection with argument 3.
        PayHelper.getInstance().createConnection(3);
    }

    public String getDeveloperLoad() {
        return developerLoad;
    }

    public void setDeveloperLoad(String developerLoad) {
        this.developerLoad = developerLoad;
    }

    public void setPurchaseVersion(String purchaseVersion) {
        this.purchaseVersion = purchaseVersion;
    }

    public void showProgress(){
        if (null == dialog){
            return;
        }
        if (!dialog.isShowing()) {
            // The dialog is shown only while the SDK's activity exists and is not finishing.
            if (null != SdkManager.getInstance().getActivity() &&
                    !SdkManager.getInstance().getActivity().isFinishing()) {
                dialog.show();
            }
        }
    }

    public void hideProgress(){
        if (null != dialog && dialog.isShowing()) {
            // If the activity is gone or finishing, the dialog is not dismissed and still counts
            // as showing.
            if (null != SdkManager.getInstance().getActivity() &&
                    !SdkManager.getInstance().getActivity().isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public JSONObject getBaseParams(){
        // A new object on each call, so the keys callers add do not leak into other reports.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("game_id",SdkManager.getInstance().getConfig().getGameId());
        jsonObject.put("app_id", PackUtils.getInstance().getCommonAppId());
        jsonObject.put("channel_id",PackUtils.getInstance().getChannelId());
        jsonObject.put("is_jailbreak",EnvUtils.getInstance().getStringFromEnv("root",""));
        jsonObject.put("is_vpn", EnvPool.getInstance().getStringEnv("vpn",""));
        jsonObject.put("is_emulator",EnvUtils.getInstance().getStringFromEnv("is_emulator",""));
        return jsonObject;
    }
}
