/*
 * Connects the SynoFen SDK and FENLETIX in both directions. initSDK registers one global SynoFen
 * result callback, starts SynoFen, tags the GS user channel and hooks the activity lifecycle. The
 * public action methods only start SynoFen calls. Their outcomes arrive later as codes in
 * initCallBack, which turns them into FENLETIX listener results, analytics and channel events. The
 * pay, analytics and action-report paths read the order from GSPay's current PayParams and fall
 * back to empty strings when no order is set. setOnGSlistener is a separate registration that
 * returns FENLETIX login outcomes to SynoFen.
 */
package com.fenletix.pbsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.IActivityCallback;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSAction;
import com.gs.sdk.plugin.GSAnalytics;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONArray;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.gson.GsonUtils;
import com.fenletix.core.util.log.GSLogger;
import com.synofen.overseasdk.SynoFenSdk;
import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.model.SkuModel;
import com.synofen.overseasdk.common.SynoFenConstants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Bridges the SynoFen SDK to FENLETIX. Results from SynoFen come in as numeric codes through one
 * global callback. Each one is re-sent to the FENLETIX listener with its own code and method name.
 */
public class SynofenSDK {
    private static final String TAG = "PbSdk-2.9.0";
    private static SynofenSDK instance;

    /**
     * The instance is created lazily on the first call. Every caller then shares it, and shares
     * the callbacks it registers.
     */
    public static SynofenSDK getInstance() {
        if (instance == null) {
            instance = new SynofenSDK();
        }
        return instance;
    }

    public void initSDK() {
        LogUtils.d(TAG, "start init.");
        // The callback is registered before SynoFen init runs, so the init outcome (INIT_SUCCESS
        // or INIT_FAILED) already has a receiver and can reach FENLETIX as code 18 or 19.
        initCallBack();
        SynoFenSdk.getInstance().init(FENLETIX.getInstance().getContext());
        // These fixed channel name and version values are stored on GSUser for the GS side to
        // report.
        GSUser.getInstance().setChannelName("pbsdk2");
        GSUser.getInstance().setChannelVersion("2.9.0");

        // Of the activity events, only onDestroy and onBackPressed reach SynoFen. A back press
        // starts the exit flow, and that result returns as code 5000.
        FENLETIX.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {
                SynoFenSdk.getInstance().onDestroy();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void attachBaseContext(Context base) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onBackPressed() {
                SynoFenSdk.getInstance().exit();
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void dispatchTouchEvent(MotionEvent touchEvent) {

            }
        });
    }

    /**
     * Maps SynoFen codes by group: 1xxx login, 2xxx pay and products, 3000s bind, 4000s redeem,
     * 5000 exit, 6000s logout, 8000s init. Codes not listed here are dropped without notice.
     */
    public void initCallBack() {
        SynoFenSdk.getInstance().registerGlobalCallBack(new SynoFenCallBack() {
            @Override
            public void onResult(int code, String message) {
                GSLogger.d(TAG, "gs-synofen,callback: " + code + " , " + message);
                switch (code) {
                    case SynoFenConstants.LOGOUT_SUCCESS:
                        // The cached user result is cleared before listeners are told about the
                        // logout, so they already see no logged-in user.
                        FENLETIX.getInstance().setUtResult(null);
                        FENLETIX.getInstance().onSuccessListenerResult(4, "method_logout", message);
                        break;
                    case SynoFenConstants.LOGOUT_CANCEL:
                        FENLETIX.getInstance().onFailListenerResult(511, "method_logout", message);
                        break;
                    case SynoFenConstants.INIT_SUCCESS:
                        // SynoFen's message is replaced by a fixed text on init success, but kept
                        // on init failure.
                        FENLETIX.getInstance().onSuccessListenerResult(18, "method_init", "Initial Success");
                        break;
                    case SynoFenConstants.INIT_FAILED:
                        FENLETIX.getInstance().onFailListenerResult(19, "method_init", message);
                        break;
                    case SynoFenConstants.BIND_SUCCESS:
                        FENLETIX.getInstance().onSuccessListenerResult(25, "method_bind", message);
                        break;
                    case SynoFenConstants.BIND_FAILED:
                        FENLETIX.getInstance().onFailListenerResult(26, "method_bind", message);
                        break;
                    case SynoFenConstants.BIND_CANCEL:
                        // Cancel gets its own code, separate from failure (here 2611 versus 26),
                        // so listeners can tell a user cancel from an error. Pay (311) and login
                        // (111) follow the same split.
                        FENLETIX.getInstance().onFailListenerResult(2611, "method_bind", message);
                        break;
                    case SynoFenConstants.PAY_SUCCESS:
                        //支付成功时的回调
                        FENLETIX.getInstance().onSuccessListenerResult(2, "method_pay", message);
                        // Analytics run after the listener is notified. Failure and cancel are
                        // both recorded through payFailed.
                        gsPayResultAnalytics(true);
                        break;
                    case SynoFenConstants.PAY_FAILED:
                        //支付失败时的回调
                        FENLETIX.getInstance().onFailListenerResult(3, "method_pay", message);
                        gsPayResultAnalytics(false);
                        break;
                    case SynoFenConstants.PAY_CANCEL:
                        FENLETIX.getInstance().onFailListenerResult(311, "method_pay", message);
                        gsPayResultAnalytics(false);
                        break;
                    case SynoFenConstants.EXIT_SUCCESS:
                        //退出成功时的回调
                        FENLETIX.getInstance().onSuccessListenerResult(8, "method_exit", message);
                        break;
                    case SynoFenConstants.LOGIN_SUCCESS:
                        // A SynoFen login is reported as method_auth_user, not as method_login.
                        loginSuccess(message);
                        break;
                    case SynoFenConstants.LOGIN_FAILED:
                        FENLETIX.getInstance().onFailListenerResult(1, "method_login", message);
                        break;
                    case SynoFenConstants.LOGIN_CANCEL:
                        FENLETIX.getInstance().onFailListenerResult(111, "method_login", message);
                        break;
                    case SynoFenConstants.GEN_CODE_SUCCESS:
                        FENLETIX.getInstance().onSuccessListenerResult(41, "method_peramble_code", message);
                        break;
                    case SynoFenConstants.GEN_CODE_FAILED:
                        FENLETIX.getInstance().onFailListenerResult(42, "method_peramble_code", message);
                        break;
                    case SynoFenConstants.PAY_ANALYTICS:
                        analytics(message);
                        break;
                    case SynoFenConstants.QUERY_SUCCESS:
                        // A successful product query reports 2048 with the converted list, and a
                        // failed one reports 4096 with SynoFen's message.
                        sendQueryResult(message);
                        break;
                    case SynoFenConstants.QUERY_FAILED:
                        FENLETIX.getInstance().onFailListenerResult(4096, "method_query_product_details", message);
                        break;
                    case SynoFenConstants.ACTION_REPORT:
                        SynofenSDK.actionReport(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only FENLETIX method_login outcomes go back to SynoFen: code 0 as success with an empty
     * message, and code 1 as failure with the message. All other results are ignored here.
     */
    public void setOnGSlistener() {
        FENLETIX.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onSuccess(int code, String method, Object result) {
                // The code 0 method_auth_user result that loginSuccess sends does not match this
                // check, because only method_login with code 0 is forwarded.
                if (code == 0 && method.equals("method_login")) {
                    GSLogger.d(TAG, "gs-synofen,fenletix login success : " + code + "---" + method + "---" + result);
                    SynoFenSdk.getInstance().onGSLoginResult(0,"");
                }
            }

            @Override
            public void onFaile(int code, String method, String result) {
                if (code == 1 && method.equals("method_login")) {
                    GSLogger.d(TAG, "gs-synofen,fenletix login fail : " + code + "---" + method + "---" + result);
                    SynoFenSdk.getInstance().onGSLoginResult(1,result);
                }
            }
        });
    }

    /**
     * Adds the current FENLETIX user id under $sdkid and, for pay or ticket events, the current
     * order id. The map is then re-sent to GSAction as a channel event. The message must be a JSON
     * object, and a user result must be set, because getUserId is called on it directly.
     */
    private static void actionReport(String message) {
        Map<String, Object> map = JSON.parseObject(message, Map.class);
        map.put("$sdkid", FENLETIX.getInstance().getUtResult().getUserId());
        // String.valueOf turns a missing key into the text "null", so an event without $event_type
        // is sent with that type and never gets gs_order_id.
        String event_type = String.valueOf(map.get("$event_type"));
        String event_name = String.valueOf(map.get("$event_name"));
        // The match ignores case, so "PAY", "Pay" and "ticket" all get an order id. The id is an
        // empty string when no PayParams or order id exists.
        if (event_type.equalsIgnoreCase("pay") || event_type.equalsIgnoreCase("ticket")) {
            if (GSPay.getInstance().getCurrPayParams() != null && !TextUtils.isEmpty(GSPay.getInstance().getCurrPayParams().getOrderId())) {
                map.put("gs_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());
            } else {
                map.put("gs_order_id", "");
            }
        }
        GSAction.getInstance().channelEvent(event_type, event_name, map);

    }

    /**
     * Each product in SynoFen's list, keyed by upper-case names, is rebuilt under FENLETIX's
     * names. DESC fills both details and detailsDescription, and isAvailable is always true. An
     * empty list still reports success with an empty array.
     */
    private void sendQueryResult(String message) {
        LinkedList<Map<String, Object>> goodsMapsList = GsonUtils.fromJson(message, LinkedList.class);
        JSONArray result = new JSONArray();
        for (Map<String, Object> goodsMap : goodsMapsList) {
            JSONObject goodsObject = new JSONObject();
            goodsObject.put("details", goodsMap.get("DESC"));
            goodsObject.put("productId", goodsMap.get("ID"));
            goodsObject.put("price", goodsMap.get("PRICE"));
            goodsObject.put("showPrice", goodsMap.get("SHOW_PRICE"));
            goodsObject.put("isAvailable", true);
            goodsObject.put("currencyCode", goodsMap.get("CURRENCY_CODE"));
            goodsObject.put("detailsDescription", goodsMap.get("DESC"));
            goodsObject.put("currency", goodsMap.get("CURRENCY"));
            result.add(goodsObject);
        }
        FENLETIX.getInstance().onSuccessListenerResult(2048, "method_query_product_details", result);
    }

    /**
     * Builds the GS_PAY_ORDER_RESULT step (id 1220) from the current pay order and sends it to
     * GSAnalytics. The outcome picks payComplete or payFailed, and the step map goes along as a
     * JSON string.
     */
    private void gsPayResultAnalytics(boolean success) {
        Map<String, Object> analyticsMap = new HashMap<String, Object>();
        analyticsMap.put("step_id", String.valueOf(1220));
        analyticsMap.put("step_name", "GS_PAY_ORDER_RESULT");
        analyticsMap.put("sdk_extend", "GS获取订单结果");
        String orderId = "";
        String productId = "";
        String price = "";
        String currencyCode = "";
        // Without current PayParams, all four values stay empty strings, so the event is still
        // sent with blank order data.
        if (GSPay.getInstance().getCurrPayParams() != null) {
            orderId = GSPay.getInstance().getCurrPayParams().getOrderId();
            productId = GSPay.getInstance().getCurrPayParams().getProductId();
            price = String.valueOf(GSPay.getInstance().getCurrPayParams().getPrice());
            currencyCode = GSPay.getInstance().getCurrPayParams().getCurrencyCode();
        }
        // fenletix_order_id repeats the order id, but it falls back to "" when the id is null or
        // empty.
        if (GSPay.getInstance().getCurrPayParams() != null && !TextUtils.isEmpty(GSPay.getInstance().getCurrPayParams().getOrderId())) {
            analyticsMap.put("fenletix_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());
        } else {
            analyticsMap.put("fenletix_order_id", "");
        }

        if (success) {
            GSAnalytics.getInstance().payComplete(orderId, productId, price, currencyCode, JSON.toJSONString(analyticsMap));
        } else {
            GSAnalytics.getInstance().payFailed(orderId, productId, price, currencyCode, JSON.toJSONString(analyticsMap));
        }
    }

    /**
     * The message must be a JSON object whose is_success value is a string. That key is removed
     * before the map is sent as play_best_pay_analytics, with fenletix_order_id added.
     */
    private static void analytics(String message) {
        // The caller-supplied map is extended with fenletix_order_id before it is sent, with ""
        // when no current order id exists.
        Map<String, Object> map = JSON.parseObject(message, Map.class);
        String success = (String) map.get("is_success");
        if (GSPay.getInstance().getCurrPayParams() != null && !TextUtils.isEmpty(GSPay.getInstance().getCurrPayParams().getOrderId())) {
            map.put("fenletix_order_id", GSPay.getInstance().getCurrPayParams().getOrderId());
        } else {
            map.put("fenletix_order_id", "");
        }
        if (success.equals("1")) {
            map.remove("is_success");
            GSAnalytics.getInstance().event("play_best_pay_analytics", map);
        } else {
            map.remove("is_success");
            GSAnalytics.getInstance().event("play_best_pay_analytics", map);
        }
    }

    /**
     * Only user_id and token are copied out of SynoFen's login JSON. For example,
     * {"user_id":"u1","token":"t","x":1} becomes a JSON string holding just user_id u1 and token
     * t. That string is then sent as method_auth_user with code 0.
     */
    private void loginSuccess(String message) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("user_id", JSON.parseObject(message, JSONObject.class).getString("user_id"));
        resultMap.put("token", JSON.parseObject(message, JSONObject.class).getString("token"));
        FENLETIX.getInstance().onSuccessListenerResult(0, "method_auth_user", JSON.toJSONString(resultMap));
    }

    public void login() {
        SynoFenSdk.getInstance().login();
    }

    public void logOut() {
        SynoFenSdk.getInstance().logout();
    }

    /**
     * Switching is a plain SynoFen logout, so its outcome arrives as a logout code (4 on success,
     * 511 on cancel).
     */
    public void switchAccount() {
        SynoFenSdk.getInstance().logout();
    }

    public void bind() {
        SynoFenSdk.getInstance().bind();
    }

    /**
     * Copies the FENLETIX pay request into a SynoFen SkuModel and starts the purchase. params must
     * be non-null, since it is logged first. The order id is sent both as the order id and as the
     * extend info. The result returns through the PAY_* codes.
     */
    public void pay(PayParams params) {
        LogUtils.d("payWithPbSdk: " + params.toString());
        SkuModel skuModel = new SkuModel();
        skuModel.setPrice(params.getPrice());
        skuModel.setRoleId(params.getRoleId());
        skuModel.setRoleName(params.getRoleName());
        skuModel.setRoleLevel(params.getRoleLevel());
        skuModel.setGameServerId(params.getServerId());
        skuModel.setOrderId(params.getOrderId());
        skuModel.setSkuId(params.getProductId());
        skuModel.setSkuName(params.getProductName());
        skuModel.setExtendInfo(params.getOrderId());
        SynoFenSdk.getInstance().pay(skuModel);
    }

    /**
     * Starts the same SynoFen exit flow as a back press. Success comes back as code 8 for
     * method_exit.
     */
    public void exitGame() {
        SynoFenSdk.getInstance().exit();
    }

    /**
     * The url is passed to SynoFen unchanged.
     */
    public void openUserCenter(String url) {
        SynoFenSdk.getInstance().openUserCenter(url);
    }

    public void openDeleteAccount() {
        SynoFenSdk.getInstance().openDeleteAccount();
    }
}
