/*
 * Holds the SDK's shared state in one instance and is the entry point the game calls. init reads
 * pack parameters, then on the UI thread builds the config and hands off to InitTools and
 * SynoFenOldUserTools. login, bind, switchAccount, logout, exit, pay and genCode check state and
 * debounce repeated calls, then open SynoFenActivity with a page type, show a confirm dialog, or
 * delegate to FastLoginTools, PayManager, WebViewUtils or HttpHelper. Current user, login history
 * (most recent first, mirrored as JSON in preferences), page type, activity and cached config live
 * here and are read back through getInstance. Results reach the game through onResult and then the
 * callback given to setGlobalCallBack.
 */
package com.synofen.overseasdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.serializer.SerializerFeature;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.SynoFenSdkConfig;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.BindInfoTools;
import com.synofen.overseasdk.common.FastLoginTools;
import com.synofen.overseasdk.common.InitTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenOldUserTools;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.SynoFenCallBack;
import com.synofen.overseasdk.model.SynoFenSDKConfigModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.model.SkuModel;
import com.synofen.overseasdk.net.HttpHelper;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.widget.LoginSuccessTips;
import com.synofen.overseasdk.view.widget.TipsDialog;
import com.synofen.overseasdk.webview.WebViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkManager {

    //连接超时时间
    private int CONNECT_TIME_OUT = 8;
    /**
     * Receiver of every result passed to onResult; when it is null, callback only logs and the
     * result is dropped.
     */
    private SynoFenCallBack mGlobalCallBack;
    /**
     * Set from outside; onGSLoginResult uses its current fragment to tell whether a login page is
     * already on screen.
     */
    private RouterManager mRouterManager;
    /**
     * Holds the last requested page; each goToSingleActivity call overwrites it before the
     * activity starts.
     */
    private int mDisPageType;//跳转界面的标识
    /**
     * Set only by init with a non-null activity; dialogs, intents, preferences and the UI-thread
     * hop in onResult all go through it.
     */
    private Activity mActivity;//主要用途 显示ui  结果反馈
    private SynoFenSdkConfig mConfig;

    /**
     * Read from pack param gs_pbsdk2_init_time with default 3; zero makes initConfig report
     * success at once, and any value is passed on to InitTools.init.
     */
    private int initTime;//初始化次数


    /**
     * Kept at most 10 entries long by saveUserMsg2Local; these methods store null rather than an
     * empty list, which isHaveLocalUserInfo and getLastUser rely on.
     */
    private List<SynofenUserModel> allUsers;//所有用户信息
    /**
     * Null when logged out; setCurrentUser also rewrites the auto-login flag, so assign through it
     * rather than the field.
     */
    private SynofenUserModel currentUser;//当前用户信息
    /**
     * Once true, init returns early; only a null activity in init leaves it false.
     */
    private boolean isInit;//是否初始化


    /**
     * Returned by reference from getFragmentList, so callers change this list directly;
     * removeHistoryFragment only inspects index 0.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Filled by initConfig from pack params; an empty value in either this or sign_key ends init
     * with INIT_FAILED.
     */
    private String game_id = "";
    private String sign_key = "";
    /**
     * Last SKU passed to pay, stored before PayManager.pay runs so getSkuModel can return it
     * during the purchase.
     */
    private SkuModel skuModel;
    /**
     * Debounce timestamps in epoch milliseconds; starting at 0 lets the first call through, and
     * each is updated only when a call passes its check.
     */
    protected long LAST_LOGIN_CLICK_TIME = 0;//上次调用登录时间
    protected long LAST_LOGOUT_CLICK_TIME = 0;//上次调用退出登录时间
    protected long LAST_BIND_CLICK_TIME = 0;//上次调用绑定时间

    /**
     * Chooses in onGSLoginResult between showing LoginSuccessTips and closing the loading state
     * silently; login(boolean) overwrites it.
     */
    private boolean isShowLoginSuccessDialog = true;
    /**
     * Created empty on demand by getLoginCachesModel; setLoginCachesModel also persists it.
     */
    private SynoFenSDKConfigModel mLoginCachesModel;


    /**
     * Runs action reports off the calling thread. The field is final, so once shutDownExecutor
     * stops it, it stays stopped for the life of this instance.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);

    private SdkManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with class
     * initialization providing the locking.
     */
    private static class SdkManagerHolder {
        private final static SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return SdkManagerHolder.INSTANCE;
    }

    /**
     * 初始化接口
     */
    public void init(final Activity activity, int connectTimeOut) {
        // Stored unchecked; range handling is left to getConnectTimeOut.
        setConnectTimeOut(connectTimeOut);
        init(activity);
    }


    public void init(final Activity activity) {
        Logger.showLogD( "SynoFen SDK init start");

        // A second call returns without any result callback.
        if (isInit) {
            Logger.showLogD( "init only call one time.");
            return;
        }
        // Reported for every call that passes the isInit guard, including ones that then fail on a
        // null activity.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ActionReportTools.getInstance().action("base", "event_init_pbsdk_api_call", "0", "PBSDK初始化接口被调用");
            }
        });

        // isInit stays false here, so the game may call init again with a valid activity.
        if (activity == null) {
            onResult(SynoFenConstants.INIT_FAILED, "activity is null !");
            Logger.showLogD( "play best init failed, activity is null.");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ActionReportTools.getInstance().action("base", "event_init_pbsdk", "1", "PBSDK初始化结果");
                }
            });
            return;
        }

        // Flag and activity are set before the UI-thread hop, so calls made before initConfig runs
        // already see init as done.
        setInit(true);
        setActivity(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Config reading, network and old-user checks run on the UI thread.
                initConfig();
            }
        });


    }


    private void initConfig() {
        // Both keys must be non-empty; otherwise init fails and none of the config or InitTools
        // setup below runs.
        game_id = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_game_id", "");
        sign_key = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_sign_key", "");
        if (TextUtils.isEmpty(game_id) || TextUtils.isEmpty(sign_key)) {
            //初始化参数有空值
            Logger.showLogD( "init params is empty");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ActionReportTools.getInstance().action("base", "event_init_pbsdk", "1", "PBSDK初始化结果");
                }
            });

            onResult(SynoFenConstants.INIT_FAILED, "init params is empty");
            return;
        }
        //初始化次数为0时直接回调初始化成功
        initTime = PackUtils.getInstance().getSDKParams().getInt("gs_pbsdk2_init_time", 3);
        // Only the zero case reports a result here; for other values the count is handed to
        // InitTools.init below. Either way the posted setup still runs.
        if (initTime == 0) {
            onResult(SynoFenConstants.INIT_SUCCESS, "SynoFen SDK init success");
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ActionReportTools.getInstance().action("base", "event_init_pbsdk", "0", "PBSDK初始化结果");
                }
            });

        }
        // Config, InitTools and old-user checks run in this order on the UI thread (their timer
        // and handlers need its Looper), so InitTools sees mConfig already built.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initParmas();
                InitTools.getInstance().init(initTime);
                SynoFenOldUserTools.getInstance().checkOldPbUserInfo();
            }
        });

    }


    public void onResume(){

    }

    /**
     * Builds a new mConfig from pack params on each call, replacing any earlier one; missing keys
     * give empty strings, or true for the two flags.
     */
    private void initParmas() {
        String gameid = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_game_id", "");//games_id
        String signkey = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_sign_key", "");//sign_key
        String usrUrl = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_user_url",  "");//用户访问协议URl
        String privacyUrl = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_privacy_url","");//隐私政策URl
        String googleClientId = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_google_client_id","");//第三方客户端ID
        String lineChannelId = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_line_channel_id","");//第三方客户端ID
        boolean isShowLoginUi = PackUtils.getInstance().getSDKParams().getBoolean("gs_pbsdk2_show_login_ui",true);//是否展示登录ui
        boolean isShowSwitchButton = PackUtils.getInstance().getSDKParams().getBoolean("gs_pbsdk2_show_switch_button",true);//是否展示切换按钮

        mConfig = new SynoFenSdkConfig();
        mConfig.setGame_id(gameid);
        mConfig.setSign_key(signkey);
        mConfig.setUser_url(usrUrl);
        mConfig.setPrivacy_url(privacyUrl);
        mConfig.setGoogle_client_id(googleClientId);
        mConfig.setLine_channel_id(lineChannelId);
        mConfig.setIs_show_login_view(isShowLoginUi);
        mConfig.setIs_show_switch_button(isShowSwitchButton);
    }

    public SynoFenSdkConfig getConfig() {
        // Builds the config on demand if init has not done so yet, so this never returns null.
        if (mConfig == null) {
            initParmas();
        }
        return mConfig;
    }

    /**
     * Stores the dialog choice first, so onGSLoginResult uses it even when login below returns
     * early.
     */
    public void login(boolean isShowLoginSuccessDialog) {
        setShowLoginSuccessDialog(isShowLoginSuccessDialog);
        login();
    }

    public void login() {
        //登录接口被调用
        ActionReportTools.getInstance().action("account","event_login_pbapi_called","0","PBSDK登录接口被调用");

        // The call is reported above even when this guard or the later ones reject it.
        if (!isInit()) {
            Logger.showLogD( "please init first !");
            return;
        }

        if (getActivity() == null) {
            Logger.showLogD( "init params activity is null !");
            return;
        }

        long nowTime = System.currentTimeMillis();

        // Debounce: a call within BUTTON_CLICK_INTERVAL_TIME of the last accepted one is dropped,
        // and LAST_LOGIN_CLICK_TIME moves only when a call passes.
        if (nowTime - LAST_LOGIN_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            Logger.showLogD("call login too fast:" + ResUtils.getString(getActivity(), "play_best_click_more_times"));
            return;
        }
        LAST_LOGIN_CLICK_TIME = nowTime;

        // Branch order: an email last user goes to the account upgrade web page; otherwise
        // auto-login with the last user; otherwise the history page; otherwise guest login or the
        // login page. isHaveLocalUserInfo is checked first, so getLastUser is non-null here.
        if (isHaveLocalUserInfo() && getInstance().getLastUser().getLogin_type().equals("email")) {
            String upgradeUrl = WebViewUtils.getInstance().getUpgradeAccountUrl(getActivity());
            if (!TextUtils.isEmpty(upgradeUrl)) {
                Logger.showLogD( "account upgrade url： " + upgradeUrl);
                // The last user's token is appended with a leading ampersand, so the upgrade URL
                // is expected to already carry a query string.
                upgradeUrl = upgradeUrl + "&accessToken=" + getInstance().getLastUser().getToken();
                WebViewUtils.getInstance().gotoUpgradeAccountWebViewActivity(getActivity(), upgradeUrl);
            } else {
                Logger.showLogD( "upgrade account url is empty !");
            }
        } else {
            //快速登录
            if (isAutoLogin() && SdkManager.getInstance().getLastUser() != null) {
                // Needs both the stored auto-login flag and a history entry; the flag alone does
                // not trigger auto-login.
                FastLoginTools.getInstance().autoLogin(SdkManager.getInstance().getLastUser());
            } else {
                //进入历史账号界面
                if (isHaveLocalUserInfo()) {
                    goToSingleActivity(SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT);
                } else {
                    //默认游客登录
                    if (getConfig() != null && !getConfig().isShowLoginView()) {
                        // The gs_pbsdk2_show_login_ui flag decides between a silent default login
                        // and the login page.
                        FastLoginTools.getInstance().defaultLogin();
                    } else {
                        goToSingleActivity(SynoFenConstants.PAGE_TYPE_DEFAULT_LOGIN);
                    }
                }
            }
        }

    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }


    public void bind() {
        //绑定接口被调用
        ActionReportTools.getInstance().action("account","event_bind_api_call","0","绑定接口调用");

        // Unlike login, bind does not check isInit; a current user with a non-empty user_id is
        // enough.
        if (!isLogin()) {
            Logger.showLogD( ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        long nowTime = System.currentTimeMillis();

        // Same debounce as login but with its own timestamp, so a bind right after a login is not
        // blocked.
        if (nowTime - LAST_BIND_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            Logger.showLogD("call login too fast:" + ResUtils.getString(getActivity(), "play_best_click_more_times"));
            return;
        }
        LAST_BIND_CLICK_TIME = nowTime;
        goToSingleActivity(SynoFenConstants.PAGE_TYPE_BIND);
    }

    /**
     * The page type is stored before the activity starts, so SynoFenActivity can read it through
     * getDisPatchType. Requires mActivity to be non-null.
     */
    public void goToSingleActivity(int type) {
        setDisPageType(type);
        Intent intent = new Intent(mActivity, SynoFenActivity.class);
        mActivity.startActivity(intent);
    }


    public void pay(SkuModel skuModel) {
        // Requires a logged-in user; queryProductDetails below has no such check.
        if (!isLogin()) {
            Logger.showLogD( ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        this.skuModel = skuModel;
        PayManager.getInstance().pay(skuModel);
    }

    public void queryProductDetails(List<String> skuList) {
        PayManager.getInstance().queryProductDetails(skuList);
    }


    public void switchAccount() {
        if (!isLogin()) {
            Logger.showLogD( ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }


        // The confirm dialog needs a live activity; when it is null or finishing the call only
        // logs. No debounce applies to switchAccount.
        if (mActivity != null && !mActivity.isFinishing()) {
            TipsDialog tipsDialog = new TipsDialog(mActivity);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();
            TextView tvContent = tipsDialog.getContentText();
            tvContent.setText(ResUtils.getString(mActivity, "play_best_is_confirm_switch_account"));

            TextView cancelBt = tipsDialog.getCancelButton();
            cancelBt.setText(ResUtils.getString(mActivity, "play_best_cancel_text"));
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });

            TextView sureBt = tipsDialog.getSureButton();
            sureBt.setText(ResUtils.getString(mActivity, "play_best_confirm"));
            sureBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm order: stop the executor, clear the user (which turns auto-login
                    // off), clear bind info, report LOGOUT_SUCCESS, then open the switch-account
                    // page. A click runs on the UI thread, so the callback fires before the page
                    // starts.
                    tipsDialog.dismiss();
                    shutDownExecutor();
                    setCurrentUser(null);

                    BindInfoTools.getInstance().setBindInfo("");
                    //退出回调
                    onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
                    goToSingleActivity(SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT);

                }
            });

        } else {
            Logger.showLogD( "game activity is null");
        }

    }

    public void logout() {

        if (!isLogin()) {
            Logger.showLogD( ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }

        if (mActivity != null && !mActivity.isFinishing()) {

            long nowTime = System.currentTimeMillis();

            // The debounce check sits inside the activity check, so calls with no usable activity
            // do not move LAST_LOGOUT_CLICK_TIME.
            if (nowTime - LAST_LOGOUT_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
                Logger.showLogD("call login too fast:" + ResUtils.getString(getActivity(), "play_best_click_more_times"));
                return;
            }
            LAST_LOGOUT_CLICK_TIME = nowTime;

            TipsDialog tipsDialog = new TipsDialog(mActivity);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();

            TextView tvContent = tipsDialog.getContentText();
            tvContent.setText(ResUtils.getString(mActivity, "play_best_is_confirm_logout"));

            // Here the button from getCancelButton carries the confirm label and performs the
            // logout, while the sure button below carries the cancel label and reports
            // LOGOUT_CANCEL.
            TextView cancelBt = tipsDialog.getCancelButton();
            cancelBt.setText(ResUtils.getString(mActivity, "play_best_confirm"));
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    //退出回调
                    shutDownExecutor();
                    setCurrentUser(null);
                    BindInfoTools.getInstance().setBindInfo("");
                    onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
                }
            });

            TextView sureBt = tipsDialog.getSureButton();
            sureBt.setText(ResUtils.getString(mActivity, "play_best_cancel_text"));
            sureBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    onResult(SynoFenConstants.LOGOUT_CANCEL, "logout cancel");
                }
            });

        } else {
            Logger.showLogD( "game activity is null");
        }

    }


    /**
     * Shows an exit confirmation; this method only shuts down the executor and reports
     * EXIT_SUCCESS or EXIT_CANCEL, leaving the exit itself to the game.
     */
    public void exit() {
        if (mActivity != null && !mActivity.isFinishing()) {
            TipsDialog tipsDialog = new TipsDialog(mActivity);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();

            TextView tvContent = tipsDialog.getContentText();
            tvContent.setText(ResUtils.getString(getActivity(), "play_best_is_confirm_exit"));

            // As in logout, the cancel-side button is labelled as exit and confirms, and the
            // sure-side button cancels.
            TextView cancelBt = tipsDialog.getCancelButton();
            cancelBt.setText(ResUtils.getString(getActivity(), "play_best_exit"));
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    shutDownExecutor();
                    onResult(SynoFenConstants.EXIT_SUCCESS, "exit success");
                }
            });

            TextView sureBt = tipsDialog.getSureButton();
            sureBt.setText(ResUtils.getString(getActivity(), "play_best_cancel_exit"));
            sureBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    onResult(SynoFenConstants.EXIT_CANCEL, "exit cancel");
                }
            });

        } else {
            Logger.showLogD( "game activity is null");
        }
    }

    /**
     * Per Activity.runOnUiThread, the runnable runs immediately when already on the UI thread and
     * is posted otherwise.
     */
    public void runOnUiThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }


    public SynoFenCallBack getGlobalCallBack() {
        return mGlobalCallBack;
    }

    public void setGlobalCallBack(SynoFenCallBack globalCallBack) {
        this.mGlobalCallBack = globalCallBack;
    }

    public RouterManager getRouterManager() {
        return mRouterManager;
    }

    public void setRouterManager(RouterManager routerManager) {
        this.mRouterManager = routerManager;
    }

    /**
     * A fresh empty model is created without saving it; only setLoginCachesModel writes to
     * preferences.
     */
    public SynoFenSDKConfigModel getLoginCachesModel() {
        if (mLoginCachesModel == null) {
            mLoginCachesModel = new SynoFenSDKConfigModel();
        }
        return mLoginCachesModel;
    }

    public void setLoginCachesModel(SynoFenSDKConfigModel loginCachesModel) {
        this.mLoginCachesModel = loginCachesModel;
        // Every set also persists the model as JSON under "synofen_config", overwriting the
        // previous copy.
        SpUtils.setSpString(getActivity(), "synofen_config", JSON.toJSONString(this.mLoginCachesModel));
    }

    public SkuModel getSkuModel() {
        return skuModel;
    }

    public int getDisPatchType() {
        return mDisPageType;
    }

    public void setDisPageType(int disPageType) {
        this.mDisPageType = disPageType;
    }
    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isShowLoginSuccessDialog() {
        return isShowLoginSuccessDialog;
    }

    public void setShowLoginSuccessDialog(boolean isShowLoginSuccessDialog) {
        this.isShowLoginSuccessDialog = isShowLoginSuccessDialog;
    }


    /**
     * get connect time out
     */
    public int getConnectTimeOut() {
        // Values outside 1 to 30 are replaced by 8 and written back. For example, 0 or 45 read as
        // 8, while 30 stays 30.
        if (CONNECT_TIME_OUT <= 0 || CONNECT_TIME_OUT > 30) {
            CONNECT_TIME_OUT = 8;
        }
        return CONNECT_TIME_OUT;
    }

    /**
     * set connect time out
     */
    public void setConnectTimeOut(int connectTimeOut) {
        this.CONNECT_TIME_OUT = connectTimeOut;
    }


    public List<SynofenUserModel> getAllUsers() {
        return allUsers;
    }

    /**
     * Stores the reference as given; getLastUser reads index 0 of this list and
     * isHaveLocalUserInfo checks its emptiness.
     */
    public void setAllUsers(List<SynofenUserModel> allUsers) {
        this.allUsers = allUsers;
    }


    /**
     * Needs mActivity set, since the history is read and written through its application context.
     */
    public void saveUserMsg2Local(String data) {

        if (TextUtils.isEmpty(data)) {
            Logger.showLogD( "loginResult data is invalid");
            return;
        }
        // The parsed user becomes current first, which turns auto-login on, and the duplicate
        // check below compares against its user_id.
        setCurrentUser(JSON.parseObject(data, SynofenUserModel.class));
        String originLogs = SpUtils.getSpString(mActivity.getApplicationContext(), "synofen_login_history", "");

        List<SynofenUserModel> allUsersList;
        if (TextUtils.isEmpty(originLogs)) {
            allUsersList = new ArrayList<>();
        } else {
            //修改帐号信息后，列表中会有两个重复帐号，只需要保留第一个
            allUsersList = JSON.parseArray(originLogs, SynofenUserModel.class);
            // Walks backward so removals do not shift entries still to be checked. Every stored
            // entry with the new user's user_id is dropped, so a re-login moves that account to
            // the top instead of duplicating it.
            for (int i = allUsersList.size() - 1; i >= 0; i--) {
                if (allUsersList.get(i).getUser_id().equals(getCurrentUser().getUser_id())) {
                    allUsersList.remove(i);
                }
            }

        }
        allUsersList.add(0, getCurrentUser());

        //修改用户最大数量限制为10个，多余的删除
        if (allUsersList.size() > 10) {
            allUsersList.remove(allUsersList.size() - 1);
        }

        setAllUsers(allUsersList);
        // Null fields are written out explicitly, so the stored JSON keeps every key.
        String historyUser = JSON.toJSONString(allUsersList, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        SpUtils.setSpString(mActivity.getApplicationContext(), "synofen_login_history", historyUser);

    }

    private void saveLocalGuestUserInfo(){
        // Only users with login type "yk" are also saved under "local_guest"; a null login type
        // here would throw.
        if(getCurrentUser().getLogin_type().equals("yk")){
            SpUtils.setSpString(mActivity, "local_guest", JSON.toJSONString(getCurrentUser()));
        }
    }

    /**
     * Index 0 is the most recent login, because saveUserMsg2Local inserts at the front.
     */
    public SynofenUserModel getLastUser() {
        if (allUsers != null && !allUsers.isEmpty()) {
            return allUsers.get(0);
        }
        return null;
    }


    public void checkAllUsers(Context context) {
        String originLogs = SpUtils.getSpString(context, "synofen_login_history", "");
        // An empty or missing result is stored as null, keeping allUsers either null or non-empty.
        List<SynofenUserModel> allUsers = JSON.parseArray(originLogs, SynofenUserModel.class);
        if (allUsers == null || allUsers.isEmpty()) {
            SdkManager.getInstance().setAllUsers(null);
        } else {
            SdkManager.getInstance().setAllUsers(allUsers);
        }
    }

    public void deleteLocalAccountHistory(String id) {

        List<SynofenUserModel> allUsersList = SdkManager.getInstance().getAllUsers();
        // Mutates the list held in allUsers in place. With no history there is nothing to delete.
        if (allUsersList == null) {
            return;
        }
        // Removes every entry with that id, walking backward so indices stay valid.
        for (int i = allUsersList.size() - 1; i >= 0; i--) {
            if (allUsersList.get(i).getUser_id().equals(id)) {
                allUsersList.remove(i);
            }
        }
        // When the last account goes, auto-login is turned off and a leading HistoryFragment is
        // dropped, so login no longer offers the history page; the empty list is still written to
        // preferences.
        if (allUsersList.isEmpty()) {
            SdkManager.getInstance().setAutoLogin(false);
            SdkManager.getInstance().setAllUsers(null);
            removeHistoryFragment();
        } else {
            SdkManager.getInstance().setAllUsers(allUsersList);
        }
        String afterDeleteUserInfo = JSON.toJSONString(allUsersList);
        Logger.showLogD("afterDeleteUserInfo: " + afterDeleteUserInfo);
        SpUtils.setSpString(mActivity.getApplicationContext(), "synofen_login_history", afterDeleteUserInfo);
    }


    private void removeHistoryFragment() {
        // Only index 0 is checked, and it is removed only when it is a HistoryFragment.
        if (getFragmentList() != null && !getFragmentList().isEmpty()) {
            Fragment fragment = getFragmentList().get(0);
            if (fragment instanceof HistoryFragment) {
                getFragmentList().remove(0);
            }
        }
    }


    public void useUserNameDeleteLocalAccountHistory(String account) {
        if (getAllUsers() == null) {
            return;
        }
        List<SynofenUserModel> allUsersList = getAllUsers();
        // Matches on account name and deletes by user_id through deleteLocalAccountHistory, which
        // also persists the list and may set allUsers to null.
        for (int i = allUsersList.size() - 1; i >= 0; i--) {
            if (allUsersList.get(i).getAccount().equals(account)) {
                deleteLocalAccountHistory(allUsersList.get(i).getUser_id());
            }
        }
    }

    public boolean isHaveLocalUserInfo() {
        return allUsers != null && !allUsers.isEmpty();
    }

    public void genCode(final String codePassword) {

        // Unlike the other guarded calls, a missing login is reported to the game as
        // GEN_CODE_FAILED rather than only logged.
        if (!isLogin()) {
            onResult(SynoFenConstants.GEN_CODE_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_no_login_tips"));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        params.put("account", SdkManager.getInstance().getCurrentUser().getAccount());
        params.put("code_pwd", codePassword);

        // On success the "code" field of the JSON response is passed to the game as the message;
        // on failure the server's errorMsg is passed instead.
        HttpHelper.getInstance().post("/sdk/v3/code/gen", params, new PackNetCallBack() {
            @Override
            public void success(String result) {
                Logger.showLogD("genCode: " + result);
                onResult(SynoFenConstants.GEN_CODE_SUCCESS, JSON.parseObject(result).getString("code"));
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                Logger.showLogD("genCode failed," + errorMsg);
                onResult(SynoFenConstants.GEN_CODE_FAILED, errorMsg);
            }
        });

    }

    public SynofenUserModel getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(SynofenUserModel currentUser) {
        this.currentUser = currentUser;
        // Every user change rewrites the stored auto-login flag: null turns it off, while any user
        // turns it on and may also save a guest copy.
        if (currentUser == null) {
            //退出登陆
            setAutoLogin(false);
        }else{
            setAutoLogin(true);
            saveLocalGuestUserInfo();
        }
    }

    public boolean isLogin() {
        // A user object without a user_id does not count as logged in.
        return getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getUser_id());
    }


    public void setAutoLogin(boolean autoLogin) {
        // Kept in preferences, so it survives restarts; the current activity is used as the
        // context.
        SpUtils.setSpBoolean(getActivity(), "is_auto_login", autoLogin);
    }

    public boolean isAutoLogin() {
        boolean autoLogin = SpUtils.getSpBoolean(getActivity(), "is_auto_login", false);
        Logger.showLogD("SDKManager , isAutoLogin: " + autoLogin);
        return autoLogin;
    }


    public void onGSLoginResult(int code, final String msg) {
        // Code 0 is success. A failure turns auto-login off, ends both loading indicators, shows
        // msg as a toast and restarts login only when no login page is on screen.
        if (code == 0) {
            if (isShowLoginSuccessDialog()) {
                LoginSuccessTips.getInstance().show();

            } else {
                FastLoginTools.getInstance().endLoading();
                LoadingDialogUtils.getInstance().endLoading();
                LoginSuccessTips.getInstance().finishActivity();
            }

        } else {
            setAutoLogin(false);
            FastLoginTools.getInstance().endLoading();
            LoadingDialogUtils.getInstance().endLoading();
            ToastUtil.show(getActivity(), msg);
            //没有显示中的登录界面时重新调起登录
            if (SdkManager.getInstance().getRouterManager() == null || SdkManager.getInstance().getRouterManager().getCurrentFragment() == null) {
                // This goes through login's debounce, so a failure within
                // BUTTON_CLICK_INTERVAL_TIME of the last accepted login call does not reopen
                // login.
                login(isShowLoginSuccessDialog());
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }


    public String getAccountInfo() {
        return BindInfoTools.getInstance().getBindInfo();
    }


    public void openUserCenter(String url) {
        Logger.showLogD("start openUserCenter:"+url);
        if (!isLogin()) {
            Logger.showLogD( ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        WebViewUtils.getInstance().openUserCenter(url,getActivity());
    }

    public void openDeleteAccount() {
        Logger.showLogD("start openDeleteAccount");

        if (!isLogin()) {
            Logger.showLogD( ResUtils.getString(getActivity(), "play_best_no_login_tips"));
            return;
        }
        WebViewUtils.getInstance().openDeleteAccount(getActivity());
    }


    /**
     * Returns its argument unchanged.
     */
    public String getUrl(String domain){
        return domain;
    }

    public void initDefaultConfig(Context context) {

        // The preference copy wins; the bundled initServer.json asset is the fallback when nothing
        // is stored.
        String result = SpUtils.getSpString(context, "synofen_config", "");

        Logger.showLogD("SynoFen sp config: " + result);
        if (TextUtils.isEmpty(result)) {
            result = Utils.getAssetConfigs(context, "initServer.json");
            Logger.showLogD("local config: " + result);
        }
        // Parsed config is written back through setLoginCachesModel, so a value taken from the
        // asset file is cached under "synofen_config" for later starts.
        SdkManager.getInstance().setLoginCachesModel(JSON.parseObject(result, SynoFenSDKConfigModel.class));


    }

    public void shutDownExecutor() {
        // Per ExecutorService.shutdown, tasks already submitted still run, but no new ones are
        // accepted.
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    public void onDestroy(){
        shutDownExecutor();
    }


    public void onResult(final int results, final String message) {
        // Results 1000 (login) and 3000 (bind) additionally trigger a refresh of the user's bind
        // details before the callback.
        if(results == SynoFenConstants.LOGIN_SUCCESS || results == SynoFenConstants.BIND_SUCCESS){
            BindInfoTools.getInstance().checkUserDetail();
        }

        if (results == SynoFenConstants.INIT_SUCCESS) {
            Logger.showLogD("SynoFen SDK init success");
        }

        // Without an activity the callback runs synchronously on the caller's thread; with one it
        // goes through runOnUiThread.
        if (getActivity() == null) {
            callback(results, message);
            return;
        }
        runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                callback(results, message);
            }
        });
    }


    /**
     * 回调统一返回数据
     *
     * @param code
     * @param message
     */
    private void callback(int code, String message) {
        // Reads the callback through the singleton; with none set the result is logged and lost.
        if (SdkManager.getInstance().getGlobalCallBack() != null) {
            SdkManager.getInstance().getGlobalCallBack().onResult(code, message);
        } else {
            Logger.showLogD("globalCallBack is null !");
        }
    }

}
