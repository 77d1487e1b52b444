/*
 * Loads sdk_params.json from the app's assets into a JSONObject and lets subclasses pull nested
 * sections out of it. The file is read from the assets root, or from the sdk/ folder when the root
 * has none. Each instance reads the file once when its params field is initialized, and each call
 * to getSDKParams reads it again and replaces that field.
 */
package com.synofen.overseasdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ParamsUtil {

    //主要的配置文件
    private static final String _CONFIG_PARAMS_FILE = "sdk_params.json";
    //资源问题引入
    private static final String _SDK_CONFIG_DIR = "sdk/";

    //默认参数数据
    protected JSONObject params = getSDKParams();

    private static class SingletonHolder {
        private static final ParamsUtil instance = new ParamsUtil();
    }

    public static ParamsUtil getInstance() {
        return ParamsUtil.SingletonHolder.instance;
    }

    public JSONObject getSDKParams() {
        String json = getAssetParamsConfig(GSUtils.getInstance().getApplication(), _CONFIG_PARAMS_FILE);
        // getAssetParamsConfig returns null when neither file can be read; any null parse result
        // is replaced by an empty object.
        params = JSON.parseObject(json, JSONObject.class);
        if (params == null) {
            params = new JSONObject();
        }
        return params;
    }


    /**
     * 获取Json对象
     *
     * @param key key
     * @return JSONObject
     */
    protected JSONObject getAssetObject(String key) {
        // The value may be a nested object or a string holding JSON; both are turned into text and
        // parsed again, and a missing or empty value gives an empty object.
        String text = params.get(key) == null ? "" : String.valueOf(params.get(key));
        if (TextUtils.isEmpty(text)) {
            return new JSONObject();
        }
        return JSON.parseObject(text, JSONObject.class);
    }

    public String getAssetParamsConfig(Context context, String fileName) {
        InputStream is = null;
        // A failed open at the root, whatever the exception, only selects the sdk/ fallback below.
        boolean inAssets = false;
        try {
            is = context.getAssets().open(fileName);
            inAssets = true;
        } catch (Exception e) {
        }
        InputStreamReader streamReader = null;
        BufferedReader bufReader = null;
        try {
            if (inAssets) {
                //直接读取assets
                streamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
            } else {
                //assets根目录没有时从sdk/目录读取
                streamReader = new InputStreamReader(context.getAssets().open("sdk/" + fileName), StandardCharsets.UTF_8);
            }
            bufReader = new BufferedReader(streamReader);
            String line = "";
            StringBuilder builder = new StringBuilder();
            // Line breaks are dropped while the lines are joined.
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the BufferedReader also closes the reader and asset stream beneath it.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException io) {
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException io) {
                }
            }
        }
    }
}
