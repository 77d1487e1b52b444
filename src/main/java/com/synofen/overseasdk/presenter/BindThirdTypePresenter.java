/*
 * Loads the current user's detail from the server and turns it into the rows of the
 * account-binding page, one per login type the cached config offers. Each row is marked bound when
 * the detail's accesses list that type. getBindInfo owns the loading indicator and the request.
 * createBindList is pure row building from the response, the config and the current user. The view
 * receives the finished list in one call, and showView follows only on success.
 */
package com.synofen.overseasdk.presenter;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONArray;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.BindThirdView;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindDetailModel;
import com.synofen.overseasdk.model.BindModel;
import com.synofen.overseasdk.model.SynoFenSDKConfigModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the account-binding page: one per bind type the config offers, marked bound
 * when the user's detail lists that type among its accesses. Needs a current user.
 */
public class BindThirdTypePresenter extends BasePresenter<BindThirdView> {

    public BindThirdTypePresenter(BindThirdView view) {
        super(view);
    }

    public void getBindInfo() {
        mView.startLoading();
        // The base map is refreshed first, so user_id is added on top of the base parameters
        // instead of being cleared by them.
        refreshBaseMap();
        // getCurrentUser must not be null here, or this throws before any request is sent and the
        // loading started above is never ended.
        mBaseMap.put("user_id", SdkManager.getInstance().getCurrentUser().getUser_id());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/detail");
        HttpHelper.getInstance().post(url, mBaseMap, new PackNetCallBack() {
            @Override
            public void success(String data) {
                mView.endLoading();
                // Rows are built and handed over before showView, so the page is made visible with
                // its list already set.
                mView.thirdBindInfo(createBindList(data));
                mView.showView();
            }

            @Override
            public void failed(int errorCode, String msg) {
                mView.endLoading();
                Logger.showLogD("get bind info failed: " + errorCode + " , " + msg);
                // On failure the view gets no rows and showView is not called. Only the server
                // message is toasted.
                ToastUtil.show(mActivity, msg);
            }
        });
    }

    /**
     * Row order: "ap" (email and password, when the pwd login is open), "email" (email code, when
     * the mail login is open), then the third-party types in config order (gp, fc, ln as set up).
     */
    private ArrayList<BindModel> createBindList(String data) {
        // Login types of the accesses, in server order. Duplicates do no harm because the list is
        // only used with contains.
        List<String> boundTypes = new ArrayList<>();
        JSONArray accesses = JSON.parseObject(data).getJSONArray("accesses");
        // A response without accesses leaves boundTypes empty, so every row comes out unbound.
        if (accesses != null) {
            List<BindDetailModel> details = accesses.toJavaList(BindDetailModel.class);
            for (int i = 0; i < details.size(); i++) {
                boundTypes.add(details.get(i).getLogin_type());
            }
        }

        SynoFenSDKConfigModel config = SdkManager.getInstance().getLoginCachesModel();
        List<String> bindTypes = new ArrayList<>();
        if (config.getPwd().getLogin() == 0) {
            bindTypes.add("ap");
        }
        if (config.getMail().getLogin() == 0) {
            bindTypes.add("email");
        }
        // Third-party types are appended after the email rows, so those two always head the list
        // when open.
        bindTypes.addAll(config.thirdLoginTypeArray());

        SynofenUserModel user = SdkManager.getInstance().getCurrentUser();
        ArrayList<BindModel> bindList = new ArrayList<>();
        for (int i = 0; i < bindTypes.size(); i++) {
            String type = bindTypes.get(i);
            BindModel model = new BindModel();
            model.setBindType(type);
            // Example: accesses [{login_type:"gp"}], pwd login open, mail login closed, third
            // types [gp, fc] give rows ap unbound, gp bound, fc unbound.
            model.setBindState(boundTypes.contains(type));
            switch (type) {
                case "ap":
                    model.setImageResouce("play_best_login_mailbox");
                    model.setBindThirdName(ResUtils.getString(mActivity, "play_best_bind_name_account"));
                    break;
                case "email":
                    model.setImageResouce("play_best_login_mailbox");
                    model.setBindThirdName(ResUtils.getString(mActivity, "play_best_bind_name_email"));
                    break;
                case "gp":
                    model.setImageResouce("play_best_login_google");
                    model.setBindThirdName(ResUtils.getString(mActivity, "play_best_bind_name_google"));
                    break;
                case "fc":
                    model.setImageResouce("play_best_login_facebook");
                    model.setBindThirdName(ResUtils.getString(mActivity, "play_best_bind_name_facebook"));
                    break;
                case "ln":
                    model.setImageResouce("play_best_login_line");
                    model.setBindThirdName(ResUtils.getString(mActivity, "play_best_bind_name_line"));
                    break;
                // An unknown type still gets a row with its type and bound state, but no image and
                // no name.
                default:
                    break;
            }
            // Only the email types have a name to show: the account, masked like elsewhere.
            if (model.isBindState() && ("ap".equals(type) || "email".equals(type))) {
                // Both email rows show the same masked account, because the model holds a single
                // account field.
                model.setBindNickName(Utils.hideEmailInfo(user.getAccount()));
            }
            bindList.add(model);
        }
        return bindList;
    }
}
