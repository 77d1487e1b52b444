/*
 * Debounces purchase requests through one lazily created instance and passes them to
 * GooglePayCommon. pay compares the current time with the last accepted click. A call that comes
 * within SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME only shows a toast. Otherwise it stores the
 * time and starts the purchase. Product-detail lookups go straight through with no debouncing.
 */
package com.synofen.overseasdk.manager;

import com.synofen.google.pay.GooglePayCommon;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.model.SkuModel;

import java.util.List;

public class PayManager {

    /**
     * Epoch milliseconds of the last accepted pay call. It starts at 0, so the first call always
     * passes the interval check.
     */
    protected long LAST_CLICK_TIME = 0L;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return PayManager.SingletonHolder.INSTANCE;
    }

    public void pay(SkuModel skuModel) {
        long now = System.currentTimeMillis();
        if (now - this.LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(SdkManager.getInstance().getActivity(), ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
        } else {
            // Only accepted calls move the timestamp. Rejected taps do not push the window
            // forward, so with a 1000 ms interval, taps at 5000, 5600 and 6100 ms give accept,
            // reject, accept.
            this.LAST_CLICK_TIME = now;
            GooglePayCommon.getInstance().pay(skuModel);
        }
    }

    public void queryProductDetails(List<String> list) {
        GooglePayCommon.getInstance().querySkuDetails(list);
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation ensures it is built once.
     */
    private static class SingletonHolder {
        private static final PayManager INSTANCE = new PayManager();

        private SingletonHolder() {
        }
    }
}
