/*
 * Sends two kinds of task requests to a remote service. The profit request hands its outcome to a
 * callback supplied by the caller. The report request only logs its outcome, except that a
 * successful "taskFinish" report posts an XzTaskEventTaskProfit on the default EventBus. Both
 * build an XzTaskReportReq, serialize it to JSON with Gson, derive an sppid header from the
 * request object, and post the JSON through XzHttpClient as one parameter under an empty-string
 * key.
 */
package com.zenreren.task.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenreren.task.callback.IXzTaskProfitCallback;
import com.zenreren.task.entity.XzTaskEventTaskProfit;
import com.zenreren.task.http.callback.XzHttpCallback;
import com.zenreren.task.http.impl.XzHttpClient;
import com.zenreren.task.http.req.XzTaskReportReq;
import com.zenreren.task.http.resp.XzTaskProfitResp;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public class XzTaskReportHelper {
    public static XzTaskReportHelper instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static XzTaskReportHelper get() {
        if (instance == null) {
            instance = new XzTaskReportHelper();
        }
        return instance;
    }

    /**
     * 请求计费
     *
     * @param scene        业务线
     * @param taskid       任务id
     * @param apppackage   apk包名
     * @param ctxdata      上下文数据
     * @param resultMethod 回调
     */
    public void profitAction(String scene, String taskid, String apppackage, String ctxdata,
                             final IXzTaskProfitCallback resultMethod) {
        //构造参数类
        XzTaskReportReq req = new XzTaskReportReq();
        req.setScene(scene);
        req.setTaskid(taskid);//任务id
        req.setApppackage(apppackage);
        req.setCtxdata(ctxdata);

        //开始请求接口
        String reqStr = new Gson().toJson(req);
        XzTaskSdkLogUtils.i("请求计费：" + reqStr);
        // The header is computed from the fully populated request, so it has to come after all the
        // setters.
        String sppid = XzTaskSppIdUtils.getSppId(req);
        WeakHashMap<String, String> headers = new WeakHashMap<String, String>();
        headers.put("sppid", sppid);
        WeakHashMap<String, Object> params = new WeakHashMap<String, Object>();
        params.put("", reqStr);
        XzHttpClient.get().post("https://api.task-service.example/cpa/profit", headers, params, new XzHttpCallback() {
            @Override
            public void onError(String errorMsg) {
                XzTaskSdkLogUtils.i("计费失败:" + errorMsg);
                // The callback may be null, and then the outcome is only logged.
                if (null != resultMethod) {
                    // Concatenating with "" turns a null message into the string "null" instead of
                    // passing null on.
                    resultMethod.profitFailed(errorMsg + "");
                }
            }

            @Override
            public void onSuccess(String data) {
                XzTaskSdkLogUtils.i("计费成功:" + data);
                // Gson yields null for an empty body, and a body that is not JSON is taken as null
                // too. That case is reported as the failure "data = null" rather than thrown.
                XzTaskProfitResp profitResp;
                try {
                    profitResp = new Gson().fromJson(data, XzTaskProfitResp.class);
                } catch (JsonSyntaxException e) {
                    profitResp = null;
                }
                if (null != profitResp) {
                    // Only ret_code 1 counts as success. For example, ret_code 0 sends msg_desc to
                    // profitFailed, and a null msg_desc arrives there as "null".
                    if (1 == profitResp.getRet_code()) {
                        if (null != resultMethod) {
                            // Profit and unit reach the callback as strings whatever their
                            // declared type, and a null value becomes "null".
                            resultMethod.profitSuccess(profitResp.getProfit() + "", profitResp.getUnit() + "");
                        }
                    } else {
                        if (null != resultMethod) {
                            resultMethod.profitFailed(profitResp.getMsg_desc() + "");
                        }
                    }
                } else {
                    if (null != resultMethod) {
                        resultMethod.profitFailed("data = null");
                    }
                }
            }
        });
    }

    /**
     * 请求上报
     *
     * @param scene      业务线
     * @param taskid     任务id
     * @param opType     操作类型
     * @param apppackage apk包名
     * @param ctxdata    上下文数据
     */
    public void reportAction(String scene, String taskid, final String opType, String apppackage, String ctxdata) {
        //构造参数类
        XzTaskReportReq req = new XzTaskReportReq();
        req.setScene(scene);
        req.setTaskid(taskid);//任务id
        req.setApppackage(apppackage);
        req.setCtxdata(ctxdata);
        // Optype is the one field that the profit request leaves unset, so it also goes into the
        // object from which the sppid is derived.
        req.setOptype(opType);

        //开始请求接口
        String reqStr = new Gson().toJson(req);
        XzTaskSdkLogUtils.i("请求上报：" + reqStr);
        String sppid = XzTaskSppIdUtils.getSppId(req);
        WeakHashMap<String, String> headers = new WeakHashMap<String, String>();
        headers.put("sppid", sppid);
        WeakHashMap<String, Object> params = new WeakHashMap<String, Object>();
        params.put("", reqStr);
        XzHttpClient.get().post("https://api.task-service.example/cpa/report", headers, params, new XzHttpCallback() {
            @Override
            public void onError(String errorMsg) {
                // Failures are only logged, and the caller receives no notice.
                XzTaskSdkLogUtils.i("上报失败:" + errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                XzTaskSdkLogUtils.i("上报成功:" + data);

                //收到"taskFinish"的时候通知任务"已完成"
                if (TextUtils.equals("taskFinish", opType)) {
                    EventBus.getDefault().post(new XzTaskEventTaskProfit());
                }
            }
        });
    }

}
