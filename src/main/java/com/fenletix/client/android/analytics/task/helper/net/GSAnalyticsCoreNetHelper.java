/*
 * Uploads a batch of stored core events and removes them from the local database once the server
 * accepts them. sendEvent parses each bean's saved event text into a JSON value and passes the
 * batch to loadData. loadData picks the collection host from dataType, raises the static isLoading
 * flag and sends the request. One of three callbacks (server answer, request failure, task
 * timeout) then tells the listener and lowers isLoading. Only a server result of 0 deletes the
 * rows; every other outcome leaves them stored.
 */
package com.fenletix.client.android.analytics.task.helper.net;

import android.content.Context;

import com.fenletix.client.android.analytics.GSAnalyticsConstant;
import com.fenletix.client.android.analytics.GSAnalyticsEventManager;
import com.fenletix.client.android.analytics.GSAnalyticsLogger;
import com.fenletix.client.android.analytics.OnNetResponseListener;
import com.fenletix.client.android.analytics.common.net.GSEventNet;
import com.fenletix.client.android.analytics.common.net.ResponseBean;
import com.fenletix.client.android.analytics.common.net.http.IGSDataTransformListener;
import com.fenletix.client.android.analytics.task.GSAnalyticsTaskListener;
import com.fenletix.client.android.analytics.task.bean.EventCoreBean;
import com.fenletix.client.android.analytics.task.helper.GSAnalyticsCoreDBHelper;
import com.fenletix.core.util.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GSAnalyticsCoreNetHelper {
    /**
     * Single shared instance, created lazily with double-checked locking on the class; volatile so
     * another thread never sees a partly built instance.
     */
    private static volatile GSAnalyticsCoreNetHelper ENetHelper;
    /**
     * Only the constructor sets this, and it runs once, so the listener from the first create call
     * serves every later upload; listeners passed later are ignored.
     */
    private static OnNetResponseListener responseListener;
    // 是否正在请求
    private static boolean isLoading = false;

    public static GSAnalyticsCoreNetHelper create(Context context, OnNetResponseListener listener) {
        if (ENetHelper == null) {
            synchronized (GSAnalyticsCoreNetHelper.class) {
                if (ENetHelper == null) {
                    ENetHelper = new GSAnalyticsCoreNetHelper(listener);
                }
            }
        }
        return ENetHelper;
    }

    private GSAnalyticsCoreNetHelper(OnNetResponseListener listener) {
        responseListener = listener;
    }

    /**
     * 数据库获取  为 string
     *
     * @param dataType 数据类型
     */
    public void sendEvent(String dataType, List<EventCoreBean> list) {
        GSAnalyticsLogger.logFile("*******************************************************");
        List<Object> objectList = new ArrayList<>();
        for (EventCoreBean eventCoreBean : list) {
            // Parsing keeps list order, so objectList and list line up one to one, and the beans'
            // ids are later used to delete exactly what was sent.
            objectList.add(JSON.parse(eventCoreBean.getEvent()));
        }
        loadData(list, objectList, dataType);

    }

    /*
       解析长传入的数据 准备上传
     */
    public void loadData(final List<EventCoreBean> coreBeanList, List objectList, String dataType) {
        // Raised before sending and lowered in each of the three callbacks below, so getIsLoading
        // reports true from here until the server answers, the request fails or the task times
        // out.
        isLoading = true;
        GSAnalyticsLogger.logFile("推送核心数据共有：" + objectList.size() + "条");
        GSAnalyticsLogger.logFile(JSON.toJSONString(objectList));
        if (Objects.equals(dataType, "no_core")) {
            GSAnalyticsLogger.logFile("使用了非核心事件域名");
            // COLLECT_URL is a shared static that both upload classes write, so this choice
            // persists for later uploads. A dataType other than no_core, core or realTime reuses
            // whatever host the last upload set.
            GSAnalyticsConstant.COLLECT_URL = GSAnalyticsEventManager.getInstance().getHostBean().getNoCoreHost();
        }
        if (Objects.equals(dataType, "core") || Objects.equals(dataType, "realTime")) {
            GSAnalyticsLogger.logFile("使用了核心事件域名");
            GSAnalyticsConstant.COLLECT_URL = GSAnalyticsEventManager.getInstance().getHostBean().getCoreHost();
        }
        GSAnalyticsLogger.logFile("推送数据链接：" + GSAnalyticsConstant.COLLECT_URL);
        GSEventNet.getInstance().sendCoreRequest(GSAnalyticsConstant.COLLECT_URL, objectList, ResponseBean.class,
                new IGSDataTransformListener<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        GSAnalyticsLogger.logFile("推送数据结果：" + JSON.toJSONString(responseBean));
                        // 0表示成功
                        if (responseBean.getResult() == 0) {
                            // 删除已上传的数据
                            deleteEventListById(coreBeanList);
                            // Rows are deleted before the listener hears of success. A failed
                            // delete is only logged, so success is still reported.
                            responseListener.onPushSuccess();
                            GSAnalyticsLogger.logFile("推送数据成功");
                        } else {
                            // On a nonzero result nothing is deleted, and the rows stay in the
                            // database.
                            responseListener.onPushEorr("回调结果失败，回调信息：" + JSON.toJSONString(responseBean));
                            GSAnalyticsLogger.logFile("推送数据失败，服务器返回错误");
                        }
                        isLoading = false;
                        GSAnalyticsLogger.logFile("*******************************************************");

                    }

                    @Override
                    public void onFailure(String msg) {
                        GSAnalyticsLogger.logFile("推送数据失败，请求服务器失败");
                        // A transport failure leaves the rows stored and reports onPushFailed,
                        // unlike a server rejection, which reports onPushEorr with the response
                        // text.
                        responseListener.onPushFailed();
                        isLoading = false;
                        GSAnalyticsLogger.logFile("*******************************************************");

                    }
                }, new GSAnalyticsTaskListener() {
                    // 任务超时失败
                    @Override
                    public void onTaskFailure(String message) {
                        GSAnalyticsLogger.logFile("推送数据失败，任务请求超时");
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
        // Static flag, so it reflects the latest upload started through this class, whichever
        // caller began it.
        return isLoading;
    }

    /**
     * 根据 id ，删除本地数据
     */
    private static void deleteEventListById(List<EventCoreBean> list) {
        try {
            // Joins the ids with commas and drops the last comma: ids 4, 9 and 12 give "4,9,12,"
            // and then "4,9,12". An empty list leaves the builder empty, so deleteCharAt(-1)
            // throws; the catch logs it and no delete runs.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i).get_id()).append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            GSAnalyticsCoreDBHelper.deleteCoreEvent(String.valueOf(stringBuilder));
            GSAnalyticsLogger.logCore("核心事件删除数据：" + stringBuilder);
        } catch (Exception e) {
            // Any failure here, including one from the database helper, is logged and swallowed,
            // so the success callback goes on to notify the listener.
            GSAnalyticsLogger.logCore("核心事件删除数据出错：" + e);
        }
    }

}
