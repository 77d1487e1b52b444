/*
 * Binds an email to the signed-in user through a verification code. getEmailCode asks the server
 * to send the code. bindEmail then sends the email, the code, and the user's id and account to
 * complete the binding. Both methods read the current user from SdkManager at call time and keep
 * the view loading while their request is in flight.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.code.TimeFactory;
import com.synofen.overseasdk.listener.BindEmailWithCodeView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BindEmailWithCodePresenter extends BasePresenter<BindEmailWithCodeView> {
    public ArrayList<BindModel> mBindList;
    public BindEmailWithCodePresenter(BindEmailWithCodeView mView) {
        super(mView);
    }

    public void getEmailCode(String email) {
        mView.startLoading();
        // A current user must exist, because its user_id is read with no null check.
        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userModel.getUser_id());
        map.put("email", email);
        // Uses the default email type, so the code sent is the general one, not tied to another
        // flow.
        map.put("email_type", SynoFenConstants.EMAIL_CODE_TYPE_DEFAULT);
        String url = SdkManager.getInstance().getUrl("/sdk/v3/email/send");
        // A sent code starts the 60 s countdown that locks "get code". A failure only logs
        // and stops loading; the user sees no toast either way.
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                Logger.showLogD("getEmailCode: " + data);
                mView.endLoading();
                TimeFactory.creator(0).start(60);
            }

            @Override
            public void failed(int errorCode, String msg) {
                Logger.showLogD(msg);
                mView.endLoading();
            }
        });
    }

    public void bindEmail(String email, String code) {
        mView.startLoading();
        // The user is read again here rather than cached, so the bind follows whoever is signed in
        // when it is submitted.
        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userModel.getUser_id());
        map.put("email", email);
        map.put("code", code);
        map.put("account", userModel.getAccount());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/email/bind");
        // A successful bind reports 3000 and closes the screen, as the password bind does; the
        // stored user model is not updated here.
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String data) {
                Logger.showLogD("bindEmail: " + data);
                mView.endLoading();
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, "bind success");
                // Needs init to have run, because mActivity is set only there.
                mActivity.finish();
            }

            @Override
            public void failed(int errorCode, String msg) {
                Logger.showLogD(msg);
                // On failure, the screen stays open with no toast, so the user can retry the same
                // code.
                mView.endLoading();
            }
        });
    }
}
