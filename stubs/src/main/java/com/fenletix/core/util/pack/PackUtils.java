/*
 * Stand-in for the host game SDK framework's PackUtils: the pack params of the app, read once from
 * the asset sdk_params.json (through GSUtils' application) and cached.
 */
package com.fenletix.core.util.pack;

import android.content.Context;
import android.util.Log;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.dev.SDKParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackUtils {
    private static final String TAG = "PackUtils";
    private static final String PARAMS_FILE = "sdk_params.json";
    private static final PackUtils INSTANCE = new PackUtils();

    private SDKParams sdkParams;

    public static PackUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The pack params. While no application is known yet, empty params are answered and nothing
     * is cached.
     */
    public synchronized SDKParams getSDKParams() {
        if (sdkParams != null) {
            return sdkParams;
        }
        Context context = GSUtils.getInstance().getApplication();
        if (context == null) {
            Log.d(TAG, "no application yet, " + PARAMS_FILE + " not read");
            return new SDKParams();
        }
        String json = readAsset(context, PARAMS_FILE);
        sdkParams = json == null ? new SDKParams() : new SDKParams(json);
        return sdkParams;
    }

    /**
     * Key app_id of the pack params.
     */
    public String getCommonAppId() {
        return getSDKParams().getString("app_id", "");
    }

    /**
     * Key channel_id of the pack params.
     */
    public String getChannelId() {
        return getSDKParams().getString("channel_id", "");
    }

    private static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "cannot read asset " + fileName + ": " + e);
            return null;
        }
    }
}
