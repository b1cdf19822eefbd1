/*
 * Shows a list of reward tasks and reports a tap on one of them to the server. Each time the
 * screen resumes, loadTaskList builds a request, encrypts it with a cipher keyed on the AppConfig
 * token and wraps it in a BaseRequest. It posts that to the URL passed in the intent, checks the
 * reply for an "ok" code, decrypts it with the same token and hands it to updateTaskList. A row
 * tap takes the list time from the last top section and calls submitTaskClick, which posts to that
 * task's own URL and then either shows a toast or asks Navigator to open the task. The anonymous
 * network callbacks reach the activity through small static helpers.
 */
package com.lorbetec.activity.task;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.UserFuliTaskListAdapter;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.request.UserFuliTaskListClickUpRequest;
import com.lorbetec.net.request.UserFuliTastListRequest;
import com.lorbetec.net.response.UserFuliTaskClickUpResponse;
import com.lorbetec.net.response.UserFuliTaskListResponse;
import com.lorbetec.widget.MyDividerItemDecoration;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.core.listener.ItemClickListener;
import app.util.data.ShareResultBody;
import app.core.common.CryptUtils;
import appcore.common.util.DeviceUtil;
import app.core.common.AppSettings;
import app.core.common.ToastUtils;
import app.core.common.AppConfig;
import appcore.common.util.RequestConfig;
import app.core.common.Navigator;

public final class UserDoTaskActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    /**
     * Maps a view id to the view found for it; created on first lookup.
     */
    public HashMap _$_findViewCache;

    /**
     * Given taskList at construction; updateTaskList refills that same list before notifying this
     * adapter.
     */
    public UserFuliTaskListAdapter adapter;
    public final String tag = "UserDoTaskActivity";
    /**
     * Endpoint for the list request, set from the intent in onInitView. It is separate from the
     * reqUrlLazy value, which travels inside request bodies.
     */
    public String reqUrl = "";
    /**
     * Read from RequestConfig on the first getReqUrl call and reused after that.
     */
    public final Lazy<String> reqUrlLazy = LazyKt.lazy(() -> RequestConfig.INSTANCE.getReqUrl());

    /**
     * Top section of the last list response. While it is null, a row tap sends an empty list time.
     */
    public UserFuliTaskListResponse.TopBean topBean;
    /**
     * The list instance shared with the adapter; it must be changed in place, not reassigned.
     */
    public List<UserFuliTaskListResponse.TaskListBean> taskList = new ArrayList<>();
    /**
     * Read once, then reused as the cipher key for both encryption and decryption, so a later
     * token change in AppConfig is not seen by this activity.
     */
    public final Lazy<String> tokenLazy = LazyKt.lazy(() -> AppConfig.INSTANCE.getToken());

    /**
     * Empty until onInitView reads it from a throwaway WebView. Both request bodies carry it.
     */
    public String userAgent = "";

    public UserDoTaskActivity() {
        super();
    }

    /**
     * Static accessors like this one let the anonymous callbacks reach activity members through a
     * plain call.
     */
    public static final String tokenOf(UserDoTaskActivity activity) {
        return activity.getToken();
    }

    public static final String tagOf(UserDoTaskActivity activity) {
        return activity.tag;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // The map is created lazily, so clearing an unused cache is a no-op.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A null stored for an id that has no view reads the same as a miss, so findViewById is
        // retried on every call for that id.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_user_task_process;
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void finish() {
        super.finish();
        // Logs only after the base finish has run.
        mPrint(this, this.tag, "testDestroy===>");
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled; it closes the screen.
        if (v != null) {
            Integer id = v.getId();
            if (id != null && id == R.id.tool_bar_normal_back) {
                this.finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitView() {
        this.initStatsBar(android.R.color.transparent);
        // getStringExtra gives null when the intent has no "reqUrl" extra.
        this.reqUrl = getIntent().getStringExtra("reqUrl");

        TextView tvToolBar = (TextView) _$_findCachedViewById(R.id.tool_bar_normal_text);
        if (tvToolBar != null) {
            tvToolBar.setText("福利任务");
        }

        ImageView backToolBar = (ImageView) _$_findCachedViewById(R.id.tool_bar_normal_back);
        if (backToolBar != null) {
            backToolBar.setOnClickListener(this);
        }

        RecyclerView rvTaskList = (RecyclerView) _$_findCachedViewById(R.id.fuli_task_today_listview);
        if (rvTaskList != null) {
            rvTaskList.setLayoutManager(new LinearLayoutManager(this));
        }

        // Same id as the lookup above; from the second call on, the cache returns the same
        // RecyclerView.
        RecyclerView rvTaskList2 = (RecyclerView) _$_findCachedViewById(R.id.fuli_task_today_listview);
        if (rvTaskList2 != null) {
            rvTaskList2.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }

        this.adapter = new UserFuliTaskListAdapter(this, this.taskList);
        // Row taps come back to onRecyclerViewClick.
        this.adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.fuli_task_today_listview);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }

        // A temporary WebView is only created to read its user agent for the requests
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        this.userAgent = settings.getUserAgentString();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRecyclerViewClick(View v, int position) {
        String listtime;
        // Before the first successful load there is no top section, so an empty list time is sent.
        if (this.topBean != null) {
            listtime = this.topBean.getListtime();
        } else {
            listtime = "";
        }

        // position indexes taskList directly and must be in range. For example, with three loaded
        // tasks only 0 to 2 are valid.
        UserFuliTaskListResponse.TaskListBean taskData = this.taskList.get(position);
        if (taskData != null) {
            mPrint(this, this.tag, "点击的pid = " + taskData.getPid());
            submitTaskClick(listtime, taskData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, including the first display and each return from a
        // task page.
        loadTaskList();
    }

    public static final void logPrint(UserDoTaskActivity activity, Activity target, String tag, String msg) {
        activity.mPrint(target, tag, msg);
    }

    public static final void showTaskList(UserDoTaskActivity activity, UserFuliTaskListResponse response) {
        activity.updateTaskList(response);
    }

    public final void loadTaskList() {
        // Boolean flags are sent as the strings "1" and "0".
        String isDebug = AppSettings.isDebug(MyApplication.Companion.getMappContext()) ? "1" : "0";
        String isTest = AppSettings.isTest() ? "1" : "0";
        String showMd5 = DeviceUtil.getMd5(MyApplication.Companion.getMappContext());
        UserFuliTastListRequest reqBody = new UserFuliTastListRequest(this.getReqUrl(), isDebug, isTest, this.userAgent, showMd5);
        String gsonStr = (new Gson()).toJson(reqBody);
        // The JSON body is encrypted with the token; the reply is decrypted with the same token.
        String encrypted = CryptUtils.create(new String[]{this.getToken()}).encrypt(gsonStr);

        // The ciphertext is wrapped in a BaseRequest and serialized again, so the posted JSON is
        // the wrapper rather than the request fields.
        BaseRequest wrapped = new BaseRequest(encrypted);
        String realBody = (new Gson()).toJson(wrapped);

        // Posted to the intent URL; the getReqUrl value only appears inside the encrypted body.
        RequestParams params = new RequestParams(this.reqUrl);
        params.setHeader("Content-Type", "application/json");
        params.setHeader("Accept", "application/json");
        // The extra header is only added when AppSettings asks for it. Both requests use the same
        // rule.
        if (AppSettings.needsExtraHeader()) {
            params.setHeader("wzreqhk2020", "1");
        }

        params.setAsJsonContent(true);
        params.setBodyContent(realBody);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UserDoTaskActivity activity = UserDoTaskActivity.this;
                UserDoTaskActivity.logPrint(activity, activity, UserDoTaskActivity.tagOf(activity),
                        "请求福利任务列表失败:" + (ex != null ? ex.getMessage() : null));
                // When ex is null, the toast text ends in "null".
                ToastUtils.showToast("请求福利任务列表失败:" + (ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onSuccess(String result) {
                UserDoTaskActivity activity = UserDoTaskActivity.this;
                UserDoTaskActivity.logPrint(activity, activity, UserDoTaskActivity.tagOf(activity),
                        "请求福利任务列表成功:" + result);
                if (result != null) {
                    ShareResultBody retJson = new Gson().fromJson(result, ShareResultBody.class);
                    // A non-"ok" code is dropped silently here, unlike in submitTaskClick, which
                    // shows the server's body.
                    if (retJson != null && "ok".equals(retJson.getRetCode())) {
                        String body = retJson.getBody();
                        if (body != null) {
                            String userTaskList = CryptUtils.create(new String[]{UserDoTaskActivity.tokenOf(UserDoTaskActivity.this)})
                                    .decrypt(body);
                            if (userTaskList != null) {
                                UserDoTaskActivity activity1 = UserDoTaskActivity.this;
                                UserDoTaskActivity.logPrint(activity1, activity1, UserDoTaskActivity.tagOf(activity1),
                                        "揭秘body:" + userTaskList);
                                UserFuliTaskListResponse response = new Gson()
                                        .fromJson(userTaskList, UserFuliTaskListResponse.class);
                                // Runs in the callback, and the views are updated directly from
                                // it.
                                UserDoTaskActivity.showTaskList(UserDoTaskActivity.this, response);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * data is dereferenced, and so is its task list in addAll, so both are expected to be
     * non-null.
     */
    public final void updateTaskList(UserFuliTaskListResponse data) {
        this.topBean = data.getTop();
        if (this.topBean != null) {
            TextView tv = (TextView) _$_findCachedViewById(R.id.fuli_task_today_income);
            if (tv != null) {
                StringBuilder builder = new StringBuilder();
                // For example, a todayAcount of 120 shows as "120金币".
                tv.setText(builder.append(this.topBean.getTodayAcount()).append("金币").toString());
            }

            tv = (TextView) _$_findCachedViewById(R.id.fuli_task_today_msg);
            if (tv != null) {
                // String.valueOf turns a null description into the text "null".
                tv.setText(String.valueOf(this.topBean.getTopDesc()));
            }
        }

        // The list is refilled only when the adapter exists. Clearing and refilling the shared
        // list, then notifying, keeps adapter and data in step.
        if (this.adapter != null) {
            this.taskList.clear();
            this.taskList.addAll(data.getTaskList());
            this.adapter.notifyDataSetChanged();
        }

    }

    public final void submitTaskClick(final String listtime, final UserFuliTaskListResponse.TaskListBean taskData) {
        String showMd5 = DeviceUtil.getMd5(MyApplication.Companion.getMappContext());
        // Sends the task pid, the list time from the top section, the current time in
        // milliseconds, the config URL, the user agent and the device MD5, all as strings.
        UserFuliTaskListClickUpRequest reqBody = new UserFuliTaskListClickUpRequest(String.valueOf(taskData.getPid()), listtime, String.valueOf(System.currentTimeMillis()), this.getReqUrl(), this.userAgent, showMd5);
        String gsonStr = (new Gson()).toJson(reqBody);
        String encrypted = CryptUtils.create(new String[]{this.getToken()}).encrypt(gsonStr);

        BaseRequest wrapped = new BaseRequest(encrypted);
        String bodyJsonStr = (new Gson()).toJson(wrapped);
        // Each task is posted to its own taskurl; a null URL becomes the text "null".
        RequestParams params = new RequestParams(String.valueOf(taskData.getTaskurl()));
        params.setHeader("Content-Type", "application/json");
        params.setHeader("Accept", "application/json");
        // Same header rule as loadTaskList.
        if (AppSettings.needsExtraHeader()) {
            params.setHeader("wzreqhk2020", "1");
        }

        params.setAsJsonContent(true);
        params.setBodyContent(bodyJsonStr);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UserDoTaskActivity activity = UserDoTaskActivity.this;
                UserDoTaskActivity.logPrint(activity, activity, UserDoTaskActivity.tagOf(activity),
                        "获取上报数据失败::" + (ex != null ? ex.getMessage() : null));
                ToastUtils.showToast("获取任务2数据失败::" + (ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onSuccess(String result) {
                UserDoTaskActivity activity = UserDoTaskActivity.this;
                UserDoTaskActivity.logPrint(activity, activity, UserDoTaskActivity.tagOf(activity),
                        "获取上报数据成功::" + result);
                ShareResultBody retData = new Gson().fromJson(result, ShareResultBody.class);
                if (retData != null && "ok".equals(retData.getRetCode())) {
                    String body = retData.getBody();
                    if (body != null) {
                        String decrypted = CryptUtils.create(new String[]{UserDoTaskActivity.tokenOf(UserDoTaskActivity.this)})
                                .decrypt(body);
                        UserDoTaskActivity activity1 = UserDoTaskActivity.this;
                        UserDoTaskActivity.logPrint(activity1, activity1, UserDoTaskActivity.tagOf(activity1),
                                "揭秘body:" + decrypted);
                        UserFuliTaskClickUpResponse response = new Gson()
                                .fromJson(decrypted, UserFuliTaskClickUpResponse.class);
                        if (response != null) {
                            // Copies the list time into the response so that Navigator receives it
                            // with the rest of the task data.
                            response.setListtime(listtime);
                            // Equal counts mean the task is already done. For example, successnum
                            // 3 with turnindex 3 gives the toast; with successnum 2, clearcookie
                            // decides which Navigator call opens the task.
                            if (response.getSuccessnum() == taskData.getTurnindex()) {
                                ToastUtils.showToast("您已经完成了此任务");
                            } else if (1 == response.getClearcookie()) {
                                Navigator.INSTANCE.openWithClearCookie(UserDoTaskActivity.this, response);
                            } else {
                                Navigator.INSTANCE.open(UserDoTaskActivity.this, response);
                            }
                        } else {
                            ToastUtils.showToast("获取任务数据失败.请刷新页面");
                        }
                    }
                } else if (retData != null) {
                    String body = retData.getBody();
                    if (body != null && !"".equals(body)) {
                        ToastUtils.showToast(String.valueOf(body));
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public final String getReqUrl() {
        // Computed on the first call, then cached by the Lazy.
        return this.reqUrlLazy.getValue();
    }

    public final String getToken() {
        return this.tokenLazy.getValue();
    }
}
