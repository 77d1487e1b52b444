/*
 * Runs the SDK's login screens. loginWithType ignores rapid repeat taps, then maps a short type
 * code to a third-party login component, a page change on the view, or the guest flow. Guest login
 * reuses a stored guest, first from the multi-account list and then from the "local_guest"
 * preference, and creates a new guest on the server only when neither has one. Replies from auto,
 * account/password, guest-create, deletion-cancel and third-party logins all pass through
 * checkLoginResult. That method either saves the user and reports LOGIN_SUCCESS, or shows a
 * pending-deletion dialog when the reply has no user_id. init must run before any login, because
 * it sets mActivity and mBaseMap.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BaseLoginView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.ThirdLoginCallback;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.widget.DeleteAccountTipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseLoginPresenter<V extends BaseLoginView> extends BasePresenter<V> {

    public BaseLoginPresenter(V view) {
        super(view);
    }
    @Override
    public void init(Activity activity) {
        super.init(activity);
    }

    public void loginWithType(String type) {
        // LAST_CLICK_TIME changes only when a tap is accepted. If the interval were 1000 ms, taps
        // at 0 ms and 600 ms would drop the second one, and the clock would still hold 0, so a tap
        // at 900 ms would also be dropped.
        if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(SdkManager.getInstance().getActivity(),
                    ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
            return;
        }
        LAST_CLICK_TIME = System.currentTimeMillis();
        // An unknown code matches no case and does nothing, but it has already reset the click
        // time above. Only "ln" and "tw" report a third-party click event before logging in.
        switch (type) {
            case "fc" :
                loginByFacebook();
                break;

            case "gp" :
                loginByGoogle();
                break;

            case "ln" :
                thirdLoginAction(type);
                loginByLine();
                break;

            case "tw" :
                thirdLoginAction(type);
                loginByTwitter();
                break;

            case "code" :
                ActionReportTools.getInstance().action("account", "event_login_leadcode_click", "0", "引继码登录按钮点击");
                loginByPreambleCode();
                break;

            case "yk" :
                ActionReportTools.getInstance().action("account", "event_login_guest_click", "0", "游客登录按钮点击");
                loginByGuest();
                break;

            case "ap" :
                ActionReportTools.getInstance().action("account", "event_login_account_click", "0", "账号密码登录按钮点击");
                loginByAccount();
                break;

            case "more" :
                loginMore();
                break;
        }
    }

    /**
     * Facebook, Google and Line all share thirdLoginCallback, so a successful reply from any of
     * them ends up in checkLoginResult.
     */
    protected void loginByFacebook() {
        FBComponent.getInstance().login(mActivity, thirdLoginCallback);
    }
    protected void loginByGoogle() {
        GoogleComponent.getInstance().login(mActivity, thirdLoginCallback);
    }
    protected void loginByLine() {
        LineComponent.getInstance().login(mActivity, thirdLoginCallback);
    }
    protected void loginByTwitter() {}
    /**
     * Preamble-code and account logins only ask the view to move to a page named by the same code
     * as the button.
     */
    protected void loginByPreambleCode() {
        mView.toNextPage("code");
    }
    protected void loginMore() {

    }
    protected void loginByAccount() {
        mView.toNextPage("ap");
    }

    //游客登录
    protected void loginByGuest() {
        // Loading starts before the local lookup, so every later branch must end it, either in a
        // failure callback or through checkLoginResult.
        mView.startLoading();
        boolean hasGuestLogin = false;
        SynofenUserModel synofenUserModel = null;
        //先从多账户中查看是否有游客账号存在，有则取出，直接调用自动登录接口
        if (SdkManager.getInstance().isHaveLocalUserInfo()) {
            List<SynofenUserModel> userList = SdkManager.getInstance().getAllUsers();
            // The loop does not break, so when several "yk" entries exist, the last one in the
            // list is used.
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getLogin_type().equals("yk")) {
                    hasGuestLogin = true;
                    synofenUserModel = userList.get(i);
                }
            }
        }

        if (hasGuestLogin && synofenUserModel != null) {
            //说明之前有游客登录过，并且获得了该游客数据
            autoLogin(synofenUserModel, "");
            return;
        }

        //再从缓存中查看是否有本地游客登录信息，以防多账户信息丢失
        String local_guest_info = SpUtils.getSpString(mActivity, "local_guest", "");
        if (!TextUtils.isEmpty(local_guest_info)) {
            //说明游客之前有登录过，但是多账户没有数据
            SynofenUserModel temp_guest = JSON.parseObject(local_guest_info, SynofenUserModel.class);
            // Only account, user_id and token are copied, and login_type is forced to "yk". These
            // are the fields autoLogin sends.
            synofenUserModel = new SynofenUserModel();
            synofenUserModel.setAccount(temp_guest.getAccount());
            synofenUserModel.setUser_id(temp_guest.getUser_id());
            synofenUserModel.setToken(temp_guest.getToken());
            synofenUserModel.setLogin_type("yk");
            hasGuestLogin = true;
        }

        //只有既在多账户中查不到，又在本地缓存中查不到游客登录信息，才进行游客首次登录
        if (!hasGuestLogin || synofenUserModel == null) {
            guestFirstLogin();
        } else {
            autoLogin(synofenUserModel, "");
        }
    }

    /**
     * A null model falls back to SdkManager's last user. The body carries user_id, account and
     * login_type, and the token goes to post as a separate argument. A from of "6" marks a login
     * chosen on the history screen.
     */
    protected void autoLogin(SynofenUserModel plabestUserModel, String from) {
        // Created here so both callbacks can add "$choose_type" to the same object.
        JSONObject actionInfo = new JSONObject();
        if (plabestUserModel == null) {
            plabestUserModel = SdkManager.getInstance().getLastUser();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", plabestUserModel.getUser_id());
        map.put("account", plabestUserModel.getAccount());
        map.put("login_type", plabestUserModel.getLogin_type());

        // The parameter is reassigned above, so the anonymous callback needs this final copy. from
        // is never reassigned and can be used directly.
        final SynofenUserModel finalSynofenUserModel = plabestUserModel;

        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/auto_login");
        HttpHelper.getInstance().post(url, map, plabestUserModel.getToken(), new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                // "$choose_type" is "1" for auto login and "2" for password login, so
                // history-screen events can tell the two apart.
                if (from.equalsIgnoreCase("6")) {
                    actionInfo.put("$choose_type", "1");
                    ActionReportTools.getInstance().action("account", "event_login_history_result", "0", JSON.parseObject(data), actionInfo);
                } else {
                    ActionReportTools.getInstance().action("account", "event_login_auto_result", "0", JSON.parseObject(data));
                }
            }

            @Override
            public void failed(int errorCode, String msg) {
                Logger.showLogD("base loginAuto failed," + msg);
                String show_msg = msg;
                // On a network timeout, the server text is replaced by a localized message, and
                // that text is both shown and reported.
                if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, show_msg);
                mView.endLoading();
                // Auto login is switched off, so the SDK does not keep retrying a login that just
                // failed.
                SdkManager.getInstance().setAutoLogin(false);

                // For a deleted account, the history entry is removed by user_id. The
                // "local_guest" copy is cleared only when it holds the same user_id, so
                // loginByGuest cannot revive that account.
                if (errorCode == SynoFenConstants.ACCOUNT_NOT_EXISTS) {
                    SdkManager.getInstance().deleteLocalAccountHistory(finalSynofenUserModel.getUser_id());
                    String local_guest_info = SpUtils.getSpString(mActivity, "local_guest", "");
                    if (!TextUtils.isEmpty(local_guest_info)) {
                        SynofenUserModel temp_guest = JSON.parseObject(local_guest_info, SynofenUserModel.class);
                        if (temp_guest != null && !TextUtils.isEmpty(temp_guest.getUser_id())) {
                            if (finalSynofenUserModel.getUser_id().equals(temp_guest.getUser_id())) {
                                //说明本就有游客登录过，游客和掉线登录的都是本地游客，清除本地游客缓存
                                SpUtils.setSpString(mActivity, "local_guest", "");
                            }
                        }
                    }
                    refreshHistoryFragmenView();
                }
                // Called for every error code, but it acts only on TOKEN_INVALID.
                jumpToFragment(errorCode);
                // Reports show_msg rather than msg, so a timeout is recorded with the localized
                // text.
                autoLoginFailPostActionInfo(errorCode, show_msg, from, actionInfo);
            }
        });
    }

    protected void refreshHistoryFragmenView() {}

    /**
     * Moves to the main page only when the token is invalid and the history page is showing. Other
     * pages stay where they are.
     */
    private void jumpToFragment(int errorCode) {
        Fragment currentFragment = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        if (errorCode == SynoFenConstants.TOKEN_INVALID) {
            if (currentFragment instanceof HistoryFragment) {
                //如果当前fragment是最近账号，且token已过期，则跳转主页
                Logger.showLogD("token is invalid, currentfragment is HistoryFragment,jump to MainFragment");
                mView.toNextPage("main");
            }
        }
    }

    /**
     * Failure details go in as text. For example, code 1001 with message "timeout" becomes "code:
     * 1001, message: timeout".
     */
    private static void autoLoginFailPostActionInfo(int errorCode, String msg, String from, JSONObject actionInfo) {
        if (from.equalsIgnoreCase("6")) {
            actionInfo.put("$choose_type", "1");
            ActionReportTools.getInstance().action("account", "event_login_history_result", "1", "code: " + errorCode + ", message: " + msg, actionInfo);
        } else {
            ActionReportTools.getInstance().action("account", "event_login_auto_result", "1", "code: " + errorCode + ", message: " + msg);
        }
    }

    protected void accountWithPwdLogin(String account, String pwd, String from) {
        // mBaseMap is shared with other requests, so it is cleared first to stop old keys being
        // sent along.
        refreshBaseMap();
        mBaseMap.put("acc", account);
        mBaseMap.put("pwd", EncryptUtils.encrypt(pwd));
        JSONObject actionInfo = new JSONObject();
        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/login");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                if (from.equalsIgnoreCase("6")) {
                    actionInfo.put("$choose_type", "2");
                    ActionReportTools.getInstance().action("account", "event_login_history_result", "0", JSON.parseObject(data), actionInfo);
                } else {
                    ActionReportTools.getInstance().action("account", "event_login_account_result", "0", JSON.parseObject(data));
                }
            }

            @Override
            public void failed(int errorCode, String msg) {
                mView.endLoading();
                String show_msg = msg;
                if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_time_out");
                }

                // This flow has only the typed account, not a user_id, so both the history entry
                // and "local_guest" are matched by account name.
                if (errorCode == SynoFenConstants.ACCOUNT_NOT_EXISTS) {
                    SdkManager.getInstance().useUserNameDeleteLocalAccountHistory(account);
                    String local_guest_info = SpUtils.getSpString(mActivity, "local_guest", "");
                    if (!TextUtils.isEmpty(local_guest_info)) {
                        SynofenUserModel temp_guest = JSON.parseObject(local_guest_info, SynofenUserModel.class);
                        if (temp_guest != null && !TextUtils.isEmpty(temp_guest.getUser_id())) {
                            if (account.equals(temp_guest.getAccount())) {
                                //说明本就有游客登录过，游客和掉线登录的都是本地游客，清除本地游客缓存
                                SpUtils.setSpString(mActivity, "local_guest", "");
                            }
                        }
                    }
                    refreshHistoryFragmenView();
                }
                ToastUtil.show(mActivity, show_msg);
                if (from.equalsIgnoreCase("6")) {
                    actionInfo.put("$choose_type", "2");
                    ActionReportTools.getInstance().action("account", "event_login_history_result", "1", "code: " + errorCode + ", message: " + show_msg, actionInfo);
                } else {
                    ActionReportTools.getInstance().action("account", "event_login_account_result", "1", "code: " + errorCode + ", message: " + show_msg);
                }
            }
        });
    }
    /**
     * The body is empty. The server creates the guest, and its reply is saved through
     * checkLoginResult like any other login.
     */
    protected void guestFirstLogin() {
        Logger.showLogD("guestFirstLogin");
        final Map<String, Object> map = new HashMap<>();
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/guest_create");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                ActionReportTools.getInstance().action("account", "event_login_guest", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int errorCode, String msg) {
                mView.endLoading();
                String show_msg = msg;
                if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, show_msg);
                ActionReportTools.getInstance().action("account", "event_login_guest", "1", "code: " + errorCode + ", message: " + show_msg);
            }
        });
    }

    @Override
    protected void checkLoginResult(String data) {
        Logger.showLogD("checkLoginResult： " + data);
        // An empty user_id means the account is pending deletion. The reply's del_user_record then
        // fills the dialog instead of a user.
        SynofenUserModel userModel = JSON.parseObject(data, SynofenUserModel.class);
        if (TextUtils.isEmpty(userModel.getUser_id())) {
            // The shared loading dialog is closed directly, because the dialog path never calls
            // mView.endLoading.
            LoadingDialogUtils.getInstance().endLoading();
            Activity activity = mActivity;
            // If the host activity is gone or closing, no dialog can be shown, and the login
            // simply stops here.
            if (activity == null || activity.isFinishing()) {
                Logger.showLogD("game activity is null");
                return;
            }
            final DeleteAccountTipsDialog dialog = new DeleteAccountTipsDialog(activity,
                    userModel.getDel_user_record().getStatus(), userModel.getDel_user_record().getDisplay_name(),
                    userModel.getDel_user_record().getTimeStr(), userModel.getDel_user_record().getReason());
            dialog.show();
            //切换账号
            dialog.getSwitchAccountBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SdkManager.getInstance().setAutoLogin(false);
                    openLoginIfNoneShowing();
                }
            });
            //取消注销并登录
            dialog.getCancelDeleteAccountBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancelDeleteAndLogin(userModel.getDel_user_record().getDel_token());
                }
            });
        } else {
            // The raw reply is stored before LOGIN_SUCCESS is sent, and the listener receives the
            // same JSON.
            SdkManager.getInstance().saveUserMsg2Local(data);
            LoadingDialogUtils.getInstance().showLoadingMessage();
            SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_SUCCESS, data);
        }

    }

    /**
     * A successful cancel goes back through checkLoginResult. A reply with a user_id completes the
     * login, and one without it shows the dialog again.
     */
    private void cancelDeleteAndLogin(String del_token) {
        mView.startLoading();
        final Map<String, Object> map = new HashMap<>();
        map.put("del_token", del_token);
        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/cancel");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                ToastUtil.show(SdkManager.getInstance().getActivity(),
                        ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_delete_account_canceled"));
                checkLoginResult(data);
            }

            @Override
            public void failed(int errorCode, String msg) {
                mView.endLoading();
                String show_msg = msg;
                if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(mActivity, "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, show_msg);

                ActionReportTools.getInstance().action("account", "event_login_guest", "1", "code: " + errorCode + ", message: " + show_msg);
                // After a failed cancel, the user is returned to a login page, unless one is
                // already on screen.
                openLoginIfNoneShowing();
            }
        });
    }

    /**
     * 没有显示中的登录界面时重新调起登录, as SdkManager.onGSLoginResult does: page 3 if local users
     * exist, otherwise page 1.
     */
    private static void openLoginIfNoneShowing() {
        // A null router manager counts as no page showing.
        if (SdkManager.getInstance().getRouterManager() != null && SdkManager.getInstance().getRouterManager().getCurrentFragment() != null) {
            return;
        }
        if (SdkManager.getInstance().isHaveLocalUserInfo()) {
            SdkManager.getInstance().goToSingleActivity(SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT);
        } else {
            SdkManager.getInstance().goToSingleActivity(SynoFenConstants.PAGE_TYPE_DEFAULT_LOGIN);
        }
    }

    /**
     * The login type code is recorded as "$social_type".
     */
    private void thirdLoginAction(String type) {
        JSONObject actionProperty = new JSONObject();
        actionProperty.put("$social_type", type);
        ActionReportTools.getInstance().action("account", "event_login_third_account_click", "0", "三方登录登录按钮点击", actionProperty);
    }

    //三方登录回调
    private ThirdLoginCallback thirdLoginCallback = new ThirdLoginCallback() {
        @Override
        public void onSuccess(String data) {
            checkLoginResult(data);
        }

    };
}
