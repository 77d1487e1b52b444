/*
 * Application-level OkHttp interceptor that makes at most two attempts per call. The first goes to
 * the URL as sent. If that attempt throws or returns a non-2xx status, a second goes out after the
 * primary host text in the URL is replaced with the backup host. With no backup host there is a
 * single attempt. A 2xx body is read in full for the debug log and replaced with a fresh copy so
 * the caller can still read it; any other final status becomes an IOException.
 */
package com.synofen.overseasdk.net;

import android.text.TextUtils;

import com.gs.sdk.okhttp3.Headers;
import com.gs.sdk.okhttp3.Interceptor;
import com.gs.sdk.okhttp3.Request;
import com.gs.sdk.okhttp3.Response;
import com.gs.sdk.okhttp3.ResponseBody;
import com.gs.sdk.okio.Buffer;
import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.Logger;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {


    private String synoFenUrl = "";
    private String synoFenBackUrl = "";

    public RetryInterceptor(String synoFenUrl, String synoFenBackUrl){
        this.synoFenUrl = synoFenUrl;
        this.synoFenBackUrl = synoFenBackUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        //最大重试次数
        int maxRetry = 1;
        //当前次数
        int currentRetry = 0;
        //执行请求
        while (currentRetry < 2) {
            try {
                response = chain.proceed(request);
                requestLog(request);
                if (response.isSuccessful()){
                    ResponseBody origin = response.body();
                    String responseBodyString = origin.string();
                    Logger.showLogD("HttpResponseBody   :  " + responseBodyString);
                    //需要重新回填，不然内容为null了
                    return response.newBuilder().body(ResponseBody.create(origin.contentType(),responseBodyString)).build();
                }else if (currentRetry >= maxRetry || TextUtils.isEmpty(synoFenBackUrl)){
                    // As with a network error, there is no retry without a backup host.
                    Logger.showLogD("Http request failed, code : " + response.code());
                    response.close();
                    throw new IOException("Http request failed, code : " + response.code());
                }else {
                    // The failed response is closed before proceeding again, so its connection is
                    // released.
                    response.close();
                    //替换备用域名
                    String newURL = String.valueOf(request.url()).replace(synoFenUrl, synoFenBackUrl);
                    request = request.newBuilder().url(newURL).build();
                    currentRetry += 1;


                    Logger.showLogD("Http request failed, code : " + response.code());
                }
            } catch (IOException e) {
                // Same limits as for an error status: on the second attempt, or with no backup
                // host, the exception reaches OkHttp's onFailure.
                if (currentRetry >= maxRetry || TextUtils.isEmpty(synoFenBackUrl)){
                    Logger.showLogD("Http second request is fail , " + e.getMessage());
                    //请求失败直接抛出异常，不重试了
                    throw e;
                }
                // Logs the request that failed, before its URL is replaced.
                requestLog(request);
                //替换备用域名
                String newURL = String.valueOf(request.url()).replace(synoFenUrl, synoFenBackUrl);
                Logger.showLogD("Http first request is fail, " + e.getMessage());
                Logger.showLogD("Http retry again.");
                request = request.newBuilder().url(newURL).build();
                currentRetry += 1;
            }
        }
        // Each pass returns, throws or moves currentRetry from 0 to 1, and the second pass always
        // returns or throws, so this line is not reached.
        return null;
    }


    /**
     * Writes the body into a separate buffer to log it, leaving the request itself unchanged.
     */
    private void requestLog(Request request) throws IOException {
            Logger.showLogD("HttpRequestUrl     :  " + request.url());
            Logger.showLogD("HttpRequestHeader  :  " + headerToJSON(request.headers()));
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                Logger.showLogD("HttpRequestParmas  :  " + buffer.readUtf8());
            }
    }

    private String headerToJSON(Headers headers) {
        try {
            JSONObject headerJson = new JSONObject();
            for (int i = 0; i < headers.size(); i++) {
                String value = headers.value(i);
                //日志中不输出令牌
                if ("Authorization".equalsIgnoreCase(headers.name(i))) {
                    value = "***";
                }
                headerJson.put(headers.name(i), value);
            }
            return headerJson.toJSONString();
        } catch (Exception e) {
            return headers.toString();
        }
    }
}
