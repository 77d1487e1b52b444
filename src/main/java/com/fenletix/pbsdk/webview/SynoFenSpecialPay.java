package com.fenletix.pbsdk.webview;

import com.gs.sdk.plugin.api.ISpecialPay;
import com.synofen.overseasdk.SynoFenSdk;

import java.util.List;

/**
 * Special-pay hooks for SynoFen. Only the SKU detail query does any work; the other methods do
 * nothing.
 */
public class SynoFenSpecialPay implements ISpecialPay {

    @Override
    public boolean isSupportMethod(String purchaseFunc) {
        // Reports every method name as unsupported.
        return false;
    }

    @Override
    public void querySkuDetails(List<String> skuList) {
        SynoFenSdk.getInstance().queryProductDetails(skuList);
    }

    @Override
    public void setReserverSkuID(List<String> skuList) {

    }

    @Override
    public void OnPostReserverPurchase(List<String> skuList) {

    }

    @Override
    public void OnLoadReservePurchase() {

    }

    @Override
    public void queryVoucherSkuDetails() {
    }

    @Override
    public void delayInitSDK() {

    }
}
