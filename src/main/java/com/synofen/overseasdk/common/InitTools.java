/*
 * Starts SDK initialization. It posts the channel and app ids to the config endpoint, stores the
 * parsed config in SdkManager and reports the request outcome, while an optional countdown of
 * initTime seconds runs alongside. initCallBack sends INIT_SUCCESS once, from whichever comes
 * first: a config success or the end of the timer. So with initTime above zero, success is
 * reported even if the config request fails. A client IP lookup runs at the same time and sets the
 * login cache's KR flag, which refreshInitConfig carries over when the config replaces the cached
 * model.
 */
package com.synofen.overseasdk.common;

import android.os.CountDownTimer;

import com.fenletix.core.util.env.location.LocationModel;
import com.fenletix.core.util.env.location.LocationUtils;
import com.fenletix.core.util.env.utils.callback.LocationCallback;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynoFenSDKConfigModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class InitTools {

    private CountDownTimer initCountDownTimer;
    /**
     * Latch for initCallBack. Nothing resets it, so INIT_SUCCESS goes out at most once per
     * process, even if init runs again.
     */
    private boolean isInitCallBack = false;

    public static InitTools getInstance() {
        return InitToolsHolder.INSTANCE;
    }

    private static class InitToolsHolder {
        private static final InitTools INSTANCE = new InitTools();
    }

    private InitTools() {
    }

    public void init(final int initTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", PackUtils.getInstance().getChannelId());
        map.put("app_id", PackUtils.getInstance().getCommonAppId());
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/access/conf"), map, new PackNetCallBack() {
            @Override
            public void success(String response) {
                refreshInitConfig(response);
                ActionReportTools.getInstance().action("base", "event_init_pbsdk_configure_get", "0", JSON.parseObject(response));
                // With an initTime of zero or less, no timer exists and this branch is skipped
                // too, so nothing in this class reports INIT_SUCCESS.
                if (initTime > 0) {
                    initCallBack();
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                ActionReportTools.getInstance().action("base", "event_init_pbsdk_configure_get", "1", "code: " + errorCode + ", message: " + errorMsg);
                // There is no initCallBack here, so after a failure only the timer can still
                // report success.
                Logger.showLogD("play best sdk init, request config , failed: " + errorMsg);
            }
        });

        if (initTime > 0) {
            // Converts seconds to milliseconds: an initTime of 3 gives a 3000 ms countdown, and
            // the one-second ticks do nothing.
            initCountDownTimer = new CountDownTimer(initTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    initCallBack();
                }
            };
            initCountDownTimer.start();
        }

        // Not chained to the config request, so the two answers can arrive in either order.
        getClientIPInfo();
    }

    private void refreshInitConfig(String json) {
        SynoFenSDKConfigModel configModel = JSON.parseObject(json, SynoFenSDKConfigModel.class);
        if (configModel != null) {
            // The IP check may have answered first: its KR flag is kept.
            configModel.setKr(SdkManager.getInstance().getLoginCachesModel().isKr());
            SdkManager.getInstance().setLoginCachesModel(configModel);
        }
    }

    private void initCallBack() {
        if (isInitCallBack) {
            return;
        }
        isInitCallBack = true;
        SdkManager.getInstance().onResult(SynoFenConstants.INIT_SUCCESS, "SynoFen SDK init success");
        ActionReportTools.getInstance().action("base", "event_init_pbsdk", "0", "PBSDK初始化结果");
    }

    /**
     * Posts an empty body and only logs the reply; nothing is stored or reported.
     */
    public void initPayConfig() {
        Map<String, Object> map = new HashMap<>();
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/payment/v2/pb/getPayServer"), map, new PackNetCallBack() {
            @Override
            public void success(String response) {
                Logger.showLogD("init pay ：" + response);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                Logger.showLogD("init pay failed," + errorMsg);
            }
        });
    }

    private void getClientIPInfo() {
        LocationUtils.getInstance().getClientIPInfo(new LocationCallback() {
            @Override
            public void onSuccess(String ipInfo) {
                Logger.showLogD("client ip info ：" + ipInfo);
                LocationModel ipModel = JSON.parseObject(ipInfo, LocationModel.class);
                // equalsIgnoreCase matches both "kr" and "KR". A null model, a null country code
                // or any other country sets the flag to false.
                if (ipModel != null && SynoFenConstants.COUNTRY_CODE_KR.equalsIgnoreCase(ipModel.getCountry_code())) {
                    SdkManager.getInstance().getLoginCachesModel().setKr(true);
                } else {
                    SdkManager.getInstance().getLoginCachesModel().setKr(false);
                }
            }

            @Override
            public void onFailed(String err) {
                // A failed lookup counts as not KR and overwrites any earlier value.
                SdkManager.getInstance().getLoginCachesModel().setKr(false);
            }
        });
    }
}
