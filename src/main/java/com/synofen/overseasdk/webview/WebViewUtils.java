/*
 * Builds the URLs for the account-upgrade, account-center and delete-account web pages and opens
 * them in the web module. Hosts come from the "pbsdk" host params and paths from the SDK params,
 * read once in the private constructor of a lazily created singleton. Each entry point first calls
 * setWebSetting to bind WebViewHandler to the activity, then sets the page type that the handler
 * checks on close, sets orientation, and starts the page. The account-center and delete-account
 * URLs carry the current user's id and token, so a user must be logged in when they are called.
 */
package com.synofen.overseasdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.web.GSWebModule;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.device.NotchUtil;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HostUtil;

public class WebViewUtils {

    private String upgradeUrlHost;//升级页面域名
    private String accountHost;//账号相关域名；通用刷新帐号账号、用户中心
    private String upgradeUrlPath;//升级页面url
    private String accountCenterPath;//客服中心url
    private String deleteAccountPath;//删除账号Url
    private String upgradeUrl;

    /**
     * The instance, and with it every host and path, is created once, when getInstance first loads
     * the holder class; later changes to the params are not seen.
     */
    public static WebViewUtils getInstance() {
        return WebViewUtils.WebViewUtilsHolder.INSTANCE;
    }

    private WebViewUtils() {
        JSONObject obj = HostUtil.getInstance().getHostParams("pbsdk");//获取pbsdk：accountDomain/accountUpdateDomain
        upgradeUrlHost = obj.getString("accountUpdateDomain");//获取升级页面域名；
        accountHost = obj.getString("accountDomain");//通用域名
        upgradeUrlPath = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_email_with_code_login_url", "");//升级页面url 后缀
        accountCenterPath = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_account_center_url", "");
        deleteAccountPath = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_delete_account_url", "");
        // Joins host and path with exactly one slash: host "H" with path "p" or "/p" both give
        // "H/p".
        upgradeUrl = upgradeUrlHost + (upgradeUrlPath.startsWith("/") ? upgradeUrlPath : "/" + upgradeUrlPath);
        Logger.showLogD("upgradeUrl: " + upgradeUrl);
    }


    /**
     * The page is opened with the url as given; getUpgradeAccountUrl is what builds it.
     */
    public void gotoUpgradeAccountWebViewActivity(Activity mActivity, String url) {
        setWebSetting(mActivity);
        WebViewHandler.getInstance().setWEBVIEW_TYPE(0);
        // Orientation for this page follows the SDK's screenOrientation param, while the other two
        // pages are always forced to portrait.
        setScreenOrientation();
        GSWebModule.getInstance().startWebWithTitle(mActivity, url, 0);
    }


    public void openUserCenter(String gameName, Activity mActivity) {

        // A missing host or path opens nothing and only logs.
        if (TextUtils.isEmpty(accountHost) || TextUtils.isEmpty(accountCenterPath)) {
            Logger.showLogD("accountCenterHost or path is empty");
            return;
        }


        setWebSetting(mActivity);
        WebViewHandler.getInstance().setWEBVIEW_TYPE(1);//客服中心
        GSWebModule.getInstance().setPortrait(true);//设置竖屏；

        String acountCenterHost = accountHost;
        Logger.showLogD("acountCenter host is : " + acountCenterHost);

        float statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();//状态栏高度
        // getRootWindowInsets needs API 23; from that level on, the status bar height is sent as 0
        // unless either notch check finds a notch. Below API 23 the measured height is always
        // sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets windowInsets = SdkManager.getInstance().getActivity().getWindow().getDecorView().getRootWindowInsets();
            if (!NotchUtil.IsNotchScreen(SdkManager.getInstance().getActivity(), windowInsets)
                    && !NotchUtil.hasNotchInScreen(SdkManager.getInstance().getActivity())) {
                statusBarHeight = 0;
            }
        }
        ScreenUtils.getInstance().getNavBarHeight();//导航栏高度
        String mediaArray = "";
        // Joins the third-party login types with commas, e.g. ["a","b","c"] gives "a,b,c"; an
        // empty list leaves "", and the last-item and middle branches append the same way.
        for (int i = 0; i < SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().size(); i++) {
            if (i == 0) {
                mediaArray = SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().get(i);
            } else if (i == SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().size() - 1) {
                mediaArray = mediaArray + "," + SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().get(i);
            } else {
                mediaArray = mediaArray + "," + SdkManager.getInstance().getLoginCachesModel().thirdLoginTypeArray().get(i);
            }
        }
        String user_id = SdkManager.getInstance().getCurrentUser().getUser_id();

        // The first parameter uses "&" if the configured path already has a query string, else
        // "?". statusBarHeight is a float, so it goes into the URL as, for example, "24.0" or
        // "0.0".
        StringBuilder sb = new StringBuilder()
                .append(acountCenterHost)
                .append(accountCenterPath.startsWith("/") ? accountCenterPath : "/" + accountCenterPath)
                .append(accountCenterPath.contains("?") ? "&appId=" : "?appId=")
                .append(PackUtils.getInstance().getCommonAppId())
                .append("&userID=").append(user_id)
                .append("&gameId=").append(SdkManager.getInstance().getConfig().getGameId())
                .append("&gameName=").append(Uri.encode(Utils.getAppName(mActivity)))
                .append("&channelId=").append(PackUtils.getInstance().getChannelId())
                .append("&accessToken=").append(SdkManager.getInstance().getCurrentUser().getToken())
                .append("&statusBarHeight=").append(statusBarHeight)
                .append("&device=android")
                .append("&media=").append(mediaArray)
                .append("&lang=").append(EnvUtils.getInstance().getStringFromEnv("language", ""));

        String url = sb.toString();
        //日志中不输出accessToken
        Logger.showLogD("acountCenter url is : " + url.substring(0, url.indexOf("&accessToken=")));
        GSWebModule.getInstance().startWebWithTitle(mActivity, url, 3);
    }


    //通用删除账号功能
    public void openDeleteAccount(Activity mActivity) {
        if (TextUtils.isEmpty(accountHost) || TextUtils.isEmpty(deleteAccountPath)) {
            Logger.showLogD("accountHost or path is empty");
            return;
        }

        setWebSetting(mActivity);
        // Type 2 makes a flagged close of this page clear the user and report a logout.
        WebViewHandler.getInstance().setWEBVIEW_TYPE(2);
        GSWebModule.getInstance().setPortrait(true);//设置竖屏；

        String deleteAccountHost = accountHost;
        Logger.showLogD("delete account host is : " + deleteAccountHost);

        StringBuilder sb = new StringBuilder()
                .append(deleteAccountHost)
                .append(deleteAccountPath.startsWith("/") ? deleteAccountPath : "/" + deleteAccountPath)
                .append(deleteAccountPath.contains("?") ? "&appId=" : "?appId=")
                .append(PackUtils.getInstance().getCommonAppId())
                .append("&from=app")
                .append("&userID=").append(SdkManager.getInstance().getCurrentUser().getUser_id())
                .append("&username=").append(Uri.encode(SdkManager.getInstance().getCurrentUser().getAccount()))
                .append("&gameId=").append(SdkManager.getInstance().getConfig().getGameId())
                .append("&gameName=").append(Uri.encode(Utils.getAppName(mActivity)))
                .append("&channelId=").append(PackUtils.getInstance().getChannelId())
                .append("&accessToken=").append(SdkManager.getInstance().getCurrentUser().getToken())
                .append("&lang=").append(EnvUtils.getInstance().getStringFromEnv("language", ""));
        String url = sb.toString();
        //日志中不输出accessToken
        Logger.showLogD("delete account url is : " + url.substring(0, url.indexOf("&accessToken=")));
        GSWebModule.getInstance().startWebWithTitle(mActivity, url, 3);
    }

    private void setWebSetting(Activity mActivity) {
        // Registration and the activity reset come before each caller sets WEBVIEW_TYPE, because
        // setActivity also clears the handler's close flag.
        GSWebModule.getInstance().addHandler(WebViewHandler.getInstance());
        WebViewHandler.getInstance().setActivity(mActivity);
        GSWebModule.getInstance().setBackColor(Color.WHITE);
    }

    private void setScreenOrientation() {
        String screenOrientation = PackUtils.getInstance().getSDKParams().getString("screenOrientation", "");
        // Only the exact value "sensorPortrait" gives portrait; any other value, including an
        // empty one, turns portrait off.
        if ("sensorPortrait".equals(screenOrientation)) {
            GSWebModule.getInstance().setPortrait(true);
        } else {
            GSWebModule.getInstance().setPortrait(false);
        }
    }

    public String getUpgradeAccountUrl(Activity mActivity) {
        // upgradeUrl always holds at least the joining slash, so in practice the empty host is
        // what makes this return "".
        if (TextUtils.isEmpty(upgradeUrlHost) || TextUtils.isEmpty(upgradeUrl)) {
            Logger.showLogD("upgrade Host or path is empty");
            return "";
        }

        // Unlike the other two pages, this URL carries no user id or token, only app, game,
        // channel and language parameters.
        return new StringBuilder().
                append(upgradeUrl).
                append(upgradeUrl.contains("?") ? "&appId=" : "?appId=")
                .append(PackUtils.getInstance().getCommonAppId())
                .append("&gameId=").append(SdkManager.getInstance().getConfig().getGameId())
                .append("&gameName=").append(Uri.encode(Utils.getAppName(mActivity)))
                .append("&channelId=").append(PackUtils.getInstance().getChannelId())
                .append("&lang=").append(EnvUtils.getInstance().getStringFromEnv("language", ""))
                .toString();
    }

    private static class WebViewUtilsHolder {
        private static final WebViewUtils INSTANCE = new WebViewUtils();
    }

}
