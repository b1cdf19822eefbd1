/*
 * Shows a task web page in an embedded browser, checks each page the user opens against
 * server-supplied step rules, and runs a countdown in the billing layout that, when it ends,
 * reports the user's stay time to the server. onInitView reads the task response from the intent,
 * sets up the views and the timer listener, then setupWebView configures the browser and loads
 * advUrl. From then on the browser callbacks drive the work: page starts call checkNeedJf, touches
 * call handleWebTouch, and requests are collected while the first page is flagged. These callbacks
 * share stepIndex, jfPendingCount, accumulatedUrls, taskFinished and the first-page flags. Each
 * report serialises a request with Gson, encrypts it with the lazily held key, wraps it in a
 * BaseRequest and posts it as JSON through xUtils; onDestroy sends the close report and wipes web
 * storage, cookies and cache.
 */
package com.lorbetec.activity.task.remote.clear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.request.UserFuliTaskCloseRequest;
import com.lorbetec.net.request.UserFuliTaskJFRequest;
import com.lorbetec.net.response.UserFuliTaskClickUpResponse;
import com.lorbetec.net.response.UserFuliTaskJFResponse;
import com.lorbetec.widget.remote.CustomJfLayout;
import com.lorbetec.widget.remote.CustomJifeiView;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.sdk.WebViewDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.core.common.PrefsUtil;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;
import app.core.common.CryptUtils;
import app.core.common.AppSettings;
import app.util.data.TaskTurnEvent;
import app.util.data.ShareResultBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import kotlin.jvm.internal.Lambda;

/**
 * Implements OnClickListener only for the toolbar back icon; every other listener is an anonymous
 * class registered in onInitView or setupWebView.
 */
public final class ClearUnionFuliTaskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to every mPrint and printLog call in this class, so all log lines from this
     * screen can be filtered together.
     */
    public final String logTag = "UnClearTaskActivity";
    /**
     * Sum of the foreground intervals closed by onPause; reportJifeiTask adds the still-open
     * interval since resumeTime, e.g. 10000 ms before a pause plus 5000 ms after the next resume
     * gives 15000.
     */
    public long totalStayMillis;

    public WebView webView;

    public CustomJfLayout jfView;

    public TextView bottomText;

    /**
     * First page loaded into the web view; touch and page-finished handlers also treat any URL
     * containing it as the first page.
     */
    public String advUrl = "";
    /**
     * Raw export URL list from the task response; onInitView splits it on commas into
     * splitUrlList.
     */
    public String exportUrl = "";

    /**
     * Passed to the billing layout as its maximum timer value.
     */
    public int waitTimeMax;

    /**
     * Starts true when the task's success count is already reached and is set true when the timer
     * runs out; once true, touches, step checks, onRestart and startJifeiTimer start no timer.
     */
    public boolean taskFinished;

    /**
     * Ordered step rules from the task response; stepIndex selects the one checkNeedJf tests the
     * current URL against.
     */
    public List<UserFuliTaskClickUpResponse.TaskstepBean> taskSteps;

    /**
     * URLs that satisfied step rules, joined in order: a comma follows each intermediate step and
     * none follows the last, e.g. "u1,u2,u3"; sent as the last field of the close report.
     */
    public String accumulatedUrls = "";

    public UserFuliTaskClickUpResponse taskBean;

    /**
     * startTime and endTime bound the whole life of the screen for the close report, paused time
     * included.
     */
    public long startTime;
    public long endTime;
    /**
     * Set on every onResume; onPause and reportJifeiTask measure the current foreground interval
     * from it.
     */
    public long resumeTime;
    public long stayEndTime;

    /**
     * True while the current page is taken to be the advUrl page; while true, every URL the web
     * view requests is added to firstPageUrls.
     */
    public boolean firstPageFlag;
    /**
     * Set by sendFirstPageUrls so the first-page URL list is posted at most once, whether from
     * filterPageUrls or onDestroy.
     */
    public boolean firstPageSent;

    public List<String> splitUrlList;
    /**
     * Passed to the billing layout as the timer's starting value.
     */
    public int curTimerValue;

    /**
     * Index into taskSteps of the step being checked; every increment is clamped to the last
     * index.
     */
    public int stepIndex;

    /**
     * Raised by one on each qualifying touch and capped at 3; passed to the layout each time the
     * timer is started.
     */
    public int jfPendingCount;

    /**
     * Created on the first cached lookup and emptied by _$_clearFindViewByIdCache.
     */
    public HashMap<Integer, View> findViewCache;

    // key handed to the request body encryption
    public final Lazy<String> encryptionKeyHolder = LazyKt.lazy(new Function0<String>() {
        @Override
        public String invoke() {
            return "ENCRYPTION_KEY_PLACEHOLDER";
        }
    });

    /**
     * Evaluated once on first use; reportTaskEnd, reportMachineRecognition and reportJifeiTask all
     * encrypt their request JSON with this value.
     */
    public final String getEncryptionKey() {
        return encryptionKeyHolder.getValue();
    }

    // added to on the web view's request thread while onDestroy may be iterating it
    public final List<String> firstPageUrls = new CopyOnWriteArrayList<>();

    /**
     * Only the toolbar back icon closes the screen; a null view boxes to a null id and is ignored.
     */
    @Override
    public void onClick(View v) {
        Integer id = (v != null) ? v.getId() : null;
        if (id != null && id == R.id.tool_bar_normal_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Measured from startTime set in onInitView, so the close duration includes time spent
            // paused, unlike the stay time sent by reportJifeiTask.
            endTime = System.currentTimeMillis();
            reportTaskEnd(endTime - startTime);
            // Gives collected first-page URLs a last pass through filterPageUrls if they were
            // never sent while the page was open.
            if (!firstPageSent) {
                if (firstPageUrls.size() > 0) {
                    mPrint(this, logTag, "还没有发送，集合有数据");
                    filterPageUrls(firstPageUrls);
                } else {
                    mPrint(this, logTag, "集合没有数据");
                }
            } else {
                mPrint(this, logTag, "已经发送了");
            }
            // Inner try so a failure while clearing storage still lets EventBus unregistration and
            // web view teardown run.
            try {
                if (webView != null) {
                    if (webView != null) {
                        // The script runs in the page's own context to empty its localStorage
                        // before WebStorage drops all stored data.
                        webView.loadUrl("javascript:localStorage.clear()");
                    }
                    //清空数据库
                    WebStorage.getInstance().deleteAllData();
                    //清空表单提交和赋值
                    WebViewDatabase dataBase = WebViewDatabase.getInstance(this);
                    dataBase.clearFormData();
                    //清空缓存的资源
                    QbSdk.clearAllWebViewCache(this, true);

                    CookieManager cookieManager = CookieManager.getInstance();
                    // The callback only logs whether removal succeeded; removeSessionCookies below
                    // gets no callback, and flush writes the removal to storage.
                    cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public final void onReceiveValue(Boolean result) {
                            printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag,
                                    "cookTest::onReceiveValue ==> p0 = " + result);
                        }
                    });
                    cookieManager.removeSessionCookies(null);
                    cookieManager.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Matches the guarded registration at the end of onInitView, so the destroyed screen
            // no longer receives TaskTurnEvent posts.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            // The web view is detached from its parent and stripped of child views before destroy
            // is called on it.
            ViewParent parent = webView.getParent();
            ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (parentGroup != null) {
                parentGroup.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitView() {
        initStatsBar(android.R.color.white);
        // Preference flag: 0 means this task screen has never been opened; cookies are wiped once
        // and the flag is set to 1, so later openings keep them.
        int openedBefore = PrefsUtil.getInt(
                MyApplication.Companion.getMappContext(),
                ApiConstants.ApiKeys.getFirstOpenProcessUnionCl(),
                0
        );
        if (openedBefore == 0) {
            mPrint(this, logTag, "首次移除cookie");
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            PrefsUtil.putInt(
                    MyApplication.Companion.getMappContext(),
                    ApiConstants.ApiKeys.getFirstOpenProcessUnionCl(),
                    1
            );
        }

        startTime = System.currentTimeMillis();
        // May be null; every block reading the task then skips, leaving advUrl and exportUrl
        // empty, waitTimeMax 0 and turnmsg empty.
        taskBean = (UserFuliTaskClickUpResponse) getIntent().getSerializableExtra("taskBean");
        String turnmsg = "";

        UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
        if (userFuliTaskClickUpResponse != null) {
            mPrint(this, logTag, "要打开的url = " + userFuliTaskClickUpResponse.getAdvurl());
            advUrl = userFuliTaskClickUpResponse.getAdvurl();

            exportUrl = userFuliTaskClickUpResponse.getExporturl();

            waitTimeMax = userFuliTaskClickUpResponse.getWaittimemax();
            taskSteps = userFuliTaskClickUpResponse.getTaskstep();

            // Already finished when the required count does not exceed the count read, e.g.
            // successnum 5 and turnindex 5 hides the billing layout and bottom text.
            taskFinished = userFuliTaskClickUpResponse.getSuccessnum() <= userFuliTaskClickUpResponse.getTurnindex();

            turnmsg = "阅读" + userFuliTaskClickUpResponse.getSuccessnum() + "篇即可获得" + userFuliTaskClickUpResponse.getReward() + "金币奖励，已阅读" + userFuliTaskClickUpResponse.getTurnindex() + "篇";

            // A comma-separated value becomes one entry per part, e.g. "a,b" gives [a, b]; a value
            // without a comma becomes a one-element list.
            if (exportUrl != null) {
                if (StringsKt.contains(exportUrl, ",", false)) {
                    mPrint(this, logTag, "包含，");
                    splitUrlList = StringsKt.split(exportUrl, new String[]{","}, false, 0);
                } else {
                    mPrint(this, logTag, "不包含，");
                    splitUrlList = CollectionsKt.mutableListOf(new String[]{exportUrl});
                }
            }

            mPrint(this, logTag, "拆分的列表url count = " + (splitUrlList != null ? splitUrlList.size() : 0));
        }

        // The first cached lookup stores the view, so the second lookup of the same id below
        // returns it from findViewCache.
        ImageView imageView = (ImageView) this._$_findCachedViewById(R.id.tool_bar_normal_back);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        ImageView imageView1 = (ImageView) this._$_findCachedViewById(R.id.tool_bar_normal_back);
        if (imageView1 != null) {
            imageView1.setOnClickListener(this);
        }
        webView = this.findViewById(R.id.union_user_task_webview_list);
        jfView = this.findViewById(R.id.union_user_task_jfview_list);
        bottomText = this.findViewById(R.id.union_user_task_bottom_text);
        if (taskFinished) {
            jfView.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);
        } else {
            jfView.setVisibility(View.VISIBLE);
            // turnmsg is empty only when no task was passed in, so the bottom text then stays
            // hidden.
            if (Intrinsics.areEqual(turnmsg, "")) {
                bottomText.setVisibility(View.GONE);
            } else {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText(turnmsg);
            }
        }
        // Type, maximum and starting value are set before the listener, which fires only when the
        // layout reports the timer as over.
        jfView.setJfTimerType(1);
        jfView.setMaxTimerValue(waitTimeMax);
        jfView.setCurTimerValue(curTimerValue);
        jfView.setOnTimerOverListener(new CustomJifeiView.IOnTimerOverListener() {
            @Override
            public void onTimerOver(int mCurTimerValue, boolean isOver) {
                if (isOver) {
                    // taskFinished is set before the report so touches and step checks that arrive
                    // later no longer start the timer.
                    jfView.setFinishJfStatus(true);
                    taskFinished = true;
                    reportJifeiTask();
                }
            }
        });
        UserFuliTaskClickUpResponse userFuliTaskClickUpResponse1 = taskBean;
        if (userFuliTaskClickUpResponse1 != null) {
            // String.valueOf turns a missing tip into the text "null" rather than passing null to
            // the layout.
            String tipmsg1 = String.valueOf(userFuliTaskClickUpResponse1.getTipmsg1());
            jfView.setShowToastText(tipmsg1);
        } else {
            jfView.setShowToastText("点击喜欢的可以获得收益");
        }
        // setupWebView ends by loading advUrl, so the task fields read above must already be set.
        setupWebView();
        try {
            // Guarded because registering the same subscriber twice throws in EventBus.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInitData() {

    }

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_union_task;
    }

    /**
     * Stops the timer and adds the interval since the last onResume to totalStayMillis, so
     * background time is not counted as stay time.
     */
    @Override
    public void onPause() {
        super.onPause();
        jfView.onStopTimerHandler();
        long currentTimeMillis = System.currentTimeMillis();
        totalStayMillis += currentTimeMillis - resumeTime;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The timer restarts after one second only while the task is unfinished, the layout is
        // visible, its own finish flag is clear and it reports the search-page state.
        if (!taskFinished) {
            if (jfView.getVisibility() == View.VISIBLE) {
                if (!jfView.getJfFinishFlag()) {
                    if (jfView.isSearchPage()) {
                        jfView.onStartDelayedTimerHandler(1000L, jfPendingCount);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new foreground interval; onPause and reportJifeiTask subtract this from the
        // current time.
        resumeTime = System.currentTimeMillis();
    }

    @Subscribe
    public final void refreshTaskTurnNum(TaskTurnEvent turnEvent) {
        if (turnEvent != null) {
            int turnNum = turnEvent.getTrunNum();
            UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
            if (userFuliTaskClickUpResponse != null) {
                userFuliTaskClickUpResponse.setTurnindex(turnNum);
                if (turnNum >= turnEvent.getSucNum()) {
                    jfView.setVisibility(View.GONE);
                    bottomText.setVisibility(View.GONE);
                } else {
                    jfView.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder().append("阅读");
                    stringBuilder.append(taskBean.getSuccessnum()).append("篇即可获得");
                    stringBuilder.append(taskBean.getReward()).append("金币奖励，").append("已阅读");
                    stringBuilder.append(taskBean.getTurnindex()).append('篇');
                    String text = stringBuilder.toString();
                    bottomText.setText(text);
                }
            }

        }
    }

    /**
     * Sets firstPageSent before posting, so later calls to filterPageUrls and onDestroy skip
     * sending; the list goes out as a JSON array through reportMachineRecognition.
     */
    public final void sendFirstPageUrls(List<String> list) {
        firstPageSent = true;
        for (String url : list) {
            mPrint(this, logTag, "发送url::" + url);
        }
        String urlJson = new Gson().toJson(list);
        reportMachineRecognition(urlJson);
    }

    /**
     * Sends the list only when its first URL contains the huanqiu host and no URL is the Baidu
     * cm.js script or contains pos.baidu.com. Trace: [huanqiu page, x] is sent; [x, huanqiu page]
     * returns on the first element; [huanqiu page, pos.baidu URL] breaks with isMatchBaidu true
     * and sends nothing.
     */
    public final void filterPageUrls(List<String> urls) {
        if (urls != null) {
            if (urls.size() > 0) {
                boolean isMatchHuanqiu = false;
                boolean isMatchBaidu = false;

                for (String url : urls) {
                    if (!isMatchHuanqiu) {
                        if (StringsKt.contains(url, "boardy.huanqiu.com", false)) {
                            mPrint(this, logTag, "正在遍历==>是环球，，接下来判断百度");
                            isMatchHuanqiu = true;
                        }
                    }

                    // Because isMatchHuanqiu can only become true on the first element, a first
                    // URL without the host ends the whole method here.
                    if (!isMatchHuanqiu) {
                        mPrint(this, logTag, "正在遍历==>没有找到环球，不需要后续了");
                        return;
                    }

                    // The Baidu check also runs on the first element itself, after the huanqiu
                    // test has passed.
                    if (Intrinsics.areEqual("http://cpro.baidustatic.com/cpro/ui/cm.js", url)
                            || StringsKt.contains(url, "http://pos.baidu.com", false)) {
                        mPrint(this, logTag, "正在遍历==>是百度的，不需要发送");
                        isMatchBaidu = true;
                        break;
                    }
                    mPrint(this, logTag, "正在遍历==>不是百度的，需要发送===>Go");
                }

                if (!firstPageSent) {
                    if (!isMatchBaidu) {
                        mPrint(this, logTag, "遍历完成==>是环球，不是百度，还没有发送==>Go");
                        sendFirstPageUrls(urls);
                    }
                } else {//已经发送了
                    mPrint(this, logTag, "遍历完成==>是环球，不是百度，但是已经发送了");
                }
            }
        }
    }

    /**
     * Posts the close report to the task's closeurl with pid, user id, listtime, the given
     * duration and accumulatedUrls; nothing is sent when no task was passed in.
     */
    public final void reportTaskEnd(long duration) {
        UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
        if (userFuliTaskClickUpResponse != null) {
            String closeurl = userFuliTaskClickUpResponse.getCloseurl();
            UserFuliTaskCloseRequest userFuliTaskCloseRequest = new UserFuliTaskCloseRequest(
                    String.valueOf(userFuliTaskClickUpResponse.getPid()),
                    String.valueOf(AppConfig.INSTANCE.getUserId()),
                    String.valueOf(userFuliTaskClickUpResponse.getListtime()),
                    String.valueOf(duration),
                    String.valueOf(accumulatedUrls)
            );
            // The request is serialised, encrypted, wrapped in BaseRequest and serialised again,
            // so the HTTP body is the outer JSON holding the ciphertext.
            String requestStrJson = new Gson().toJson(userFuliTaskCloseRequest);
            BaseRequest<String> baseRequest = new BaseRequest<>(
                    CryptUtils.create(new String[]{getEncryptionKey()}).encrypt(requestStrJson)
            );
            String json = new Gson().toJson(baseRequest);
            mPrint(this, logTag, "任务结束上报数据::json=" + json);
            RequestParams params = new RequestParams(closeurl);
            params.setHeader("Content-Type", "application/json");
            params.setHeader("Accept", "application/json");
            // This extra header is added only in debug builds; release requests carry just the two
            // JSON headers.
            if (AppSettings.isDebug()) {
                params.setHeader("wzreqhk2020", "1");
            }
            params.setAsJsonContent(true);
            params.setBodyContent(json);
            // The response is only logged; failure or cancellation changes no state on this
            // screen.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "任务结束上报成功::" + json);
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelledException) {
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "任务结束上报失败::" + (e != null ? e.getMessage() : null));
                }

                @Override
                public void onFinished() {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "任务结束上报完成");
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupWebView() {
        final WebSettings webSetting = webView.getSettings();
        mPrint(ClearUnionFuliTaskActivity.this, logTag, "获取的设置之前的ua = " + webSetting.getUserAgentString());
        UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
        if (userFuliTaskClickUpResponse != null) {
            // The user agent is replaced only when replaceua is 1 and uavalue is neither null nor
            // empty; otherwise the browser default is kept.
            if (userFuliTaskClickUpResponse.getReplaceua() == 1) {
                if (taskBean.getUavalue() != null) {
                    if (!Intrinsics.areEqual("", taskBean.getUavalue())) {
                        mPrint(ClearUnionFuliTaskActivity.this, logTag, "后台的ua = " + taskBean.getUavalue());
                        webSetting.setUserAgent(String.valueOf(taskBean.getUavalue()));
                    }
                }
            }
        }

        mPrint(ClearUnionFuliTaskActivity.this, logTag, "获取的设置之后的ua = " + webSetting.getUserAgentString());
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // getDir creates the private directory if needed; app cache, database and geolocation
        // storage each get their own.
        File appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE);
        String appCachePath = appCacheDir.getPath();
        webSetting.setAppCachePath(appCachePath);

        File dir = this.getDir("databases", Context.MODE_PRIVATE);
        String dirPath = dir.getPath();
        webSetting.setDatabasePath(dirPath);

        File geolocationDir = this.getDir("geolocation", Context.MODE_PRIVATE);
        String geolocationPath = geolocationDir.getPath();
        webSetting.setGeolocationDatabasePath(geolocationPath);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled, so one tap runs the first-page check and
                // handleWebTouch once rather than on every move event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String url = ClearUnionFuliTaskActivity.this.webView.getUrl();
                    printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "当前加载的url:: " + url);
                    // The flag is set only if not already set, nothing was sent yet and the URL
                    // contains advUrl; any other case clears it, so a second touch on the same
                    // page turns collection off again.
                    if (url != null && !ClearUnionFuliTaskActivity.this.firstPageFlag && !ClearUnionFuliTaskActivity.this.firstPageSent && StringsKt.contains(url, ClearUnionFuliTaskActivity.this.advUrl, false)) {
                        printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "是第一个页面");
                        ClearUnionFuliTaskActivity.this.firstPageFlag = true;
                    } else {
                        printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "不是第一个页面");
                        ClearUnionFuliTaskActivity.this.firstPageFlag = false;
                    }
                    handleWebTouchStatic(ClearUnionFuliTaskActivity.this, url);

                }

                // Returning false leaves the event unconsumed, so the page still scrolls and
                // receives clicks.
                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(final String finalAdvurl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Navigator router = Navigator.INSTANCE;
                        String url = finalAdvurl;
                        router.openUrl(ClearUnionFuliTaskActivity.this, url);
                    }
                }, 500L);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is shown in the toolbar; a null title is displayed as "null".
                TextView toolbarTitle = (TextView) _$_findCachedViewById(R.id.tool_bar_normal_text);
                if (toolbarTitle != null) {
                    toolbarTitle.setText(String.valueOf(title));
                }
                mPrint(ClearUnionFuliTaskActivity.this, logTag, "onReceivedTitle==>");
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPrint(ClearUnionFuliTaskActivity.this, logTag, "onPageFinished::url::[" + url + "]");
                // Unlike the touch handler, this test ignores firstPageSent, so finishing the
                // advUrl page sets the flag even after the list was sent.
                if (url != null && !ClearUnionFuliTaskActivity.this.firstPageFlag && StringsKt.contains(url, ClearUnionFuliTaskActivity.this.advUrl, false)) {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "是第一个页面");
                    ClearUnionFuliTaskActivity.this.firstPageFlag = true;
                } else {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "不是第一个页面");
                    ClearUnionFuliTaskActivity.this.firstPageFlag = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPrint(ClearUnionFuliTaskActivity.this, logTag, "onPageStarted::url::[" + url + "]");
                // Each page start is checked against the current step; a null URL is passed as the
                // text "null".
                checkNeedJfStatic(ClearUnionFuliTaskActivity.this, String.valueOf(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // While the first page is flagged, every requested URL, including iframe and
                // script loads, is recorded for filterPageUrls.
                if (ClearUnionFuliTaskActivity.this.firstPageFlag) {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "开始统计iframe ==>");
                    firstPageUrls.add(String.valueOf(url));
                }

                UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
                if (userFuliTaskClickUpResponse != null) {
                    // Each request matching the task's advertiser URL is reported on its own
                    // through reportMachineRecognition.
                    if (AppSettings.matchUrl(url, String.valueOf(userFuliTaskClickUpResponse.getAdvcompanyurl()))) {
                        reportMachineStatic(ClearUnionFuliTaskActivity.this, String.valueOf(url));
                    }
                }

                // Returning the default response leaves page loading unchanged; the method only
                // observes requests.
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.loadUrl(String.valueOf(advUrl));
    }

    /**
     * A touch starts the timer only when the layout is neither on a search page nor already
     * counting; each such touch raises jfPendingCount, capped at 3, so a fourth qualifying touch
     * still passes 3.
     */
    public final void handleWebTouch(String url) {
        if (this.taskFinished) {
            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchWebView::已经完成了任务，不需要在后续了");
        } else {
            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchWebView::还没有完成任务...");
            if (!this.jfView.isSearchPage()) {
                if (!this.jfView.isJfIng()) {
                    mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchWebView::可以计费了");
                    ++this.jfPendingCount;
                    if (this.jfPendingCount > 3) {
                        this.jfPendingCount = 3;
                    }

                    this.startJifeiTimer(this.jfPendingCount);
                    return;
                }
            }

            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchWebView::还不能可以计费..正在计费");
            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchWebView::正在计费[" + jfView.isJfIng() + "]");
            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchWebView::是搜索吗[" + jfView.isSearchPage() + "]");

        }
    }

    /**
     * Stores the count and asks the layout to start its timer after one second; once the task is
     * finished only a log line is written.
     */
    public final void startJifeiTimer(int count) {
        if (!this.taskFinished) {
            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchView::开始计费");
            jfPendingCount = count;
            jfView.onStartDelayedTimerHandler(1000L, jfPendingCount);
        } else {
            mPrint(ClearUnionFuliTaskActivity.this, logTag, "onTouchView::不能计费");
        }
    }

    /**
     * Tests a page URL against the current step. A URL matching the advertiser URL jumps straight
     * to the last step. Otherwise a passing URL is appended to accumulatedUrls; on an intermediate
     * step the layout goes into search mode and stepIndex advances, and on the last step the timer
     * starts one second later. A failing URL shows the no-match text and keeps stepIndex. Trace
     * with three steps all passing: "u1," index 1, then "u1,u2," index 2, then "u1,u2,u3" and the
     * timer.
     */
    public final void checkNeedJf(String url) {

        mPrint(this, logTag, "isNeedJf::当前检测到url = " + url);
        mPrint(this, logTag, "isNeedJf::当前的完成的步数::[" + (stepIndex + 1) + "]");
        if (!taskFinished) {//任务没有完成

            if (taskSteps != null) {
                if (taskSteps.size() > 0) {

                    // With three steps lastStep is 2; stepIndex never goes past it because each
                    // increment below is clamped.
                    int lastStep = taskSteps.size() - 1;
                    UserFuliTaskClickUpResponse.TaskstepBean curTaskStep = taskSteps.get(stepIndex);
                    String matcherRule = String.valueOf(curTaskStep.getMatchrule());
                    String matcherContent = String.valueOf(curTaskStep.getMatchcontent());
                    String matcherNoDesc = String.valueOf(curTaskStep.getNomatchdesc());
                    String matcherDescTemp = String.valueOf(curTaskStep.getMatchdesc());
                    String matcherDesc;
                    // Commas in the success text become comma plus newline for display, e.g. "a,b"
                    // shows as "a," and "b" on two lines.
                    if (StringsKt.contains(matcherDescTemp, ",", false)) {
                        matcherDesc = StringsKt.replace(matcherDescTemp, ",", ",\n", false);
                    } else {
                        matcherDesc = matcherDescTemp;
                    }
                    if (AppSettings.matchUrl(url, String.valueOf(taskBean != null ? taskBean.getAdvcompanyurl() : null))) {
                        stepIndex = lastStep;
                        // With advcompanyrate 1 the layout is hidden and no timer starts;
                        // otherwise the advertiser message is shown and, a second later, search
                        // mode is left and the timer starts with the current count.
                        if (taskBean != null && 1 == taskBean.getAdvcompanyrate()) {
                            jfView.setVisibility(View.GONE);
                        } else {
                            jfView.setVisibility(View.VISIBLE);
                            jfView.setShowToastText(String.valueOf(taskBean != null ? taskBean.getAdvcompanyurlmsg() : null));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    ClearUnionFuliTaskActivity.getJfView(ClearUnionFuliTaskActivity.this).setSearchPage(false);
                                    ClearUnionFuliTaskActivity.startJifeiTimerFor(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.getJfPendingCount(ClearUnionFuliTaskActivity.this));
                                }
                            }, 1000L);
                        }
                        // Appended without a separator, the same way as a last-step match.
                        accumulatedUrls = accumulatedUrls + url;
                    } else {
                        mPrint(this, logTag, "isNeedJf::matcherRule=[" + matcherRule + "],matcherContent=[" + matcherContent + "],matcherNoDesc=[" + matcherNoDesc + "],matcherDesc=[" + matcherDesc + "]");
                        // Content containing commas is split into a list and tested with matchAny;
                        // other content is tested as one pattern with matchSingle.
                        if (StringsKt.contains(matcherContent, ",", false)) {//如果是数组
                            mPrint(this, logTag, "isNeedJf::匹配是个集合");
                            List<String> matchR = StringsKt.split(matcherContent, new String[]{","}, false, 0);
                            boolean match = AppSettings.matchAny(matchR, url);
                            mPrint(this, logTag, "isNeedJf::要求[" + matcherRule + "],匹配到了吗?::" + match);
                            // The rule text selects the test: "匹配" needs the URL to match the
                            // content, "不匹配" needs it not to match; any other rule changes
                            // nothing.
                            if (Intrinsics.areEqual((Object) "匹配", (Object) matcherRule)) {
                                if (!match) {
                                    jfView.setShowToastText(String.valueOf(matcherNoDesc));
                                } else {
                                    jfView.setShowToastText(String.valueOf(matcherDesc));
                                    // On the last step no comma is appended and the timer starts
                                    // after one second with the current pending count; earlier
                                    // steps append a comma, enter search mode and advance.
                                    if (stepIndex == lastStep) {
                                        accumulatedUrls = accumulatedUrls + url;
                                        (new Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                CustomJfLayout layout = ClearUnionFuliTaskActivity.getJfView(ClearUnionFuliTaskActivity.this);
                                                layout.setSearchPage(false);
                                                ClearUnionFuliTaskActivity.startJifeiTimerFor(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.getJfPendingCount(ClearUnionFuliTaskActivity.this));
                                            }
                                        }, 1000L);
                                    } else {
                                        accumulatedUrls = accumulatedUrls + url + ",";
                                        jfView.setSearchPage(true);
                                        stepIndex++;
                                        if (stepIndex > lastStep) {
                                            stepIndex = lastStep;
                                        }
                                    }
                                }
                            } else if (Intrinsics.areEqual((Object) "不匹配", (Object) matcherRule)) {
                                if (!match) {
                                    jfView.setShowToastText(String.valueOf(matcherDesc));
                                    if (stepIndex == lastStep) {
                                        accumulatedUrls = accumulatedUrls + url;
                                        (new Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                CustomJfLayout layout = ClearUnionFuliTaskActivity.getJfView(ClearUnionFuliTaskActivity.this);
                                                layout.setSearchPage(false);
                                                ClearUnionFuliTaskActivity.startJifeiTimerFor(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.getJfPendingCount(ClearUnionFuliTaskActivity.this));
                                            }
                                        }, 1000L);
                                    } else {
                                        accumulatedUrls = accumulatedUrls + url + ",";
                                        jfView.setSearchPage(true);
                                        stepIndex++;
                                        if (stepIndex > lastStep) {
                                            stepIndex = lastStep;
                                        }
                                    }
                                } else {
                                    // A matching URL under the "不匹配" rule keeps stepIndex
                                    // unchanged and leaves the layout in search mode.
                                    jfView.setShowToastText(String.valueOf(matcherNoDesc));
                                    jfView.setSearchPage(true);
                                }
                            }


                        } else {
                            mPrint(this, logTag, "isNeedJf::匹配是个字符串");
                            boolean match = AppSettings.matchSingle(matcherContent, url);
                            mPrint(this, logTag, "isNeedJf::要求[" + matcherRule + "],匹配到了吗?::" + match);
                            if (Intrinsics.areEqual((Object) "匹配", (Object) matcherRule)) {
                                if (match) {
                                    jfView.setShowToastText(String.valueOf(matcherDesc));

                                    if (stepIndex == lastStep) {
                                        accumulatedUrls = accumulatedUrls + url;
                                        (new Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                CustomJfLayout layout = ClearUnionFuliTaskActivity.getJfView(ClearUnionFuliTaskActivity.this);
                                                layout.setSearchPage(false);
                                                ClearUnionFuliTaskActivity.startJifeiTimerFor(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.getJfPendingCount(ClearUnionFuliTaskActivity.this));
                                            }
                                        }, 1000L);
                                    } else {
                                        accumulatedUrls = accumulatedUrls + url + ",";
                                        jfView.setSearchPage(true);
                                        stepIndex++;
                                        if (stepIndex > lastStep) {
                                            stepIndex = lastStep;
                                        }
                                    }
                                } else {
                                    // A failed single-pattern match under the "匹配" rule only shows
                                    // the no-match text and enters search mode; the step does not
                                    // change.
                                    jfView.setShowToastText(String.valueOf(matcherNoDesc));
                                    jfView.setSearchPage(true);
                                }
                            } else if (Intrinsics.areEqual((Object) "不匹配", (Object) matcherRule)) {
                                if (match) {
                                    jfView.setShowToastText(String.valueOf(matcherNoDesc));
                                    jfView.setSearchPage(true);
                                } else {
                                    jfView.setShowToastText(String.valueOf(matcherDesc));
                                    if (stepIndex == lastStep) {
                                        accumulatedUrls = accumulatedUrls + url;
                                        (new Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                CustomJfLayout layout = ClearUnionFuliTaskActivity.getJfView(ClearUnionFuliTaskActivity.this);
                                                layout.setSearchPage(false);
                                                ClearUnionFuliTaskActivity.startJifeiTimerFor(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.getJfPendingCount(ClearUnionFuliTaskActivity.this));
                                            }
                                        }, 1000L);
                                    } else {
                                        jfView.setSearchPage(true);
                                        accumulatedUrls = accumulatedUrls + url + ",";
                                        stepIndex++;
                                        if (stepIndex > lastStep) {
                                            stepIndex = lastStep;
                                        }
                                    }
                                }
                            }

                        }
                    }

                }
            }

        } else {
            mPrint(this, logTag, "isNeedJf::已经完成了任务");
        }
    }

    /**
     * Posts a log record to the fixed task-log URL with an empty duration field and the given text
     * as the last field; callers pass either the JSON array of first-page URLs or a single
     * advertiser request URL.
     */
    public final void reportMachineRecognition(String url) {

        UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
        if (userFuliTaskClickUpResponse != null) {
            UserFuliTaskCloseRequest userFuliTaskCloseRequest = new UserFuliTaskCloseRequest(
                    String.valueOf(userFuliTaskClickUpResponse.getPid()),
                    AppConfig.INSTANCE.getUserId(),
                    String.valueOf(userFuliTaskClickUpResponse.getListtime()),
                    "",
                    String.valueOf(url)
            );
            String requestStrJson = new Gson().toJson(userFuliTaskCloseRequest);
            mPrint(this, logTag, "机器识别上报requestStrJson = " + requestStrJson);
            BaseRequest<String> baseRequest = new BaseRequest<>(
                    CryptUtils.create(new String[]{getEncryptionKey()}).encrypt(requestStrJson)
            );
            String json = new Gson().toJson(baseRequest);
            mPrint(this, logTag, "机器识别上报数据::json=" + json);

            // Headers, encryption and body wrapping are built the same way as in reportTaskEnd;
            // only the target URL and fields differ.
            RequestParams params = new RequestParams(AppUrl.APP_FULI_TASK_LOG_REPORT_URL);
            params.setHeader("Content-Type", "application/json");
            params.setHeader("Accept", "application/json");
            if (AppSettings.isDebug()) {
                params.setHeader("wzreqhk2020", "1");
            }
            params.setAsJsonContent(true);
            params.setBodyContent(json);

            // The response is only logged; nothing on the screen depends on it.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "机器识别上报失败::" + (e != null ? e.getMessage() : null));
                }

                @Override
                public void onSuccess(String json) {
                    printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "机器识别上报成功::" + json);
                }

                @Override
                public void onFinished() {
                    printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "机器识别上报完成");
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelledException) {
                }
            });
        }

    }

    /**
     * Called when the timer runs out. Stay time is the open interval plus totalStayMillis, e.g.
     * 12000 ms stored and 8000 ms since resume gives 20000, logged as "20000 , 20".
     */
    public final void reportJifeiTask() {
        UserFuliTaskClickUpResponse userFuliTaskClickUpResponse = taskBean;
        if (userFuliTaskClickUpResponse != null) {
            stayEndTime = System.currentTimeMillis();
            long duration = (stayEndTime - resumeTime);
            duration += totalStayMillis;
            mPrint(this, logTag, "当前页面的停留时间:" + duration + " , " + (duration / 1000));
            String url = userFuliTaskClickUpResponse.getJifeiurl();
            mPrint(this, logTag, "计费地址: url = " + url);
            // Fields are pid, user id, stay duration, listtime and the current time in
            // milliseconds, in that order.
            UserFuliTaskJFRequest userFuliTaskJFRequest = new UserFuliTaskJFRequest(
                    String.valueOf(userFuliTaskClickUpResponse.getPid()),
                    String.valueOf(AppConfig.INSTANCE.getUserId()),
                    String.valueOf(duration),
                    String.valueOf(userFuliTaskClickUpResponse.getListtime()),
                    String.valueOf(System.currentTimeMillis())
            );
            String requestStrJson = new Gson().toJson(userFuliTaskJFRequest);
            BaseRequest<String> baseRequest = new BaseRequest<>(CryptUtils.create(new String[]{getEncryptionKey()}).encrypt(requestStrJson));
            String json = new Gson().toJson(baseRequest);
            mPrint(this, logTag, "上报数据::json=" + json);
            RequestParams params = new RequestParams(url);
            params.setHeader("Content-Type", "application/json");
            params.setHeader("Accept", "application/json");
            if (AppSettings.isDebug()) {
                params.setHeader("wzreqhk2020", "1");
            }
            params.setAsJsonContent(true);
            params.setBodyContent(json);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "计费失败::" + (e != null ? e.getMessage() : null));
                    ToastUtils.show("计费失败::" + (e != null ? e.getMessage() : null));
                }

                @Override
                public void onSuccess(String json) {
                    printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "计费成功::" + json);
                    ShareResultBody shareResultBody = new Gson().fromJson(json, ShareResultBody.class);
                    // Only a reply whose retCode is "ok" and whose body is present is used; the
                    // body is itself JSON parsed into the billing response.
                    if (shareResultBody != null && Intrinsics.areEqual(shareResultBody.getRetCode(), "ok")) {
                        String body = shareResultBody.getBody();
                        if (body != null) {
                            printLog(ClearUnionFuliTaskActivity.this, ClearUnionFuliTaskActivity.this, logTag, "计费揭秘body = " + body);
                            UserFuliTaskJFResponse userFuliTaskJFResponse = new Gson().fromJson(body, UserFuliTaskJFResponse.class);
                            if (userFuliTaskJFResponse != null) {
                                // Counts are compared as values, e.g. successnum "5" with
                                // turnindex "5" hides the layout and shows the reward; "5" and "3"
                                // shows the text with 3/5.
                                if (Intrinsics.areEqual(userFuliTaskJFResponse.getSuccessnum(), userFuliTaskJFResponse.getTurnindex())) {
                                    jfView.setVisibility(View.GONE);
                                    postJifeiView(ClearUnionFuliTaskActivity.this, "获得奖励:" + userFuliTaskJFResponse.getReward() + "金币");
                                } else {
                                    jfView.setShowToastText("已完成" + userFuliTaskJFResponse.getTurnindex() + "/" + userFuliTaskJFResponse.getSuccessnum() + "篇，加油！");
                                }

                                // The counts are parsed to integers and posted so every registered
                                // subscriber, this screen included, updates its turn display.
                                if (ClearUnionFuliTaskActivity.getTaskBean(ClearUnionFuliTaskActivity.this) != null) {
                                    EventBus.getDefault().post(new TaskTurnEvent(Integer.parseInt(userFuliTaskJFResponse.getSuccessnum()), Integer.parseInt(userFuliTaskJFResponse.getTurnindex())));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelledException) {
                }
            });
        }
    }

    /**
     * Empties the view cache so the next lookup calls findViewById again.
     */
    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks up a view once and caches it; a null result is stored as well, but since get returns
     * null it is looked up again next time.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Static helpers that read, write or forward to members of the given activity; the anonymous
     * callbacks above call several of them instead of touching the fields directly.
     */
    public static final void setTaskFinished(ClearUnionFuliTaskActivity activity, boolean finished) {
        activity.taskFinished = finished;
    }

    public static final List getFirstPageUrls(ClearUnionFuliTaskActivity activity) {
        return activity.firstPageUrls;
    }

    public static final void setFirstPageFlag(ClearUnionFuliTaskActivity activity, boolean flag) {
        activity.firstPageFlag = flag;
    }

    public static final boolean isFirstPageSent(ClearUnionFuliTaskActivity activity) {
        return activity.firstPageSent;
    }

    public static final int getJfPendingCount(ClearUnionFuliTaskActivity activity) {
        return activity.jfPendingCount;
    }

    public static final WebView getWebView(ClearUnionFuliTaskActivity activity) {
        return activity.webView;
    }

    public static final String getAdvUrl(ClearUnionFuliTaskActivity activity) {
        return activity.advUrl;
    }

    public static final boolean isFirstPageFlag(ClearUnionFuliTaskActivity activity) {
        return activity.firstPageFlag;
    }

    public static final CustomJfLayout getJfView(ClearUnionFuliTaskActivity activity) {
        return activity.jfView;
    }

    public static final String getLogTag(ClearUnionFuliTaskActivity activity) {
        return activity.logTag;
    }

    public static final UserFuliTaskClickUpResponse getTaskBean(ClearUnionFuliTaskActivity activity) {
        return activity.taskBean;
    }

    /**
     * Forwards the message to addJifeiView on the given activity; used for the reward notice after
     * a successful billing report.
     */
    public static final void postJifeiView(ClearUnionFuliTaskActivity activity, String msg) {
        activity.addJifeiView(msg);
    }

    public static final void checkNeedJfStatic(ClearUnionFuliTaskActivity activity, String url) {
        activity.checkNeedJf(url);
    }

    public static final void handleWebTouchStatic(ClearUnionFuliTaskActivity activity, String url) {
        activity.handleWebTouch(url);
    }

    public static final void reportMachineStatic(ClearUnionFuliTaskActivity activity, String url) {
        activity.reportMachineRecognition(url);
    }

    public static final void reportJifeiStatic(ClearUnionFuliTaskActivity activity) {
        activity.reportJifeiTask();
    }

    /**
     * Logs through the given activity's mPrint with a separate target activity, tag and message.
     */
    public static final void printLog(ClearUnionFuliTaskActivity activity, Activity target, String tag, String msg) {
        activity.mPrint(target, tag, msg);
    }

    /**
     * Used by the delayed runnables in checkNeedJf to start the timer with the pending count read
     * when they run.
     */
    public static final void startJifeiTimerFor(ClearUnionFuliTaskActivity activity, int count) {
        activity.startJifeiTimer(count);
    }

    /**
     * Zero-argument Kotlin function object returning ToastUtils.getText() each time it is invoked;
     * one shared instance is kept in INSTANCE.
     */
    public static final class ToastTextLoader extends Lambda<String> implements Function0<String> {
       public static final ToastTextLoader INSTANCE = new ToastTextLoader();

       @Override
       public final String invoke() {
          return ToastUtils.getText();
       }

       public ToastTextLoader() {
          // The argument 0 is the arity passed to Lambda, matching Function0's no-argument invoke.
          super(0);
       }
    }
}
