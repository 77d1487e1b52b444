/*
 * Answers the calls that account web pages make into the app over the JavaScript bridge, and turns
 * them into SDK login, logout and account-update results. WebViewUtils prepares each page by
 * registering this singleton with the web module, giving it the calling activity and setting
 * WEBVIEW_TYPE; the web module then hands over a BridgeWebView and registerHandler binds every
 * named bridge call to it. The handlers share three pieces of state: userData from the upgrade
 * flow, the isShowHistroyFragment flag, and WEBVIEW_TYPE. When the web page is closed, the module
 * callback reads the flag and the type to choose whether to reopen the account-switch page, report
 * a logout, or do nothing.
 */
package com.synofen.overseasdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.web.GSWebModule;
import com.fenletix.web.IModuleCallback;
import com.fenletix.web.bridge.BridgeHandler;
import com.fenletix.web.bridge.BridgeWebView;
import com.fenletix.web.bridge.CallBackFunction;
import com.fenletix.web.common.BridgeWebViewRegisterHandler;
import com.synofen.overseasdk.common.BindInfoTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.view.activity.SynoFenActivity;
import com.synofen.overseasdk.view.activity.TransparentActivity;

public class WebViewHandler extends BridgeWebViewRegisterHandler {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a reference to an
     * unfinished object.
     */
    private volatile static WebViewHandler instance;
    private Activity activity;
    private Intent intent;
    /**
     * Raw JSON from the last account_upgrade call, reported as the login result on enter-game and
     * cleared whenever the web view closes.
     */
    private String userData = "";
    private int WEBVIEW_TYPE = 0;//0-升级页，1-客服中心，2-删除账号；
    private BridgeWebView mBridgeWebView;
    /**
     * Set to true only by the account_upgrade_close and logout calls; closeWebView acts only while
     * it is true and then clears it, and every other path resets it to false.
     */
    private boolean isShowHistroyFragment = false;

    public static WebViewHandler getInstance() {
        if (instance == null) {
            synchronized (WebViewHandler.class) {
                if (instance == null) {
                    instance = new WebViewHandler();
                }
            }
        }
        return instance;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
        // Each newly opened page starts with the flag cleared, so a close action left over from an
        // earlier page cannot fire.
        isShowHistroyFragment = false;
    }

    @Override
    public void registerHandler(final BridgeWebView mBridgeWebView) {
        if (mBridgeWebView == null) {
            Logger.showLogD("webview callback android method 结果返回：null");
            return;
        }
        setBridgeWebView(mBridgeWebView);


        // Installed again on every registration, replacing any earlier module callback; its
        // closures read the singleton's current fields at close time rather than values captured
        // now.
        GSWebModule.getInstance().setModuleCallback(new IModuleCallback() {
            @Override
            public void closeWebView() {
                Logger.showLogD("closeWebView");
                //重置userData为""
                userData = "";
                if (isShowHistroyFragment) {
                    if (WEBVIEW_TYPE == 0) {
                        // Upgrade page: goes back to single-activity screen 3 unless the activity
                        // is finishing or is already SynoFenActivity.
                        if (activity != null && !activity.isFinishing() && !(activity instanceof SynoFenActivity)) {
                            SdkManager.getInstance().goToSingleActivity(SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT);
                        } else {
                            Logger.showLogD("webview callback android method current activity is SynoFenActivity");
                        }
                    }
                    // On the delete-account page a flagged close drops the current user and the
                    // bind info, then reports LOGOUT_SUCCESS. Type 1, the customer-center page,
                    // does nothing here.
                    if (WEBVIEW_TYPE == 2) {
                        SdkManager.getInstance().setCurrentUser(null);
                        BindInfoTools.getInstance().setBindInfo("");
                        SdkManager.getInstance().onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
                    }
                    isShowHistroyFragment = false;
                }
            }
        });

        //注册升级页关闭回调；
        mBridgeWebView.registerHandler("account_upgrade_close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method account_upgrade_close");
                // Auto-login is turned off and the flag is set before the page is asked to close,
                // so closeWebView then sends the user to the account-switch page.
                SdkManager.getInstance().setAutoLogin(false);
                isShowHistroyFragment = true;
                close(mBridgeWebView);
            }
        });
        //注册进入游戏回调；
        mBridgeWebView.registerHandler("account_upgrade_enter_game", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method account_upgrade_enter_game");
                // The login result is reported only if account_upgrade ran before this call and
                // its data has not been cleared by a close.
                if (!TextUtils.isEmpty(userData)) {
                    SdkManager.getInstance().onResult(SynoFenConstants.LOGIN_SUCCESS, userData);
                }
                close(mBridgeWebView);

                // Only a SynoFenActivity host is finished here; any other host activity stays
                // open.
                if (activity != null && !activity.isFinishing() && activity instanceof SynoFenActivity) {
                    activity.finish();
                }
                isShowHistroyFragment = false;
            }
        });
        //注册监听用户升级回调；
        mBridgeWebView.registerHandler("account_upgrade", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method account_upgrade");
                // The raw string is kept for the later enter-game result, while the parsed fields
                // are saved as the local user with login type "ap".
                userData = data;
                JSONObject json = JSON.parseObject(data);
                SynofenUserModel userModel = new SynofenUserModel();
                userModel.setUser_id(json.getString("user_id"));
                userModel.setAccount(json.getString("account"));
                userModel.setToken(json.getString("token"));
                userModel.setLogin_type("ap");
                SdkManager.getInstance().saveUserMsg2Local(JSON.toJSONString(userModel));
            }
        });
        //注册退出回调；
        mBridgeWebView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method logout");
                // Only sets the flag; the logout itself happens in closeWebView when the page
                // closes with WEBVIEW_TYPE 2.
                isShowHistroyFragment = true;
            }
        });
        //注册退出回调；
        mBridgeWebView.registerHandler("logoutAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method logoutAccount: " + data);

                // Unlike logout, this call logs out at once and clears the flag first, so the
                // close it triggers does not report a second logout.
                isShowHistroyFragment = false;
                close(mBridgeWebView);
                SdkManager.getInstance().setCurrentUser(null);
                BindInfoTools.getInstance().setBindInfo("");
                SdkManager.getInstance().onResult(SynoFenConstants.LOGOUT_SUCCESS, "logout success");
            }
        });
        //添加修改帐号成功回调，手动更新帐号信息；
        mBridgeWebView.registerHandler("refreshAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method refreshAccount: " + data);
                isShowHistroyFragment = false;
                // The page gets {"status":1} back before the account is updated locally.
                JSONObject json = new JSONObject();
                json.put("status", 1);
                function.onCallBack(json.toJSONString());
                SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
                JSONObject accountJson = JSON.parseObject(data);
                String account = accountJson.getString("account");
                // An empty or missing account leaves the stored user untouched.
                if (!TextUtils.isEmpty(account)) {
                    userModel.setAccount(account);
                    String accountStr = JSON.toJSONString(userModel);
                    SdkManager.getInstance().saveUserMsg2Local(accountStr);
                    // Guest ("yk") users also keep a copy under "local_guest", so that record
                    // shows the new account name too.
                    if (userModel.getLogin_type().equals("yk")) {//游客信息也要同步一份
                        SpUtils.setSpString(activity, "local_guest", JSON.toJSONString(userModel));
                    }

                }

            }
        });
        //1、调起授权,2、回传第三方平台的账号信息；
        mBridgeWebView.registerHandler("set3rdMedia", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.showLogD("webview callback android method : set3rdMedia，" + data);
                isShowHistroyFragment = false;
                JSONObject json = JSON.parseObject(data);
                String media = json.getString("media");
                // Any media other than "ap", including a missing one, starts the bind flow; "ap"
                // is ignored.
                if (!"ap".equals(media)) {
                    startActivity(data);
                }
            }
        });
    }

    /**
     * The whole bridge payload is passed to TransparentActivity as "bind_info", and the activity
     * is started from the SDK's current activity, not the one held here.
     */
    private void startActivity(String bindInfo) {
        intent = new Intent(SdkManager.getInstance().getActivity(), TransparentActivity.class);
        intent.putExtra("bind_info", bindInfo);
        SdkManager.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Asks the page's native side to close and ignores its reply; the module's closeWebView
     * callback is where the flag is acted on.
     */
    private void close(BridgeWebView mBridgeWebView) {
        mBridgeWebView.callNative("close", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    private void gotoLogin() {
        // The Handler is bound to the calling thread's looper, so this must be called on a thread
        // with a looper; the page switch runs 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().goToSingleActivity(SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT);
            }
        }, 100);
    }

    public BridgeWebView getmBridgeWebView() {
        return mBridgeWebView;
    }

    public void setBridgeWebView(BridgeWebView mBridgeWebView) {
        this.mBridgeWebView = mBridgeWebView;
    }

    /**
     * Read by closeWebView when the page closes, so it has to be set before the page opens.
     */
    public void setWEBVIEW_TYPE(int WEBVIEW_TYPE) {
        this.WEBVIEW_TYPE = WEBVIEW_TYPE;
    }


}
