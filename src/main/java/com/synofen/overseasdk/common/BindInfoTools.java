/*
 * Fetches the current user's details from the server and keeps the login types of that user's
 * bound accounts as a JSON array string. The result is cached in a holder-idiom singleton and read
 * through getBindInfo, which returns "" until a request has succeeded. A failed request leaves the
 * previous value unchanged.
 */
package com.synofen.overseasdk.common;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindDetailModel;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindInfoTools {

    private String bindInfo = "";

    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    private static class BindInfoToolsHolder {

        private static final BindInfoTools INSTANCE = new BindInfoTools();
    }

    public static BindInfoTools getInstance() {
        return BindInfoTools.BindInfoToolsHolder.INSTANCE;
    }

    public void checkUserDetail() {
        // Requires a current user to be set; the only request field is that user's user_id.
        SynofenUserModel userModel = SdkManager.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userModel.getUser_id());
        String url = SdkManager.getInstance().getUrl("/sdk/v3/user/detail");
        HttpHelper.getInstance().post(url, map, new PackNetCallBack() {
            @Override
            public void success(String result) {
                // The response is parsed on whatever thread HttpHelper uses for the callback, and
                // bindInfo is then replaced.
                anlayData(result);
            }

            @Override
            public void failed(int tag, String result) {

            }
        });
    }

    // Collects the login types of the bound accounts as a JSON array
    private void anlayData(String result) {

        // The array is turned back into text and parsed again as typed models. For example,
        // {"accesses":[{"login_type":"google"},{"login_type":"line"}]} becomes bindInfo
        // ["google","line"].
        String accessesJson = String.valueOf(JSON.parseObject(result).getJSONArray("accesses"));
        List<BindDetailModel> accesses = JSON.parseArray(accessesJson, BindDetailModel.class);
        List<String> bindList = new ArrayList<>();
        for (int i = 0; i < accesses.size(); i++) {
            bindList.add(accesses.get(i).getLogin_type());
        }
        setBindInfo(JSON.toJSONString(bindList));
    }
}
