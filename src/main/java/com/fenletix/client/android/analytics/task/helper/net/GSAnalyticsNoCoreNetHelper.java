/*
 * Uploads a batch of stored non-core events and removes them from the local database once the
 * server accepts them. sendNoCoreEvent turns each bean's saved event text into a JSON value and
 * passes the batch to loadData. loadData sets the host from dataType, raises the static isLoading
 * flag and sends through the non-core request path. One of three callbacks then reports to the
 * listener and lowers the flag. Rows are deleted only when the server returns result 0.
 */
package com.fenletix.client.android.analytics.task.helper.net;

import com.fenletix.client.android.analytics.GSAnalyticsConstant;
import com.fenletix.client.android.analytics.GSAnalyticsEventManager;
import com.fenletix.client.android.analytics.GSAnalyticsLogger;
import com.fenletix.client.android.analytics.OnNetResponseListener;
import com.fenletix.client.android.analytics.common.net.GSEventNet;
import com.fenletix.client.android.analytics.common.net.ResponseBean;
import com.fenletix.client.android.analytics.common.net.http.IGSDataTransformListener;
import com.fenletix.client.android.analytics.task.GSAnalyticsTaskListener;
import com.fenletix.client.android.analytics.task.bean.EventNoCoreBean;
import com.fenletix.client.android.analytics.task.helper.GSAnalyticsNoCoreDBHelper;
import com.fenletix.core.util.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GSAnalyticsNoCoreNetHelper {
    /**
     * Lazily created shared instance; the volatile field and the class lock in create keep it to
     * one instance across threads.
     */
    private static volatile GSAnalyticsNoCoreNetHelper ENetHelper;
    /**
     * Only the constructor sets this, once, so the listener from the first create call is used for
     * every later upload.
     */
    private static OnNetResponseListener responseListener;
    // 是否正在请求
    private static boolean isLoading = false;

    public static GSAnalyticsNoCoreNetHelper create(OnNetResponseListener listener) {
        if (ENetHelper == null) {
            synchronized (GSAnalyticsNoCoreNetHelper.class) {
                if (ENetHelper == null) {
                    ENetHelper = new GSAnalyticsNoCoreNetHelper(listener);
                }
            }
        }
        return ENetHelper;
    }

    private GSAnalyticsNoCoreNetHelper(OnNetResponseListener listener) {
        responseListener = listener;
    }

    /**
     * 数据库获取  为 str
     *
     * @param dataType 数据类型
     */
    public void sendNoCoreEvent(String dataType, List<EventNoCoreBean> list) {
        GSAnalyticsLogger.logFile("*******************************************************");
        List<Object> objectList = new ArrayList<>();
        for (EventNoCoreBean eventNoCoreBean : list) {
            // Parse order follows list order, so the uploaded objects match the beans whose ids
            // are deleted after success.
            objectList.add(JSON.parse(eventNoCoreBean.getEvent()));
        }
        loadData(list, objectList, dataType);

    }

    /*
       解析长传入的数据 准备上传
     */
    public void loadData(final List<EventNoCoreBean> eventNoCoreBeanList, List objectList, String dataType) {
        // This flag belongs to this class alone, separate from the core uploader's flag, and is
        // lowered again by each callback below.
        isLoading = true;
        GSAnalyticsLogger.logFile("推送非核心数据共有：" + objectList.size() + "条");
        GSAnalyticsLogger.logFile(JSON.toJSONString(objectList));
        if (Objects.equals(dataType, "no_core")) {
            GSAnalyticsLogger.logFile("使用了非核心事件域名");
            // The host depends on dataType, not on which class sends. Passing core or realTime
            // here sends non-core events to the core host, and any other value reuses the host
            // from the previous upload of either class.
            GSAnalyticsConstant.COLLECT_URL = GSAnalyticsEventManager.getInstance().getHostBean().getNoCoreHost();
        }
        if (Objects.equals(dataType, "core") || Objects.equals(dataType, "realTime")) {
            GSAnalyticsLogger.logFile("使用了核心事件域名");
            GSAnalyticsConstant.COLLECT_URL = GSAnalyticsEventManager.getInstance().getHostBean().getCoreHost();
        }
        GSAnalyticsLogger.logFile("推送数据链接：" + GSAnalyticsConstant.COLLECT_URL);
        GSEventNet.getInstance().sendNoCoreRequest(GSAnalyticsConstant.COLLECT_URL, objectList, ResponseBean.class,
                new IGSDataTransformListener<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        GSAnalyticsLogger.logFile("推送数据结果：" + JSON.toJSONString(responseBean));
                        // 0表示成功
                        if (responseBean.getResult() == 0) {
                            // 删除已上传的数据
                            deleteEventListById(eventNoCoreBeanList);
                            // Deletion runs before success is reported. An error inside it is only
                            // logged, so the listener still hears success.
                            responseListener.onPushSuccess();
                            GSAnalyticsLogger.logFile("推送数据成功");
                        } else {
                            // A nonzero server result keeps the rows stored and passes the full
                            // response text to the listener.
                            responseListener.onPushEorr("回调结果失败，回调信息：" + JSON.toJSONString(responseBean));
                            GSAnalyticsLogger.logFile("推送数据失败，服务器返回错误");
                        }
                        isLoading = false;
                        GSAnalyticsLogger.logFile("*******************************************************");

                    }

                    @Override
                    public void onFailure(String msg) {
                        GSAnalyticsLogger.logFile("推送数据失败，请求服务器失败");
                        responseListener.onPushFailed();
                        isLoading = false;
                        GSAnalyticsLogger.logFile("*******************************************************");

                    }
                }, new GSAnalyticsTaskListener() {
                    // 任务超时失败
                    @Override
                    public void onTaskFailure(String message) {
                        GSAnalyticsLogger.logFile("推送数据失败，任务请求超时");
                        // A timeout is reported the same way as a transport failure, through
                        // onPushFailed, and leaves the rows stored.
                        responseListener.onPushFailed();
                        isLoading = false;
                        GSAnalyticsLogger.logFile("*******************************************************");

                    }
                });
    }

    /**
     * @return true : 正在请求 false ：请求完毕
     */
    public static boolean getIsLoading() {
        // True from the start of loadData until one of its callbacks has run.
        return isLoading;
    }

    /**
     * 根据 id ，删除本地数据
     */
    private static void deleteEventListById(List<EventNoCoreBean> list) {
        try {
            // Builds a comma list of ids and trims the trailing comma: ids 2 and 5 give "2,5," and
            // then "2,5". With an empty list, deleteCharAt(-1) throws and the catch below logs it
            // instead.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i).get_id()).append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            GSAnalyticsNoCoreDBHelper.deleteNoCoreEvent(String.valueOf(stringBuilder));
            GSAnalyticsLogger.logNoCore("非核心事件删除数据：" + stringBuilder);
        } catch (Exception e) {
            // Errors are logged to the non-core log and swallowed, so the calling callback still
            // runs to the end.
            GSAnalyticsLogger.logNoCore("非核心事件删除数据出错：" + e);
        }
    }

}
