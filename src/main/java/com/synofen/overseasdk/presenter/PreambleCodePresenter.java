/*
 * Posts a transfer code and its password to the code-login endpoint. Like the other login
 * presenters, it hands a successful response to the inherited base-class checks. Loading starts
 * before the request. On failure this class itself ends the loading, toasts and reports a failed
 * action event. On success, ending the loading is left to the base checks.
 */
package com.synofen.overseasdk.presenter;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.listener.PreambleCodeView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.net.HttpHelper;

/**
 * 引继码登录: logs in with a transfer code and the password chosen when the code was generated
 * (SdkManager.genCode sends that password as code_pwd).
 */
public class PreambleCodePresenter extends BaseLoginPresenter<PreambleCodeView> {

    public PreambleCodePresenter(PreambleCodeView view) {
        super(view);
    }

    /**
     * A success is a login result and goes through checkLoginResult. The password is sent as
     * typed, the same way genCode sends it.
     */
    public void login(String code, String password) {
        mView.startLoading();
        // The base map is refreshed before the code fields are added, so both sit on top of the
        // base parameters.
        refreshBaseMap();
        mBaseMap.put("code", code);
        mBaseMap.put("code_pwd", password);
        String url = SdkManager.getInstance().getUrl("/sdk/v3/code/login");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                checkLoginResult(data);
                // The event is sent after the login checks have run, with the parsed response as
                // its payload. Its third argument is "0" here and "1" on failure.
                ActionReportTools.getInstance().action("account", "event_login_leadcode_result", "0", JSON.parseObject(data));
            }

            @Override
            public void failed(int errorCode, String msg) {
                // The failure path must end the loading itself, because nothing else does once the
                // request has failed.
                mView.endLoading();
                Logger.showLogD("code login failed: " + errorCode + " , " + msg);
                String show_msg = msg;
                // Only the time-out code swaps in the localized text; any other error shows the
                // server message as received. The same text is then toasted and put into the
                // failure event.
                if (errorCode == SynoFenConstants.OKHTTP_NET_TIME_OUT) {
                    show_msg = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_login_time_out");
                }
                ToastUtil.show(mActivity, show_msg);
                ActionReportTools.getInstance().action("account", "event_login_leadcode_result", "1", "code: " + errorCode + ", message: " + show_msg);
            }
        });
    }
}
