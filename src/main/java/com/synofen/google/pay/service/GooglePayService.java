/*
 * Calls the payment backend over HTTP at two points of a purchase: creating a platform order, and
 * asking the server to deliver after the store purchase. createOrder posts the game order details,
 * stores the returned order_id in GooglePayCommon as the developer load, and reports CREATE
 * success or failure to PayTools. confirmOrderService sends that stored developer load with the
 * purchase's signed JSON. On success it requests consumption through PayHelper and reports CONFIRM
 * success; on failure it reports CONFIRM failure. Both steps also emit SynoFenEvent tracking and
 * ActionReportTools reports, and both read the current user from SdkManager.
 */
package com.synofen.google.pay.service;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.google.pay.GooglePayCommon;
import com.synofen.google.pay.PayHelper;
import com.synofen.google.pay.event.SynoFenEvent;
import com.synofen.google.pay.tools.PayTools;
import com.synofen.google.pay.tools.SDKProductState;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.model.SkuModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the last user read from SdkManager, and each public method refreshes it before
 * building its request.
 */
public class GooglePayService {

    /**
     * 缓存用户信息
     */
    SynofenUserModel currentUser;

    /**
     * <h1>Description:</h1>
     * 创建订单
     */
    public void createOrder(final SkuModel skuModel) {

        // 埋点、创建订单-开始
        SynoFenEvent.getInstance().onEvent(
                SynoFenEvent.SDKEvent.SDK_PAY_CREATE_ORDER_ID,
                "SDK_PAY_CREATE_ORDER",
                "渠道创建订单开始",
                GooglePayCommon.getInstance().getDeveloperLoad(),
                GooglePayCommon.getInstance().getSkuDetails()
        );

        // 通知支付平台PB服务端
        ActionReportTools.getInstance().action(
                "pay",
                "event_pay_order_pbcreate_api_call",
                "0",
                "PBSDK创建订单接口调用");
        // 初始化各种资源
        currentUser = SdkManager.getInstance().getCurrentUser();
        //创建订单
        Map params = new HashMap<>();
        params.put("app_order_id", skuModel.getOrderId());//游戏订单
        params.put("app_product_id", skuModel.getSkuId());//商品标识
        params.put("amount", skuModel.getPrice());//支付金额
        params.put("currency_code", "");//币种
        params.put("device_id", EnvUtils.getInstance().getStringFromEnv("device_id", ""));//设备信息
        params.put("pay_params", skuModel.getExtendInfo());//扩展字段
        // The same pay_type value is sent again by confirmOrderService, so both requests name the
        // same payment channel.
        params.put("pay_type", "60004");//支付渠道
        params.put("server_id", skuModel.getGameServerId());//游戏大区
        // currentUser was refreshed just above, so user_id and user_name belong to the user signed
        // in at the moment of this call.
        params.put("user_id", currentUser.getUser_id());//玩家id
        params.put("user_name", currentUser.getAccount());//玩家账号
        params.put("role_id", skuModel.getRoleId());//玩家角色id
        params.put("role_name", skuModel.getRoleName());//玩家角色名称
        params.put("order_type", "");//订单类型
        Logger.showLogD("createOrder params : " + JSON.toJSONString(params));

        String createUrl = SdkManager.getInstance().getUrl("/payment/v2/pb/createOrder");
        // The post is answered through the callback: PayTools hears the outcome only from success
        // or failed below, not from createOrder's return.
        HttpHelper.getInstance().post(createUrl, params, SdkManager.getInstance().getCurrentUser().getToken(), new PackNetCallBack() {
            @Override
            public void success(String result) {
                Logger.showLogD("createOrder: " + result);
                JSONObject resultObject = JSON.parseObject(result);
                // 保存 平台订单
                GooglePayCommon.getInstance().setDeveloperLoad(resultObject.getString("order_id"));
                // Stamps the sku details held in GooglePayCommon with the current epoch
                // milliseconds as a string, for example "1700000000000".
                GooglePayCommon.getInstance().getSkuDetails().setOrderCreateTime(String.valueOf(System.currentTimeMillis()));
                // 埋点、创建订单-成功
                SynoFenEvent.getInstance().onEvent(
                        SynoFenEvent.SDKEvent.SDK_PAY_CREATE_ORDER_SUCCESS_ID,
                        "SDK_PAY_CREATE_ORDER_SUCCESS",
                        "渠道创建订单成功",
                        resultObject.getString("order_id"),
                        skuModel
                );
                // 上报服务端进行订单状态记录
                ActionReportTools.getInstance().action(
                        "pay",
                        "event_pay_order_create",
                        "0",
                        JSON.parseObject(result));
                // onCreateSuccess runs last, so the tracking event and server report are issued
                // before PayTools is told the order was created.
                onCreateSuccess(result);
            }

            @Override
            public void failed(int code, String msg) {
                Logger.showLogD("createOrder failed," + msg);
                // 埋点，创建订单-失败
                PayTools.getInstance().onPurchaseFailed(14, "创建订单失败", SDKProductState.CREATE, null);
                ActionReportTools.getInstance().action("pay", "event_pay_order_create", "1", "code: " + code + ", message: " + msg);
                SynoFenEvent.getInstance().onFailedEvent(
                        SynoFenEvent.SDKEvent.SDK_PAY_CREATE_ORDER_FAILED_ID,
                        "SDK_PAY_CREATE_ORDER_FAILED",
                        "渠道创建订单失败",
                        code,
                        msg,
                        "",
                        skuModel
                );
            }
        });
    }

    /**
     * <h1>Description:</h1>
     * 进行支付平台发货确认订单服务
     *
     * @param purchase
     */
    public void confirmOrderService(final Purchase purchase) {
        // 请求服务端发货-开始
        SynoFenEvent.getInstance().onEvent(
                SynoFenEvent.SDKEvent.SDK_PAY_SERVER_REUQETS_ID,
                "SDK_PAY_SERVER_REUQETS",
                "请求发货开始",
                GooglePayCommon.getInstance().getDeveloperLoad(),
                GooglePayCommon.getInstance().getSkuDetails()
        );
        currentUser = SdkManager.getInstance().getCurrentUser();
        Map params = new HashMap<>();
        params.put("order_id", GooglePayCommon.getInstance().getDeveloperLoad());
        params.put("user_id", currentUser.getUser_id());
        params.put("pay_type", "60004");
        // The raw purchase JSON and its store signature are sent as a pair under purchaseData and
        // dataSignature.
        params.put("purchaseData", purchase.getOriginalJson());
        params.put("dataSignature", purchase.getSignature());
        List<String> products = purchase.getProducts();
        // Only one product_id key exists, so each non-empty product overwrites the previous one.
        // For example, products ["gem_a", "gem_b"] send "gem_b", and a list with no non-empty
        // entry sends no product_id.
        for (String product : products) {
            if (!TextUtils.isEmpty(product)) {
                params.put("product_id", product);
            }
        }

        Logger.showLogD("callbackOrder params : " + JSON.toJSONString(params));
        String payUrl = SdkManager.getInstance().getUrl("/payment/v2/pb/callbackOrder");
        HttpHelper.getInstance().post(payUrl, params, SdkManager.getInstance().getCurrentUser().getToken(), new PackNetCallBack() {
            @Override
            public void success(String result) {
                Logger.showLogD("confirmOrder: " + result);
                SynoFenEvent.getInstance().onEvent(
                        SynoFenEvent.SDKEvent.SDK_PAY_RSEPONSE_SUCCESS_ID,
                        "SDK_PAY_RSEPONSE_SUCCESS",
                        "发货成功",
                        GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails()
                );
                ActionReportTools.getInstance().action(
                        "ticket",
                        "event_pay_ticket_verify",
                        "0",
                        "支付平台返回票据后渠道验单结果"
                );

                // Consumption is requested only after the server accepts delivery. When the
                // callback fails instead, the purchase is left unconsumed.
                onPurchaseSuccess(purchase);
            }

            @Override
            public void failed(int code, String msg) {
                Logger.showLogD("confirmOrder failed," + msg);
                SynoFenEvent.getInstance().onFailedEvent(
                        SynoFenEvent.SDKEvent.SDK_PAY_RESPONSE_FAILED_ID,
                        "SDK_PAY_RESPONSE_FAILED",
                        "发货失败",
                        code,
                        msg,
                        GooglePayCommon.getInstance().getDeveloperLoad(),
                        GooglePayCommon.getInstance().getSkuDetails()
                );
                ActionReportTools.getInstance().action(
                        "ticket",
                        "event_pay_ticket_verify",
                        "1",
                        "code: " + code + ", message: " + msg
                );
                // Failure code 15 under CONFIRM passes the Purchase itself, so the receiver gets
                // the purchase that could not be confirmed.
                PayTools.getInstance().onPurchaseFailed(15, "确认订单失败", SDKProductState.CONFIRM, purchase);
            }
        });
    }

    /**
     * 在确认订单成功后调用
     *
     * @param purchase
     */
    private void onPurchaseSuccess(final Purchase purchase) {
        Logger.showLogD("GOOGLE-PAY-COMMON: " + "onPurchaseSuccess: " + purchase.getOrderId());
        // 订单消耗
        PayHelper.getInstance().consumeAsync(purchase);
        PayTools.getInstance().onPurchaseSuccess(
                0,
                "确认订单成功",
                SDKProductState.CONFIRM,
                purchase.getOriginalJson()
        );
    }

    /**
     * <h1>Description:</h1>
     * 在创建订单成功后调用
     *
     * @param result
     */
    private void onCreateSuccess(String result) {
        // 创建订单成功后，返回信息
        PayTools.getInstance().onPurchaseSuccess(
                0,
                "创建订单成功",
                SDKProductState.CREATE,
                null
        );

    }
}
