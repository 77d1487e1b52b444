/*
 * Singleton that runs the two logins that need no SDK screen: autoLogin posts auto_login with a
 * stored user, and defaultLogin reuses the cached guest the same way or posts guest_create. Both
 * first show a loading dialog on the current game activity, then route the reply. On success,
 * loginSuccess parses the user and hands the raw data to a FastLoginPresenter bound to
 * fastLoginView. On failure, loginFailed ends the loading, reports the event and opens the login
 * UI. The dialog and the activity it was built on are the only shared state, reused across logins
 * until the game activity changes.
 */
package com.synofen.overseasdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.listener.BaseLoginView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.presenter.BaseLoginPresenter;
import com.synofen.overseasdk.view.widget.LoadingDailog;

import java.util.HashMap;
import java.util.Map;

/**
 * Logins that open no SDK screen: 快速登录 with the last user, and 默认游客登录 when the login UI is
 * switched off. They run on the game activity with a loading dialog of their own, because
 * LoadingDialogUtils.finishActivity would finish whichever activity its dialog last ran on.
 * A successful response goes through BaseLoginPresenter.checkLoginResult (save, 1000, or the
 * deleted-account dialog); the loading ends when the host confirms the login (onGSLoginResult).
 */
public class FastLoginTools {

    /**
     * Created lazily by startLoading and kept between logins; endLoading only dismisses it.
     */
    private LoadingDailog loadingDailog;
    /**
     * The activity loadingDailog was built on, compared by identity to decide whether the dialog
     * can be reused.
     */
    private Activity loadingActivity;

    private FastLoginTools() {
    }

    private static class FastLoginToolsHolder {
        private static final FastLoginTools INSTANCE = new FastLoginTools();
    }

    public static FastLoginTools getInstance() {
        return FastLoginToolsHolder.INSTANCE;
    }

    /**
     * 快速登录: auto_login with the stored token of user. A failure turns auto-login off and opens
     * the login UI.
     */
    public void autoLogin(SynofenUserModel user) {
        Activity activity = SdkManager.getInstance().getActivity();
        // If the activity is null or finishing, startLoading shows nothing, but the request below
        // is still sent.
        startLoading(activity);
        requestAutoLogin(activity, user);
    }

    /**
     * 默认游客登录: reuses the guest cached under "local_guest" through auto_login, otherwise
     * creates a guest. The caller runs it only when there is no login history, so the history
     * holds no guest to reuse.
     */
    public void defaultLogin() {
        final Activity activity = SdkManager.getInstance().getActivity();
        startLoading(activity);
        // The cache holds a SynofenUserModel as JSON; an entry without user_id falls through to
        // creating a new guest.
        String local_guest_info = SpUtils.getSpString(activity, "local_guest", "");
        if (!TextUtils.isEmpty(local_guest_info)) {
            SynofenUserModel guest = JSON.parseObject(local_guest_info, SynofenUserModel.class);
            if (guest != null && !TextUtils.isEmpty(guest.getUser_id())) {
                // login_type is overwritten with "yk" before the request, whatever the cache held.
                guest.setLogin_type("yk");
                requestAutoLogin(activity, guest);
                return;
            }
        }
        // guest_create is posted with an empty body.
        Map<String, Object> map = new HashMap<>();
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/guest_create");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                loginSuccess(activity, data);
                // The event is reported after loginSuccess returns, so the saved login or the
                // deleted-account dialog comes first.
                ActionReportTools.getInstance().action("account", "event_login_guest", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int errorCode, String msg) {
                // user is null here, so loginFailed skips the ACCOUNT_NOT_EXISTS clean-up of
                // history and guest cache.
                loginFailed(activity, null, errorCode, msg, "event_login_guest");
            }
        });
    }

    private void requestAutoLogin(final Activity activity, final SynofenUserModel user) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", user.getUser_id());
        map.put("account", user.getAccount());
        map.put("login_type", user.getLogin_type());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/auto_login");
        // The stored token is passed to post apart from the body map of user_id, account and
        // login_type.
        HttpHelper.getInstance().post(url, map, user.getToken(), new PackNetCallBack() {
            @Override
            public void success(String data) {
                loginSuccess(activity, data);
                ActionReportTools.getInstance().action("account", "event_login_auto_result", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int errorCode, String msg) {
                loginFailed(activity, user, errorCode, msg, "event_login_auto_result");
            }
        });
    }

    /**
     * An empty user_id means the account is being deleted: the loading ends and the
     * deleted-account dialog of checkLoginResult takes over. Otherwise the loading stays and shows
     * its countdown until the host confirms, as LoadingDialogUtils does for the login pages.
     */
    private void loginSuccess(Activity activity, String data) {
        SynofenUserModel userModel = JSON.parseObject(data, SynofenUserModel.class);
        if (TextUtils.isEmpty(userModel.getUser_id())) {
            endLoading();
        } else if (loadingDailog != null && loadingDailog.isShowing()) {
            loadingDailog.showLoadingMessage();
        }
        // A fresh presenter is built for each reply and given the activity the request started on,
        // not the one that is current when the reply arrives.
        FastLoginPresenter presenter = new FastLoginPresenter(fastLoginView);
        presenter.init(activity);
        presenter.checkLoginResult(data);
    }

    /**
     * As in BaseLoginPresenter.autoLogin: toast, auto-login off, and on 1013 the user leaves the
     * history and the guest cache. Then the login UI opens: the history page when accounts are
     * left, otherwise the main page.
     */
    private void loginFailed(Activity activity, SynofenUserModel user, int errorCode, String msg, String event) {
        Logger.showLogD("fast login failed: " + errorCode + " , " + msg);
        endLoading();
        String show_msg = msg;
        // Only a timeout gets the localized text; any other code shows the server's message as
        // given.
        if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
            show_msg = ResUtils.getString(activity, "play_best_login_time_out");
        }
        ToastUtil.show(activity, show_msg);
        // Auto-login is turned off for every failure, not only for ACCOUNT_NOT_EXISTS.
        SdkManager.getInstance().setAutoLogin(false);

        // The clean-up needs user, so it runs for autoLogin and the cached-guest path of
        // defaultLogin, never after guest_create.
        if (errorCode == SynoFenConstants.ACCOUNT_NOT_EXISTS && user != null) {
            if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                SdkManager.getInstance().deleteLocalAccountHistory(user.getUser_id());
            }
            String local_guest_info = SpUtils.getSpString(activity, "local_guest", "");
            if (!TextUtils.isEmpty(local_guest_info)) {
                SynofenUserModel temp_guest = JSON.parseObject(local_guest_info, SynofenUserModel.class);
                // The guest cache is cleared only when it holds this same user_id; another
                // account's failure leaves the cached guest for the next defaultLogin.
                if (temp_guest != null && user.getUser_id() != null && user.getUser_id().equals(temp_guest.getUser_id())) {
                    SpUtils.setSpString(activity, "local_guest", "");
                }
            }
        }
        // Status "1" marks failure, and the description carries the text that was shown, so a
        // timeout reports the localized message rather than the raw one.
        ActionReportTools.getInstance().action("account", event, "1", "code: " + errorCode + ", message: " + show_msg);

        // Checked after the deletion above, so removing the last stored account sends the player
        // to the default login page instead of the history page.
        if (SdkManager.getInstance().isHaveLocalUserInfo()) {
            SdkManager.getInstance().goToSingleActivity(SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT);
        } else {
            SdkManager.getInstance().goToSingleActivity(SynoFenConstants.PAGE_TYPE_DEFAULT_LOGIN);
        }
    }

    private void startLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog belongs to one activity, so a new game activity gets a new dialog.
        if (loadingDailog == null || loadingActivity != activity) {
            loadingActivity = activity;
            loadingDailog = new LoadingDailog(activity);
            // Neither back nor an outside touch closes it, so only a dismiss from code does.
            loadingDailog.setCancelable(false);
            loadingDailog.setTransparent(false);
            loadingDailog.setCancelOutside(false);
        }
        // A second login while one is loading reuses the dialog already showing instead of
        // stacking another.
        if (!loadingDailog.isShowing()) {
            loadingDailog.show();
        }
    }

    /**
     * Safe to call when nothing is showing. Dialog.dismiss posts itself to the dialog's thread
     * when called from another one.
     */
    public void endLoading() {
        if (loadingDailog != null && loadingDailog.isShowing()) {
            loadingDailog.dismiss();
        }
    }

    /**
     * There is no page here: loading maps to this class's dialog and navigation does nothing.
     * Used by checkLoginResult's cancel-deletion request.
     */
    private final BaseLoginView fastLoginView = new BaseLoginView() {
        @Override
        public void startLoading() {
            // Uses the activity that is current at call time, which may differ from the one the
            // login started on; startLoading then builds a new dialog for it.
            FastLoginTools.this.startLoading(SdkManager.getInstance().getActivity());
        }

        @Override
        public void endLoading() {
            FastLoginTools.this.endLoading();
        }

        @Override
        public void backPress() {
        }

        @Override
        public void toNextPage(String fragmentTag) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    };

    /**
     * Opens checkLoginResult to this class, so the fast logins share the presenter's success path.
     */
    private static class FastLoginPresenter extends BaseLoginPresenter<BaseLoginView> {
        FastLoginPresenter(BaseLoginView view) {
            super(view);
        }

        @Override
        public void checkLoginResult(String data) {
            super.checkLoginResult(data);
        }
    }
}
