/*
 * Runs the app's launch screen, which first asks the server for a launch countdown and, if a
 * positive number of seconds comes back, shows notices and a countdown whose end turns the button
 * into a restart of this screen. In every other case it checks a stored agreement flag: with no
 * agreement yet it asks the server whether to show the agreement dialog, and otherwise it requests
 * runtime permissions. Each path that completes ends in navigateAfterDelay, which routes to login,
 * account binding or the main screen. userId and bindFlag are read once in onInitView before any
 * request starts. needRecheckPermission carries the permission retry from the settings dialog into
 * onResume.
 */
package com.lorbetec.activity.welcome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.MineInfoRequest;
import com.lorbetec.net.response.LaunchAppCDResponse;
import com.lorbetec.net.response.PermissionDialogResponse;
import com.lorbetec.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.PrefsUtil;
import app.core.common.TimeFormatUtils;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.core.common.AppSettings;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;

/**
 * 欢迎页 *
 */
public class WelcomeActivityJ extends BaseActivity {

    /**
     * 延迟启动时间
     */
    public long splashDelay = 700;
    /**
     * View references assigned in onInitView; countDownText and countDownLayout are made visible
     * only when the server returns a positive countdown, and are hidden in the zero or negative
     * case.
     */
    public TextView countDownText;
    public FrameLayout countDownLayout;
    public TextView openTimeText;
    public TextView readPriceText;
    public LinearLayout noticeContainer;
    public TextView noticeContent;
    public View statusBar;

    /**
     * Supplies the layout resource that the base activity inflates for this screen.
     */
    @Override
    public int onInflaterLayout() {
        return R.layout.activity_welcome_activity_j;
    }

    /**
     * 用户协议弹框 *
     */
    public AlertDialog agreementDialog = null;
    /**
     * Snapshot of the signed-in user taken from AppConfig in onInitView; an empty userId later
     * routes to login, and bindFlag keeps its default of 1 unless AppConfig provides another
     * value.
     */
    public String userId = "";
    public int bindFlag = 1;
    /**
     * 权限列表
     */
    public List<String> permissionList = new ArrayList<>();
    /**
     * 是否需要重新检查权限
     */
    public boolean needRecheckPermission = false;
    /**
     * Created only when fetchCountDown receives a positive countdown, so it stays null on every
     * other path; onDestroy checks for null before cancelling it.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onInitView() {
        try {
            // When the app's task already exists and the launcher icon is tapped again, this extra
            // instance finishes at once so the user returns to the existing screens instead of a
            // second launch screen; a null action throws inside the try and is only logged.
            if (!isTaskRoot()) {
                Intent mainIntent = getIntent();
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        countDownText = findViewById(R.id.countDown);
        countDownLayout = findViewById(R.id.countDown_layout);
        openTimeText = findViewById(R.id.open_time);
        TextView noticeTitle = findViewById(R.id.notice_title);
        readPriceText = findViewById(R.id.read_price);
        TextView priceRead = findViewById(R.id.price_read);
        noticeContainer = findViewById(R.id.notice_container);
        noticeContent = findViewById(R.id.notice_content);
        statusBar = findViewById(R.id.v_top_view);
        // The status bar starts transparent here and is switched to black by loadNoticeData once
        // countdown notices are shown.
        setStatusBar(statusBar);
        initStatsBar(android.R.color.transparent);
        userId = AppConfig.INSTANCE.getUserId();
        bindFlag = AppConfig.INSTANCE.getBindFlag();
        // This button is disabled on every countdown tick and enabled in onFinish; clicking it
        // starts this activity again with CLEAR_TOP, which re-runs onInitView and therefore
        // fetches the countdown again.
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重启应用
                Intent intent = new Intent(WelcomeActivityJ.this, WelcomeActivityJ.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Starting the countdown request is the only step that begins the launch flow; every other
        // branch follows from its result.
        fetchCountDown();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the user cannot leave the launch screen with back; the only
        // exit is the agreement dialog's exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不响应退出事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog here keeps its window from outliving the activity, and
        // cancelling the timer stops further ticks from updating a destroyed view.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1024 matches the request made in requestAppPermissions; when the grant check
        // passes, launch continues after the usual delay.
        if (requestCode == 1024 && ToastUtils.verifyPermissions(grantResults)) {
            navigateAfterDelay();
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("为了优化您的手机流量,请点击确定去设置中打开权限!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag makes onResume re-run the permission request when the user
                        // comes back from the system settings screen opened below.
                        needRecheckPermission = true;
                        // Builds a package URI so the settings intent opens the application
                        // details page for that package.
                        Uri packageURI = Uri.parse("package:com.lorbetec");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    }
                });
                builder.create().show();
            } catch (Exception exception) {
                exception.printStackTrace();
                // If the dialog cannot be shown, launch continues as if the permissions were
                // handled.
                navigateAfterDelay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the request so that later resumes, such as returning from the
        // system permission prompt, do not ask again.
        if (needRecheckPermission) {
            requestAppPermissions();
            needRecheckPermission = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 往下面添加信息
     *
     * @param openTime
     */
    public final void loadNoticeData(String openTime, String readPrice, LaunchAppCDResponse.DatasBean.StBean st, String noticeString) {
        //设置状态栏颜色
        initStatsBar(R.color.black);
        // readPrice keeps the layout's text when empty, while openTime is always written into the
        // format.
        openTimeText.setText(String.format("首发时间：%s", openTime));
        if (!TextUtils.isEmpty(readPrice)) {
            readPriceText.setText(readPrice);
        }
        // Each entry in the tx list becomes one numbered white TextView. A pair of slashes marks
        // the text to bold: for "1、a/bc/d" the slashes sit at 3 and 6, removing them gives
        // "1、abcd", and the span from 3 to 5 bolds "bc". With no slash or a single slash, both
        // positions are equal, so the slashes are removed and the line is added as plain text.
        if (st.getTx() != null && st.getTx().size() > 0) {
            for (int i = 0; i < st.getTx().size(); i++) {
                TextView noticeText = new TextView(this);
                noticeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                noticeText.setTextColor(Color.parseColor("#FFFFFF"));
                noticeText.setTextSize(17);
                String string = (i + 1) + "、" + st.getTx().get(i);
                int position0 = string.indexOf("/");
                int position1 = string.lastIndexOf("/");
                string = string.replace("/", "");
                // 需要一对 "/" 包住加粗的文字
                if (position0 < position1 && (position1 - 1) < string.length()) {
                    SpannableString spannableString = new SpannableString(string);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    // The end index is position1 - 1 because removing the first slash shifts every
                    // later character left by one.
                    spannableString.setSpan(styleSpan, position0, position1 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    noticeText.setText(spannableString);
                    // The tag holds the zero-based index of the entry as a string.
                    noticeText.setTag(i + "");
                    noticeContainer.addView(noticeText);
                } else {
                    Log.i("WelcomeActivityJ", "loadNoticeData: 数据异常:");
                    noticeText.setText(string);
                    noticeText.setTag(i + "");
                    noticeContainer.addView(noticeText);
                }
            }
        }
        noticeContent.setText(noticeString + "");
    }

    /**
     * 延迟跳转页面
     */
    public final void navigateAfterDelay() {
        try {
            // The Handler is bound to the looper of the calling thread and runs the routing after
            // splashDelay, which is 700 ms. Exceptions from posting are only logged, so a failure
            // here leaves the user on this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity is already finishing when the delay ends, no navigation
                    // happens and only a toast is shown.
                    if (!isFinishing()) {
                        // An empty userId goes to login, a bindFlag of 0 goes to account binding,
                        // and any other flag (a signed-in, bound user) goes to the main screen.
                        if (userId.equals("")) {
                            Navigator.INSTANCE.toLogin(WelcomeActivityJ.this);
                        } else {
                            Log.i("WelcomeActivityJ", "mUserBindMBFlag = " + bindFlag);
                            if (bindFlag == 0) {
                                Navigator.INSTANCE.toBindAccount(WelcomeActivityJ.this);
                            } else {
                                Navigator.INSTANCE.toMain(WelcomeActivityJ.this);
                            }
                        }
                    } else {
                        ToastUtils.show("页面不存在");
                    }
                }
            }, splashDelay);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

     /**
     * 获取弹窗并展示
     */
    public final void fetchPermissionDialog() {
        String requestDataJson;
        // The request body is a MineInfoRequest carrying userId and the platform string, wrapped
        // in BaseRequest and serialized to JSON with Gson; fetchCountDown builds the same shape.
        MineInfoRequest mineInfoRequest = new MineInfoRequest(userId, "android");
        BaseRequest baseRequest = new BaseRequest(mineInfoRequest);
        requestDataJson = new Gson().toJson(baseRequest);
        // A network failure, a null response, a ret other than "ok", or a null datas all continue
        // straight to navigation. Only an "ok" response with datas shows the agreement dialog, and
        // in that case no permission request is made.
        ApiHttpClient.getInstance().getApiService().getPermissionUserData(ApiConstants.ApiKeys.getPrivacyAgt(), requestDataJson).compose(NetworkScheduler.compose()).subscribe(new ApiResponse<PermissionDialogResponse>() {
            @Override
            public void onReqFailed(String errorMsg) {
                navigateAfterDelay();
            }

            @Override
            public void onReqSuccess(PermissionDialogResponse permissionDialogResponse) {
                if (permissionDialogResponse != null) {
                    if (permissionDialogResponse.getRet().equals("ok")) {
                        if (permissionDialogResponse.getDatas() != null) {
                            showAgreementDialog();
                        } else {
                            //跳下一个页面
                            navigateAfterDelay();
                        }
                    } else {
                        //跳下一个页面
                        navigateAfterDelay();
                    }
                } else {
                    //跳下一个页面
                    navigateAfterDelay();
                }
            }

            @Override
            public void onReqComplete() {

            }

        });
    }

    public final void checkAgreementStatus() {
        // The default of "0" means a missing preference counts as not agreed, so a first launch
        // always asks the server about the agreement dialog; the agree button writes "1".
        if ("0".equals(PrefsUtil.getString(MyApplication.Companion.getMappContext(), ApiConstants.ApiKeys.getDialogPermissionShowKey(), "0"))) {
            fetchPermissionDialog();
        } else {
            //已同意并确认服务协议条款，申请权限并跳下一个页面
            requestAppPermissions();
        }
    }

    /**
     * 权限申请
     */
    public final void requestAppPermissions() {
        try {
            //判断Android版本是否不低于23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each of the five permissions that is currently denied is appended to
                // permissionList, so only those are requested.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                //如果集合长度大于0，说明有需要申请的权限
                if (permissionList.size() > 0) {
                    //将集合转化为数组，然后申请权限
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1024);
                } else {
                    //跳下一个页面
                    navigateAfterDelay();
                }
            } else {
                //跳下一个页面
                navigateAfterDelay();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            //权限申请报错，跳下一个页面
            navigateAfterDelay();
            Log.i("WelcomeActivityJ", "requestPermission: 异常了:" + exception.getMessage());
        }
    }

    public final void showAgreementDialog() {
        try {
            // The dialog is not built if the activity is already finishing, because showing a
            // dialog for a closing activity would fail.
            if (!isFinishing()) {
                View agreementView = LayoutInflater.from(this).inflate(R.layout.layout_agreement_dialog, null);
                WebView agreementWebView = agreementView.findViewById(R.id.wv_agreement);
                TextView btnExit = agreementView.findViewById(R.id.btn_exit);
                TextView btnAgree = agreementView.findViewById(R.id.btn_agree);
                WebSettings agreementSettings = agreementWebView.getSettings();
                //支持javascript
                agreementSettings.setJavaScriptEnabled(true);
                agreementSettings.setDefaultTextEncodingName("utf-8");
                agreementSettings.setUseWideViewPort(true);
                agreementSettings.setLoadWithOverviewMode(true);
                agreementSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                agreementSettings.setDomStorageEnabled(true);
                agreementSettings.setAppCacheEnabled(true);
                // 滚动模式的设置
                agreementWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                agreementWebView.setWebViewClient(new WebViewClient());
                agreementWebView.setWebChromeClient(new WebChromeClient());
                // The agreement page is loaded with the app's display name, passed through
                // AppSettings.encode, as a query parameter. The WebViewClient set above keeps page
                // links inside this WebView.
                agreementWebView.loadUrl("http://agreement.example/dz/weixin20/member/agreement.html?appname=" + AppSettings.encode(getString(R.string.app_name)));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(agreementView);
                // A non-cancelable dialog cannot be closed with back or an outside touch, so the
                // user must press exit or agree.
                builder.setCancelable(false);
                agreementDialog = builder.create();
                if (agreementDialog != null && !agreementDialog.isShowing()) {
                    agreementDialog.show();
                }
                //退出用户协议、关闭弹框
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (agreementDialog != null && agreementDialog.isShowing()) {
                            agreementDialog.dismiss();
                            //点击退出后，直接关闭退出当前应用
                            System.exit(0);
                        }
                    }
                });
                //同意用户协议后,记录并跳转页面
                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (agreementDialog != null && agreementDialog.isShowing()) {
                            agreementDialog.dismiss();
                        }
                        // Storing "1" makes later launches skip the server dialog check and go to
                        // requestAppPermissions. This click goes straight to the main screen
                        // without requesting permissions or checking userId and bindFlag.
                        PrefsUtil.putString(MyApplication.Companion.getMappContext(), ApiConstants.ApiKeys.getDialogPermissionShowKey(), "1");
                        Navigator.INSTANCE.toMain(WelcomeActivityJ.this);
                    }
                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

     /**
     * 获取倒计时
     */
    public final void fetchCountDown() {
        String requestDataJson;
        MineInfoRequest mineInfoRequest = new MineInfoRequest("" + userId, "android");
        BaseRequest baseRequest = new BaseRequest(mineInfoRequest);
        requestDataJson = new Gson().toJson(baseRequest);
        ApiHttpClient.getInstance().getApiService().requestCountDown(ApiConstants.ApiKeys.getAppLaunch(), requestDataJson).compose(NetworkScheduler.compose()).subscribe(new ApiResponse<LaunchAppCDResponse>() {
            @Override
            public void onReqFailed(String errorMsg) {
                checkAgreementStatus();
            }

            @Override
            public void onReqSuccess(LaunchAppCDResponse launchAppCDResponse) {
                if (launchAppCDResponse != null) {
                    if ("ok".equals(launchAppCDResponse.getRet())) {
                        if (launchAppCDResponse.getDatas() != null) {
                            if (launchAppCDResponse.getDatas().getOpentime() != null) {
                                // ts is treated as seconds: it is multiplied by 1000 for the
                                // timer's total, so a ts of 90 counts down 90000 ms in steps of
                                // 1000 ms.
                                long opentimeTs = launchAppCDResponse.getDatas().getOpentime().getTs();
                                // A positive ts shows the countdown and never calls
                                // checkAgreementStatus, so agreement, permissions and navigation
                                // wait until the user restarts this screen after the timer ends.
                                if (opentimeTs > 0) {
                                    //有开售时间需要进行倒计时后才能点击
                                    countDownText.setVisibility(View.VISIBLE);
                                    countDownLayout.setVisibility(View.VISIBLE);
                                    loadNoticeData(launchAppCDResponse.getDatas().getOpentime().getTime(), launchAppCDResponse.getDatas().getReadprice(), launchAppCDResponse.getDatas().getSt(), launchAppCDResponse.getDatas().getContent());
                                    countDownTimer = new CountDownTimer(opentimeTs * 1000, 1000) {
                                        // 第一个参数表示总时间，第二个参数表示计时的时间间隔
                                        @Override
                                        public void onFinish() {
                                            // 表示计时结束时调用
                                            if (countDownText != null) {
                                                countDownText.setAlpha(1f);
                                                countDownText.setClickable(true);
                                                countDownText.setEnabled(true);
                                                countDownText.setText("App已开放，点击重启");
                                                countDownText.setTextColor(Color.parseColor("#FFFFFF"));
                                                countDownText.setBackgroundResource(R.mipmap.bg_button_openwork);
                                            }
                                        }

                                        @Override
                                        // 参数表示剩余的毫秒数
                                        public void onTick(long millisUntilFinished) {
                                            // 用来表示计时过程中调用
                                            if (countDownText != null) {
                                                countDownText.setClickable(false);
                                                // 期间让textview不可点击
                                                countDownText.setEnabled(false);
                                                // 表示倒计时开始后要干的事，将文字进行更改
                                                countDownText.setText(TimeFormatUtils.formatTime(millisUntilFinished / 1000) + "即可进入App");
                                                // 将文字的颜色在倒计时期间更改为灰色
                                                countDownText.setTextColor(Color.parseColor("#999999"));
                                                // 将textview的背景在倒计时期间更改
                                                countDownText.setBackgroundResource(R.mipmap.bg_button_begin_work);
                                            }
                                        }
                                    }.start();
                                } else {
                                    // A ts of zero or less hides the countdown views and continues
                                    // the normal launch flow.
                                    countDownText.setVisibility(View.GONE);
                                    countDownLayout.setVisibility(View.GONE);
                                    checkAgreementStatus();
                                }
                            } else {
                                // A missing opentime, missing datas, a ret other than "ok", or a
                                // null response all fall through to the same agreement check that
                                // a failed request uses.
                                checkAgreementStatus();
                            }
                        } else {
                            checkAgreementStatus();
                        }
                    } else {
                        checkAgreementStatus();
                    }
                } else {
                    checkAgreementStatus();
                }
            }

            @Override
            public void onReqComplete() {

            }

        });
    }

}
