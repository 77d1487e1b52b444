/*
 * Connects the AIHelp SDK to the ICustomer interface. The constructor sets AIHelp's language from
 * the environment value "language", with "en" as the default. It also installs an SDK listener
 * that mirrors game login and logout into AIHelp. Both openService overloads read the configured
 * entrance ID. When role parameters exist, they push the user name, server ID and channel/version
 * tags to AIHelp, then show that entrance. The token overload also attaches the token as JSON
 * custom data.
 */
package com.fenletix.aihelp;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.plugin.api.ICustomer;
import com.gs.sdk.utils.LogUtils;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.pack.PackUtils;

import java.util.HashMap;
import java.util.Map;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义客服逻辑
 */
public class GSAihelperCustomerService implements ICustomer {

    private String language = "en";

    public GSAihelperCustomerService() {
        language = EnvUtils.getInstance().getStringFromEnv("language", "en");
        AIHelpSupport.updateSDKLanguage(language);

        FENLETIX.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onSuccess(int code, String method, Object result) {
                // Code 0 with method "method_login" logs AIHelp in with the user ID from
                // getUtResult. Code 4, for any method, logs it out. Other codes are ignored, and
                // onFaile does nothing.
                if (code == 0 && method.equals("method_login")){
                    AIHelpSupport.login(FENLETIX.getInstance().getUtResult().getUserId());
                }
                if (code == 4){
                    AIHelpSupport.logout();
                }
            }

            @Override
            public void onFaile(int code, String method, String result) {

            }
        });
    }

    @Override
    public void openService() {
        // Both overloads read the key gs_aihelp_ENTRANCE_ID; "" when absent.
        String entranceId = PackUtils.getInstance().getSDKParams().getString("gs_aihelp_ENTRANCE_ID", "");
        LogUtils.d("AIHelp后台配置的自定义入口ID：【" + entranceId + "】");
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        // Without role parameters the user info update is skipped, but AIHelp is still shown with
        // the entrance ID.
        if (roleParams != null) {
            // Any Throwable while building or sending the user config is swallowed, so show still
            // runs.
            try {
                AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                        .setUserName(FENLETIX.getInstance().getUtResult().getUserName())
                        .setServerId(String.valueOf(roleParams.getServerID())) // 区服ID
                        .setUserTags(FENLETIX.getInstance().getChannelName() + ",versionName: " + FENLETIX.getInstance().getAppVersion())
                        .build());
            } catch (Throwable e) {
            }
        }
        AIHelpSupport.show(entranceId);
    }

    /**
     * Returns true only when new JSONObject accepts the string, so a JSON array or plain text
     * gives false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    @Override
    public void openService(String token) {
        String entranceId = PackUtils.getInstance().getSDKParams().getString("gs_aihelp_ENTRANCE_ID", "");
        LogUtils.d("AIHelp后台配置的自定义入口ID：【" + entranceId + "】");
        RoleParams roleParams = GSUser.getInstance().getRoleParams();
        if (roleParams != null) {
            // A token that is not a JSON object is wrapped as a map under "custom". For example,
            // abc becomes {"custom":"abc"}, so setCustomData gets a JSON object string.
            if (!isJSONValid(token)) {
                Map<String, String> map = new HashMap<>();
                map.put("custom", token);
                token = JSON.toJSONString(map);
            }
            try {
                AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                        .setUserName(FENLETIX.getInstance().getUtResult().getUserName())
                        .setServerId(String.valueOf(roleParams.getServerID())) // 区服ID
                        .setUserTags(FENLETIX.getInstance().getChannelName() + ",versionName: " + FENLETIX.getInstance().getAppVersion())
                        .setCustomData(token)
                        .build());
            } catch (Throwable e) {
            }
        }
        AIHelpSupport.show(entranceId);
    }

    @Override
    public void delayInitSDK() {

    }

    /**
     * Reports every method name as supported, including delayInitSDK, which does nothing.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
