/*
 * Stand-in for the host game SDK framework's ISpecialPay: the interface of a plug-in for the extra
 * pay functions (product queries, reservations, vouchers).
 */
package com.gs.sdk.plugin.api;

import java.util.List;

public interface ISpecialPay {

    boolean isSupportMethod(String method);

    void querySkuDetails(List<String> skuList);

    void setReserverSkuID(List<String> skuList);

    void OnPostReserverPurchase(List<String> skuList);

    void OnLoadReservePurchase();

    void queryVoucherSkuDetails();

    void delayInitSDK();
}
