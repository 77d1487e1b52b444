/*
 * Posts a new email account with its encrypted password to the register endpoint. Like the logins,
 * it hands the reply to the inherited checks. Loading starts before the request. A failure is
 * finished here with a toast and a failed registration event. A success leaves the loading to the
 * base checks, and the success event is sent after them.
 */
package com.synofen.overseasdk.presenter;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.RegisterView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

/**
 * 注册并登录: registers an email account; the server answers with the new account logged in.
 */
public class RegisterPresenter extends BaseLoginPresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    /**
     * The password is encrypted before sending, as in the password login. A success is a login
     * result and goes through checkLoginResult.
     */
    public void register(String account, String pwd) {
        mView.startLoading();
        // The base map is refreshed before acc and pwd are added, so they go out together with the
        // base parameters.
        refreshBaseMap();
        mBaseMap.put("acc", account);
        // Only the password is encrypted; the account is sent as typed.
        mBaseMap.put("pwd", EncryptUtils.encrypt(pwd));
        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/register");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                // Reported after the login checks, with the parsed response as payload. "0" marks
                // success here and "1" marks failure below.
                ActionReportTools.getInstance().action("account", "event_regist_result", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int errorCode, String msg) {
                mView.endLoading();
                Logger.showLogD("register failed: " + errorCode + " , " + msg);
                String show_msg = msg;
                // A time-out shows the localized text; other codes show the server message
                // unchanged. The text shown is also the one reported.
                if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, show_msg);
                ActionReportTools.getInstance().action("account", "event_regist_result", "1", "code: " + errorCode + ", message: " + show_msg);
            }
        });
    }
}
