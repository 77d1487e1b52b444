/*
 * Moves login data left in the older SDK's store into the current session. Three server calls
 * handle the first-login guest, the token account and the email/password account. Each saves the
 * reply through SdkManager, turns on auto-login and blanks the old keys it used.
 * checkOldPbUserInfo picks the order from the stored login type and delays the second request by
 * 500 ms. A token upgrade success chains into the password login, so one launch can run up to
 * three requests.
 */
package com.synofen.overseasdk.common;

import android.os.Handler;
import android.text.TextUtils;

import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class SynoFenOldUserTools {

    /**
     * Each field is read once, when getInstance first runs, using whatever activity SdkManager
     * holds at that moment.
     */
    private String old_play_best_first_guest = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.LOCAL_FIRST_LOGIN_GUEST_ACCOUNT, "");//首次登录的本地游客
    private String old_token = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.TOKEN, "");
    private String old_user_id = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_ID, "");
    private String old_account = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_ACCOUNT, "");//上次登录的账号
    private String old_login_type = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_LOGIN_TYPE, "");
    //老版本本地存储的邮箱
    private String old_email = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_EMAIL, "");
    //老版本本地存储的密码
    private String old_email_pwd = SpUtils.getOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_PASSWORD, "");

    public static SynoFenOldUserTools getInstance() {
        return SynoFenOldUserHolder.INSTANCE;
    }

    private static class SynoFenOldUserHolder {
        private static final SynoFenOldUserTools INSTANCE = new SynoFenOldUserTools();
    }

    private SynoFenOldUserTools() {

    }

    public void checkOldPbUserInfo() {
        Logger.showLogD("OldUserInfo: " + toString());
        // Type "yk" skips the token upgrade: this branch only runs the password login and then the
        // guest upgrade.
        if (old_login_type.equals(SynoFenConstants.THIRDLOGIN_YK)) {
            refreshOldPbAccountWithPwd();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The delay only staggers the start; the first request is not awaited.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOldPbGuest();
                }
            }, 500L);
        } else {
            //游客升级
            refreshOldPbGuest();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOldPbAccountWithToken();
                }
            }, 500L);
        }
    }


    /**
     * 刷新老版本留下的游客账号
     */
    public void refreshOldPbGuest() {
        if (TextUtils.isEmpty(old_play_best_first_guest)) {
            Logger.showLogD("refreshOldPbAccountWithPwd, old_play_best_first_guest is empty");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("account", old_play_best_first_guest);
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/old_token/upgrade"), param, new PackNetCallBack() {
            @Override
            public void success(String response) {
                //保存数据
                SdkManager.getInstance().saveUserMsg2Local(response);
                SdkManager.getInstance().setAutoLogin(true);
                // The guest was also the last-used account, so the token record describes the same
                // account and is cleared with it.
                if (old_play_best_first_guest.equals(old_account)) {
                    //清掉老版本账号数据
                    clearAccountWithTokenSP();
                }
                //保存本地游客
                SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.LOCAL_FIRST_LOGIN_GUEST_ACCOUNT, "");
                // The whole upgrade reply is kept under LOCAL_GUEST in the current store.
                SpUtils.setSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.LOCAL_GUEST, response);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                Logger.showLogD("refreshOldPbGuest failed," + errorMsg);
            }
        });
    }

    /**
     * 刷新老版本留下的ll，ap,gp等第三方登录帐号
     */
    public void refreshOldPbAccountWithToken() {
        // All three must be present; login_type is sent even when it is empty.
        if (TextUtils.isEmpty(old_account) || TextUtils.isEmpty(old_user_id) || TextUtils.isEmpty(old_token)) {
            Logger.showLogD("refreshOldPbAccountWithPwd, old_account or old_user_id or old_token is empty");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("account", old_account);
        param.put("user_id", old_user_id);
        param.put("old_token", old_token);
        param.put("login_type", old_login_type);
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/old_token/upgrade"), param, new PackNetCallBack() {
            @Override
            public void success(String response) {
                //保存数据
                SdkManager.getInstance().saveUserMsg2Local(response);
                SdkManager.getInstance().setAutoLogin(true);
                if (!TextUtils.isEmpty(old_email) && (old_account.equals(old_email))) {
                    //清掉老版本邮箱密码账号
                    clearAccountWithPwdSP();
                    old_email = "";
                    old_email_pwd = "";
                }
                // Runs on every success, whatever the login type.
                clearAccountWithTokenSP();
                refreshOldPbAccountWithPwd();
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                Logger.showLogD("refreshOldPbUserWithToken failed," + errorMsg);
            }
        });
    }

    /**
     * 刷新老版本留下的邮箱账号
     */
    private void refreshOldPbAccountWithPwd() {
        // Needs both email and password. Reached directly for type "yk" and after a successful
        // token upgrade otherwise.
        if (TextUtils.isEmpty(old_email) || TextUtils.isEmpty(old_email_pwd)) {
            Logger.showLogD("refreshOldPbAccountWithPwd, old_email or od_pwd is empty");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("acc", old_email);
        param.put("pwd", EncryptUtils.encrypt(old_email_pwd));
        HttpHelper.getInstance().post(SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/login"), param, new PackNetCallBack() {
            @Override
            public void success(String response) {
                //保存数据
                SdkManager.getInstance().saveUserMsg2Local(response);
                SdkManager.getInstance().setAutoLogin(true);
                // Mirrors the token path: the token record is cleared too when it names the same
                // account.
                if (old_email.equals(old_account)) {
                    //clear old
                    clearAccountWithTokenSP();
                }
                //clear old
                clearAccountWithPwdSP();
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                Logger.showLogD("refreshOldPbUserWithPwd failed," + errorMsg);
            }
        });
    }

    /**
     * The stored login type goes with the token account, so a failed upgrade keeps it for the next
     * launch.
     */
    private void clearAccountWithTokenSP() {
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_LOGIN_TYPE, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.TOKEN, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_ID, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_ACCOUNT, "");
    }

    /**
     * Only the stored keys change here; the old_email fields stay set unless the token path blanks
     * them.
     */
    private void clearAccountWithPwdSP() {
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.SAVE_EMAIL, "");
        SpUtils.setOldSynoFenSDKSpString(SdkManager.getInstance().getActivity(), SynoFenConstants.CURRENT_USER_PASSWORD, "");
    }


    /**
     * Token and password show as "" when absent and "***" when present, so the log tells whether
     * they exist; the other fields print as stored.
     */
    @Override
    public String toString() {
        //token和密码不输出明文
        return "{" +
                "old_play_best_first_guest='" + old_play_best_first_guest + '\'' +
                ", old_token='" + (TextUtils.isEmpty(old_token) ? "" : "***") + '\'' +
                ", old_user_id='" + old_user_id + '\'' +
                ", old_account='" + old_account + '\'' +
                ", old_login_type='" + old_login_type + '\'' +
                ", old_email='" + old_email + '\'' +
                ", old_email_pwd='" + (TextUtils.isEmpty(old_email_pwd) ? "" : "***") + '\'' +
                '}';
    }
}
