/*
 * Binds the current account to an email and password. bind ignores rapid repeat taps and sends the
 * email, the encrypted password and the current account. On success, it takes the "acc" the server
 * returns as the user's new account and stores the updated user. For a guest, the "local_guest"
 * preference is rewritten as well. BIND_SUCCESS is then reported and the screen is closed.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SpUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BindEmailWithPwdView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

public class BindEmailWithPwdPresenter extends BasePresenter<BindEmailWithPwdView> {

    public BindEmailWithPwdPresenter(BindEmailWithPwdView mView) {
        super(mView);
    }

    @Override
    public void init(Activity context) {
        super.init(context);
    }

    public void bind(String email, String pwd) {
        // Same debounce as the login buttons, but it uses this presenter's own LAST_CLICK_TIME.
        if (System.currentTimeMillis() - LAST_CLICK_TIME < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
            ToastUtil.show(SdkManager.getInstance().getActivity(),
                    ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
            return;
        }
        LAST_CLICK_TIME = System.currentTimeMillis();
        mView.startLoading();
        // mBaseMap is cleared so that no keys from an earlier request go with the bind.
        refreshBaseMap();
        mBaseMap.put("email", email);
        mBaseMap.put("pwd", EncryptUtils.encrypt(pwd));
        mBaseMap.put("account",SdkManager.getInstance().getCurrentUser().getAccount());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/acc_pass/bind");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
                JSONObject object = JSON.parseObject(data);
                String email = object.getString("acc");
                // If "acc" is missing or empty, the stored user stays unchanged, but success is
                // still reported and the screen still closes.
                if (!TextUtils.isEmpty(email)) {
                    userModel.setAccount(email);
                    SdkManager.getInstance().saveUserMsg2Local(JSON.toJSONString(userModel));
                    // Keeps the guest copy in step, because loginByGuest rebuilds a guest from
                    // "local_guest" when the account list lacks one.
                    if (userModel.getLogin_type().equals("yk")) {
                        SpUtils.setSpString(mActivity, "local_guest", JSON.toJSONString(userModel));
                    }
                }
                mView.endLoading();
                // The result goes out before finish, and finish is skipped if the activity is
                // already gone or closing.
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
                ActionReportTools.getInstance().action("account", "event_bind_account", "0", JSON.parseObject(data));
            }
            @Override
            public void failed(int errorCode, String msg) {
                mView.endLoading();
                // The server message is shown as is. Unlike the login flows, a timeout is not
                // replaced with localized text.
                ToastUtil.show(mActivity, msg);
                Logger.showLogD("bind failed: " + errorCode + " , " + msg);
                ActionReportTools.getInstance().action("account", "event_bind_account", "1", "code: " + errorCode + ", message: " + msg);
            }
        });
    }

}
