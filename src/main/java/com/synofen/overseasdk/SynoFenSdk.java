/*
 * Public entry point of the SDK, a lazily created singleton in which every method forwards
 * directly to the SdkManager singleton. No state of its own is kept here, so the order in which
 * calls must come is whatever SdkManager requires.
 */
package com.synofen.overseasdk;

import android.app.Activity;
import android.content.Context;

import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SkuModel;

import java.util.List;

public class SynoFenSdk {

    private SynoFenSdk() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread safe without locks.
     */
    private static class SynoFenSdkHolder {

        private static final SynoFenSdk INSTANCE = new SynoFenSdk();
    }

    public static SynoFenSdk getInstance() {
        return SynoFenSdkHolder.INSTANCE;
    }

    public void init(Activity activity) {
        SdkManager.getInstance().init(activity);
    }

    public void init(Activity activity, int mode) {
        SdkManager.getInstance().init(activity, mode);
    }

    public void login() {
        SdkManager.getInstance().login();
    }

    public void login(boolean isAutoLogin) {
        SdkManager.getInstance().login(isAutoLogin);
    }

    public void pay(SkuModel skuModel) {
        SdkManager.getInstance().pay(skuModel);
    }

    public void logout() {
        SdkManager.getInstance().logout();
    }

    public void exit() {
        SdkManager.getInstance().exit();
    }

    public void bind() {
        SdkManager.getInstance().bind();
    }

    /**
     * The callback is stored on SdkManager, so registering again replaces the previous one there.
     */
    public void registerGlobalCallBack(SynoFenCallBack callBack) {
        SdkManager.getInstance().setGlobalCallBack(callBack);
    }

    public void genCode(String code) {
        SdkManager.getInstance().genCode(code);
    }

    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    public void queryProductDetails (List<String> productIds){
        SdkManager.getInstance().queryProductDetails(productIds);
    }

    public void onGSLoginResult(int tag, String gsToken) {
        SdkManager.getInstance().onGSLoginResult(tag, gsToken);
    }

    public String getAccountInfo() {
        return SdkManager.getInstance().getAccountInfo();
    }

    public void openUserCenter(String type) {
        SdkManager.getInstance().openUserCenter(type);
    }

    public void openDeleteAccount() {
        SdkManager.getInstance().openDeleteAccount();
    }

    /**
     * Runs two steps in order with the same context: first the default config is loaded, then the
     * stored users are checked.
     */
    public void initDefaultConfig(Context context) {
        SdkManager.getInstance().initDefaultConfig(context);
        SdkManager.getInstance().checkAllUsers(context);
    }

    public void onDestroy() {
        SdkManager.getInstance().onDestroy();
    }
}
