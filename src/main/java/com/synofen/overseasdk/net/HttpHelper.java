/*
 * Sends signed JSON requests to the SDK backend and passes the results to a PackNetCallBack on the
 * activity's UI thread. On first use, the singleton reads the primary and backup hosts from the
 * "pbsdk" entry of the host config. It then builds one OkHttpClient whose RetryInterceptor moves a
 * failed call to the backup host. Each get or post goes through request, which adds the common app
 * and device fields to the params, signs them in getRequestParamString, attaches headers from
 * getHeader and enqueues the call asynchronously. An HTTP 200 response is parsed as a BaseModel,
 * and a model code of 0 means success.
 */
package com.synofen.overseasdk.net;

import android.os.Build;
import android.text.TextUtils;

import com.gs.sdk.okhttp3.Call;
import com.gs.sdk.okhttp3.Callback;
import com.gs.sdk.okhttp3.Headers;
import com.gs.sdk.okhttp3.MediaType;
import com.gs.sdk.okhttp3.OkHttpClient;
import com.gs.sdk.okhttp3.Request;
import com.gs.sdk.okhttp3.RequestBody;
import com.gs.sdk.okhttp3.Response;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.EncryptUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.PackNetCallBack;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BaseModel;
import com.synofen.overseasdk.model.SynofenUserModel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class HttpHelper {
    private static final int REQUEST_GET = 1;
    private static final int REQUEST_POST = 2;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpHelper instance;

    /**
     * Primary host, to which every path from Urls is appended; if it is empty, every request fails
     * at once.
     */
    String synoFenUrl = "";
    /**
     * Backup host, used only by RetryInterceptor; an empty value turns the retry off.
     */
    String synoFenBackUrl = "";

    private OkHttpClient client;

    private HttpHelper() {
        // Reads services.pbsdk under mainBody of sdk_params.json, as loaded by HostUtil.
        JSONObject synofenHosts = HostUtil.getInstance().getHostParams("pbsdk");

        Logger.showLogD("play best host map is :" + synofenHosts.toJSONString());

        synoFenUrl = synofenHosts.getString("domain");
        synoFenBackUrl = synofenHosts.getString("domainParked");

        // Only the primary host has a fallback from the packed SDK params; the backup host has
        // none.
        if (TextUtils.isEmpty(synoFenUrl)) {
            synoFenUrl = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_host", "");
        }

        // All three timeouts use the same value, in seconds. The interceptor keeps the host
        // strings read here, so later reassignment of these fields does not reach it.
        client = new OkHttpClient.Builder()
                .connectTimeout(SdkManager.getInstance().getConnectTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(SdkManager.getInstance().getConnectTimeOut(), TimeUnit.SECONDS)
                .readTimeout(SdkManager.getInstance().getConnectTimeOut(), TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(synoFenUrl, synoFenBackUrl))
                .build();
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }


    private void request(int requestType, String url, Map<String, Object> params, String token, PackNetCallBack callBack) {

        //没有主域名直接返回
        if (TextUtils.isEmpty(synoFenUrl)) {
            // Reported on the caller's thread before params are touched; every other outcome
            // arrives on the UI thread.
            callBack.failed(SynoFenConstants.DEFAULT_FAILED, "play best host url is empty");
            return;
        }
        // Adds the common fields to the caller's map before signing, so sign covers them. Caller
        // entries with the same names are overwritten. With no map, they go into a new one.
        if (params == null) {
            params = new HashMap<>();
        }
        getBaseParams(params);

        Callback netCallBack = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks run on OkHttp's thread, so results are posted to the SDK
                // activity's UI thread.
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {
                            //判断超时异常
                            callBack.failed(SynoFenConstants.OKHTTP_NET_TIME_OUT, "net time out");
                        } else {
                            //其他异常
                            callBack.failed(SynoFenConstants.OKHTTP_NET_FAILED, ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_network_error"));
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int netCode = response.code();
                // RetryInterceptor turns any final non-2xx status into an IOException, so only 2xx
                // codes get here: 200 is parsed, while for example 204 falls to the else branch.
                if (netCode == 200) {
                    // The body is read here on the network thread; only the parsed model crosses
                    // to the UI thread.
                    final BaseModel baseModel = JSON.parseObject(response.body().string(), BaseModel.class);
                    SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Server-level result: code 0 passes the data on, and any other code
                            // is reported with the server's own code and message.
                            if (baseModel.getCode() == 0) {
                                callBack.success(baseModel.getData());
                            } else {
                                callBack.failed(baseModel.getCode(), baseModel.getMessage());
                            }
                        }
                    });
                } else {
                    response.close();
                    SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(SynoFenConstants.OKHTTP_NET_FAILED, "net code = " + netCode);
                        }
                    });
                }
            }
        };

        Headers.Builder builder = new Headers.Builder();
        Map<String, String> headers = getHeader(token);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        if (requestType == REQUEST_GET) {
            // The query after '?' is the same signed JSON text that a POST sends as its body.
            String fullUrl = synoFenUrl + url;
            String paramsString = getRequestParamString(params);
            Request request = new Request.Builder().url(fullUrl + "?" + paramsString)
                    .get()
                    .headers(builder.build())
                    .build();
            client.newCall(request).enqueue(netCallBack);

        } else {
            String paramsString = getRequestParamString(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), paramsString);
            Request request = new Request.Builder()
                    .url(synoFenUrl + url)
                    .post(body)
                    .headers(builder.build())
                    .build();
            client.newCall(request).enqueue(netCallBack);
        }
    }

    public void get(String url, Map<String, Object> params, PackNetCallBack callBack) {
        request(REQUEST_GET, url, params, "", callBack);
    }

    public void post(String url, Map<String, Object> params, PackNetCallBack callBack) {
        request(REQUEST_POST, url, params, "", callBack);
    }

    public void post(String url, Map<String, Object> params, String token, PackNetCallBack callBack) {
        request(REQUEST_POST, url, params, token, callBack);
    }


    /**
     * 把请求参数按key排序后转成JSON字符串，并附加sign签名
     *
     * @param params map参数
     * @return JSON字符串，参数为空时返回空字符串
     */
    public String getRequestParamString(Map<String, Object> params) {
        // Never empty when called from request, since the base params are always added first; an
        // empty map gives no sign at all.
        if (params == null || params.isEmpty()) {
            return "";
        }

        // Collects only the values, in key order, as the input to the sign.
        String origin = "";
        List<Map.Entry<String, Object>> list = new ArrayList<>(params.entrySet());
        // Ordinal String order, so uppercase keys sort before lowercase ones; keys are sorted
        // before they are trimmed.
        Collections.sort(list, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : list) {
            String key = entry.getKey().trim();
            // Every value is sent as a string: 12 becomes "12" and null becomes "null".
            String value = String.valueOf(entry.getValue()).trim();
            jsonObject.put(key, value);
            // Example: {b:"2", a:" 1"} sorts to a, b and gives origin "12". The sign is the
            // lowercase MD5 of "12" followed by the decoded sign key, and it overwrites any caller
            // key named sign.
            origin += value;
        }

        //签名
        jsonObject.put("sign", EncryptUtils.MD5(origin.trim() + EncryptUtils.secToNor(SdkManager.getInstance().getConfig().getSignKey())).toLowerCase());
        return jsonObject.toString();
    }


    /**
     * 组装请求头部参数
     *
     * @param token 如果为空则从本地读取
     * @return 头部参数
     */
    private Map<String, String> getHeader(String token) {
        // Built fresh for each call, so each request gets a new X-Request-Id; a retry copies the
        // request and keeps the same id.
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Method", "post");
        header.put("Accept-Language", EnvUtils.getInstance().getStringFromEnv("language", ""));
        header.put("X-System-Type", "android");
        header.put("X-Request-Id", "" + UUID.randomUUID());
        header.put("X-SDK-Version", "2.9.0");
        header.put("X-Device-Id", EnvUtils.getInstance().getStringFromEnv("device_id", ""));
        header.put("X-S-OneId", EnvUtils.getInstance().getStringFromEnv("soneid", ""));
        String deviceModel = Build.MANUFACTURER + "-" + Build.MODEL;
        header.put("X-P-Type", deviceModel);

        // An explicit token wins; otherwise the stored user's token is used only when local user
        // info exists.
        if (!TextUtils.isEmpty(token)) {
            header.put("Authorization", "Bearer " + token);
            return header;
        }


        //判断是否登录以及Token是否为空
        SynofenUserModel user = SdkManager.getInstance().getLastUser();
        if (SdkManager.getInstance().isHaveLocalUserInfo() && !TextUtils.isEmpty(user.getToken())) {
            header.put("Authorization", "Bearer " + user.getToken());
        }

        return header;
    }


    /**
     * 通用参数
     */
    public void getBaseParams(Map<String, Object> params) {
        // Reassigning a null argument stays local, so only a caller's own non-null map receives
        // these fields; request always passes one.
        if (params == null) {
            params = new HashMap<>();
        }
        // Environment values default to an empty string when unset.
        params.put("game_id", SdkManager.getInstance().getConfig().getGameId());
        params.put("app_id", PackUtils.getInstance().getCommonAppId());
        params.put("channel_id", PackUtils.getInstance().getChannelId());
        params.put("is_jailbreak", EnvUtils.getInstance().getStringFromEnv("root", ""));
        params.put("is_vpn", EnvPool.getInstance().getStringEnv("vpn", ""));
        params.put("is_emulator", EnvUtils.getInstance().getStringFromEnv("is_emulator", ""));
    }
}
