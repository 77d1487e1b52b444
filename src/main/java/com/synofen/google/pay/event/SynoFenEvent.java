/*
 * Builds payment-step analytics records and hands them to the SDK manager as JSON under the
 * PAY_ANALYTICS result code. A lazily created singleton exposes onEvent for successful steps and
 * onFailedEvent for failures, and both feed onEventResult. onEventResult fills a string map with
 * the success flag, account, order id, product id, amount, currency, step id and step name. The
 * currency comes from product data cached by PayTools and falls back to USD. SDKEvent holds the
 * step catalogue: each step has a name, a Chinese description and a numeric id, with ids from 1050
 * to 1210.
 */
package com.synofen.google.pay.event;

import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SkuModel;

import java.util.HashMap;
import java.util.Map;

public class SynoFenEvent {

    /**
     * The JVM initialises this holder, and so creates the instance, only on the first getInstance
     * call, which makes creation lazy and thread-safe without explicit locking.
     */
    private static class PBSdkApiInner {
        private static final SynoFenEvent instance = new SynoFenEvent();
    }

    public static SynoFenEvent getInstance() {
        return PBSdkApiInner.instance;
    }


    public void onEvent(int stepId, String stepName, String extend, String orderId, SkuModel skuModel) {
        // "1" is the success flag written to is_success, and no extra fields are passed.
        onEventResult("1", stepId, stepName, extend, orderId, skuModel, null);
    }

    public void onFailedEvent(int stepId, String stepName, String extend, int errorCode, String errorMsg, String orderId, SkuModel skuModel) {
        // Failure records use flag "0" and append the code and message to the extend text, e.g.
        // extend "pay" with code 6 and message "x" becomes "pay, 错误码: 6, 错误信息: x".
        onEventResult("0", stepId, stepName, extend + ", 错误码: " + errorCode + ", 错误信息: " + errorMsg, orderId, skuModel, null);
    }

    /**
     * otherMap lets callers add their own fields; the standard keys are put into that same map
     * afterwards, so a caller value under a standard key is overwritten and the passed map is
     * mutated.
     */
    public void onEventResult(String isSuccess, int stepId, String stepName, String extend, String orderId, SkuModel skuModel, Map<String, String> otherMap) {
        if (otherMap == null) {
            otherMap = new HashMap<>();
        }
        otherMap.put("is_success", isSuccess);
        // The account is empty when nobody is logged in, so sdk_account is present in every
        // record.
        if (SdkManager.getInstance().isLogin()) {
            otherMap.put("sdk_account", SdkManager.getInstance().getCurrentUser().getAccount());
        } else {
            otherMap.put("sdk_account", "");
        }
        otherMap.put("sdk_extend", extend);
        // String.valueOf turns a null order id into the text "null" rather than a null value.
        otherMap.put("sdk_order_id", String.valueOf(orderId));
        // Without a product the record still carries product id "", amount "0" and currency USD,
        // so all three keys are present in both branches.
        if (skuModel == null) {
            otherMap.put("sdk_product_id", "");
            otherMap.put("amount", "0");
            otherMap.put("currency", "USD");
        } else {
            otherMap.put("sdk_product_id", String.valueOf(skuModel.getSkuId()));
            otherMap.put("amount", String.valueOf(skuModel.getPrice()));
            // The currency is the price_currency_code field of the product JSON cached by PayTools
            // for this SKU; an empty cache entry or a missing field falls back to USD, e.g. a
            // cached product with "EUR" yields currency EUR beside the model's price.
            if (!TextUtils.isEmpty(PayTools.getInstance().getProductData(skuModel.getSkuId()))) {
                Map<String, String> productDetailsMap = JSON.parseObject(PayTools.getInstance().getProductData(skuModel.getSkuId()), Map.class);
                if (productDetailsMap != null && productDetailsMap.containsKey("price_currency_code")) {
                    otherMap.put("currency", productDetailsMap.get("price_currency_code"));
                } else {
                    otherMap.put("currency", "USD");
                }
            } else {
                otherMap.put("currency", "USD");
            }
        }
        // Step id and name are written last, then the whole map is serialised once for the log and
        // again for SdkManager.onResult.
        otherMap.put("step_id", String.valueOf(stepId));
        otherMap.put("step_name", stepName);
        Logger.showLogD("play best analytics: " + JSON.toJSONString(otherMap));
        //渠道打点code 2100
        SdkManager.getInstance().onResult(SynoFenConstants.PAY_ANALYTICS, JSON.toJSONString(otherMap));
    }

    /**
     * 渠道打点数据实体
     */
    public static class SDKEvent {
        //已调用 Play Best 支付接口
        public static final String SDK_PAY_CALL_SUCCESS = "SDK_PAY_CALL_SUCCESS";
        public static final String SDK_PAY_CALL_SUCCESS_DESC = "渠道支付接口被触发";
        /**
         * Each step is a triple of name, description and id; callers pass the id and name
         * constants, as SDKProductResponseListener does with the query-success pair.
         */
        public static final int SDK_PAY_CALL_SUCCESS_ID = 1050;
        //开始创建订单
        public static final String SDK_PAY_CREATE_ORDER = "SDK_PAY_CREATE_ORDER";
        public static final String SDK_PAY_CREATE_ORDER_DESC = "渠道创建订单开始";
        /**
         * From 1080 onward the ids rise by 10 in declaration order, through order creation,
         * product query, store launch, payment result and the delivery request and outcome.
         */
        public static final int SDK_PAY_CREATE_ORDER_ID = 1080;
        //创建订单成功
        public static final String SDK_PAY_CREATE_ORDER_SUCCESS = "SDK_PAY_CREATE_ORDER_SUCCESS";
        public static final String SDK_PAY_CREATE_ORDER_SUCCESS_DESC = "渠道创建订单成功";
        public static final int SDK_PAY_CREATE_ORDER_SUCCESS_ID = 1090;
        //创建订单失败
        public static final String SDK_PAY_CREATE_ORDER_FAILED = "SDK_PAY_CREATE_ORDER_FAILED";
        public static final String SDK_PAY_CREATE_ORDER_FAILED_DESC = "渠道创建订单失败";
        public static final int SDK_PAY_CREATE_ORDER_FAILED_ID = 1100;
        //查询商品成功
        public static final String SDK_PAY_QUERY_PRODUCT_SUCCESS = "SDK_PAY_QUERY_PRODUCT_SUCCESS";
        public static final String SDK_PAY_QUERY_PRODUCT_SUCCESS_DESC = "查询商品成功";
        public static final int SDK_PAY_QUERY_PRODUCT_SUCCESS_ID = 1110;
        //查询商品失败
        public static final String SDK_PAY_QUERY_PRODUCT_FAILED = "SDK_PAY_QUERY_PRODUCT_FAILED";
        public static final String SDK_PAY_QUERY_PRODUCT_FAILED_DESC = "查询商品失败";
        public static final int SDK_PAY_QUERY_PRODUCT_FAILED_ID = 1120;
        //开始拉取商店支付
        public static final String SDK_PAY_LOAD_STORE = "SDK_PAY_LOAD_STORE";
        public static final String SDK_PAY_LOAD_STORE_DESC = "支付开始拉取商店";
        public static final int SDK_PAY_LOAD_STORE_ID = 1130;
        //支付成功
        public static final String SDK_PAY_SUCCESS = "SDK_PAY_SUCCESS";
        public static final String SDK_PAY_SUCCESS_DESC = "支付成功";
        public static final int SDK_PAY_SUCCESS_ID = 1140;
        //支付失败
        public static final String SDK_PAY_FAILED = "SDK_PAY_FAILED";
        public static final String SDK_PAY_FAILED_DESC = "支付失败";
        public static final int SDK_PAY_FAILED_ID = 1150;
        //支付取消
        public static final String SDK_PAY_CANCEL = "SDK_PAY_CANCEL";
        public static final String SDK_PAY_CANCEL_DESC = "支付取消";
        public static final int SDK_PAY_CANCEL_ID = 1160;
        //调用服务端发货接口
        public static final String SDK_PAY_SERVER_REUQETS = "SDK_PAY_SERVER_REUQETS";
        public static final String SDK_PAY_SERVER_REUQETS_DESC = "请求发货开始";
        public static final int SDK_PAY_SERVER_REUQETS_ID = 1170;
        //服务端发货请求结束
        public static final String SDK_PAY_SERVER_RESPONSE = "SDK_PAY_SERVER_RESPONSE";
        public static final String SDK_PAY_SERVER_RESPONSE_DESC = "请求发货结束";
        public static final int SDK_PAY_SERVER_RESPONSE_ID = 1180;
        //支付状态错误
        public static final String SDK_PAY_PURCHASE_STATE_ERROR = "SDK_PAY_PURCHASE_STATE_ERROR";
        public static final String SDK_PAY_PURCHASE_STATE_ERROR_DESC = "支付状态错误";
        public static final int SDK_PAY_PURCHASE_STATE_ERROR_ID = 1190;
        //发货成功
        public static final String SDK_PAY_RSEPONSE_SUCCESS = "SDK_PAY_RSEPONSE_SUCCESS";
        public static final String SDK_PAY_RSEPONSE_SUCCESS_DESC = "发货成功";
        public static final int SDK_PAY_RSEPONSE_SUCCESS_ID = 1200;
        //发货失败
        public static final String SDK_PAY_RESPONSE_FAILED = "SDK_PAY_RESPONSE_FAILED";
        public static final String SDK_PAY_RESPONSE_FAILED_DESC = "发货失败";
        public static final int SDK_PAY_RESPONSE_FAILED_ID = 1210;
    }
}
