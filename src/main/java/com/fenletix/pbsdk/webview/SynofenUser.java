/*
 * Exposes SynoFen account features through the GS user adapter. Constructing it initializes
 * SynofenSDK, each overridden user call forwards to that singleton, and isSupportMethod answers
 * from a fixed list of names. Results come back later through SynofenSDK's callback, not from
 * these methods.
 */
package com.fenletix.pbsdk.webview;

import com.gs.sdk.GSUserAdapter;
import com.gs.sdk.utils.Arrays;

/**
 * Adapts the GS user plugin calls to the SynofenSDK singleton.
 */
public class SynofenUser extends GSUserAdapter {

    /**
     * These are the names isSupportMethod accepts. A method left out of this list is reported as
     * unsupported even if it is overridden below.
     */
    private String[] supportedMethods =
            {"login", "bindUser", "switchUser", "logout", "exit", "hasUserCenter", "hasDeleteAccount", "openAccountCenter",
                    "openDeleteAccount"
            };

    /**
     * Each construction calls initSDK again, which registers the SynoFen callback and starts
     * SynoFen init.
     */
    public SynofenUser() {
        SynofenSDK.getInstance().initSDK();
    }

    /**
     * 检查是否支持相应方法
     */
    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        SynofenSDK.getInstance().login();
    }

    @Override
    public void logout() {
        SynofenSDK.getInstance().logOut();
    }

    /**
     * 绑定账号
     */
    @Override
    public void bindUser() {
        SynofenSDK.getInstance().bind();
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        SynofenSDK.getInstance().exitGame();
    }

    /**
     * 切换游戏账户
     */
    @Override
    public void switchUser() {
        SynofenSDK.getInstance().switchAccount();
    }

    /**
     * 用户中心
     */
    @Override
    public void openAccountCenter() {
        openAccountCenter("");
    }

    @Override
    public void openAccountCenter(String extra) {
        // Only the exact text "openDeleteAccount" opens account deletion. Any other value,
        // including the "" sent by the no-argument overload, is passed on as the user-center url.
        if ("openDeleteAccount".equals(extra)) {
            SynofenSDK.getInstance().openDeleteAccount();
        } else {
            SynofenSDK.getInstance().openUserCenter(extra);
        }
    }

    @Override
    public void openDeleteAccount() {
        SynofenSDK.getInstance().openDeleteAccount();
    }

    @Override
    public boolean hasUserCenter() {
        return true;
    }

    @Override
    public boolean hasDeleteAccount() {
        return true;
    }

    @Override
    public void delayInitSDK() {
    }

}
