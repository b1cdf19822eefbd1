/*
 * Shows a web page from the intent's "loadUrl" extra in an embedded WebView and uploads the page
 * the user reaches, with a captured title, to the article-import API. onInitView binds the views,
 * wires the back and upload buttons, then calls initWeb, which configures the WebView, installs
 * its callbacks and loads pageUrl. On each touch-down and after each page load on a matching
 * search URL, a JavaScript snippet reads the text of the link inside the element with class cur
 * and stores it, quotes stripped, in articleTitle. uploadArticle later sends that title with the
 * current URL. The upload button is visible only on pages of the article host, and Back walks the
 * web history before closing.
 */
package com.lorbetec.activity.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.ArticleUploadRequest;
import com.lorbetec.net.response.BaseResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import app.core.common.ApiConstants;
import app.core.common.ToastUtils;
import app.core.common.AppSettings;

/**
 * 处理上传详情
 */
public final class DoUploadDetailActivity extends BaseActivity {

    public WebView mWebView;
    /**
     * Created lazily by _$_findCachedViewById; maps view ids to views so repeated lookups skip
     * findViewById.
     */
    public HashMap viewCache;
    public Button mUploadBtn;
    public ProgressBar mProgressBar;
    /**
     * Replaced in onInitView by the intent extra, which may be null.
     */
    public String pageUrl = "";
    /**
     * Sent with every upload; keeps this initial text until the title script has returned a value
     * on a matching page.
     */
    public String articleTitle = "传标题";

    @SuppressLint("ClickableViewAccessibility")
    public final void initWeb() {
        // JavaScript must stay enabled for the title script below; the cache, database and
        // geolocation paths point to app-private directories.
        WebSettings webSetting = this.mWebView.getSettings();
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
        // MODE_PRIVATE creates these directories private to the app.
        String appCachePath = this.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Returning false lets the WebView still handle every touch; the listener only adds a
        // title read on ACTION_DOWN.
        this.mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        String link = String.valueOf(mWebView.getUrl());
                        // Reads the title only on the search host, and only when the URL is
                        // neither a query page nor a link redirect.
                        if (link.contains("weixin.sogou.com") && !link.contains("weixinwap?query=") && !link.contains("link?url=")) {
                            // The script depends on the page providing $; evaluateJavascript hands
                            // back the result JSON-encoded, so text Foo arrives as "Foo" with
                            // quotes, which the replace below strips.
                            mWebView.evaluateJavascript("javascript:function findT(){ var test = $('.cur').find('a').text(); console.log(test); return test;}; findT();", new ValueCallback<String>() {
                                @Override
                                public final void onReceiveValue(String value) {
                                    DoUploadDetailActivity.this.mPrint(DoUploadDetailActivity.this, "TAG", "value = " + value);
                                    DoUploadDetailActivity.this.articleTitle = String.valueOf(value);
                                    String title = DoUploadDetailActivity.this.articleTitle;
                                    DoUploadDetailActivity.this.articleTitle = title != null ? title.replace("\"", "") : null;
                                }
                            });
                        }
                    }
                }

                return false;
            }
        });
        // Copies each page's document title into the toolbar, replacing the placeholder set in
        // onInitView.
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                TextView titleView = (TextView) DoUploadDetailActivity.this._$_findCachedViewById(R.id.tool_bar_normal_text);
                if (titleView != null) {
                    titleView.setText(String.valueOf(title));
                }

            }
        });
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only logs the URL; returning the superclass result keeps the default loading
                // behaviour.
                DoUploadDetailActivity.this.mPrint(DoUploadDetailActivity.this, "TAG", "shouldOverrideUrlLoading : " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DoUploadDetailActivity.this.mPrint(DoUploadDetailActivity.this, "TAG", "onPageFinished : " + url);
                // Repeats the touch handler's title capture, so a matching page gets a title even
                // when the user never touches it.
                if (url != null) {
                    if (url.contains("weixin.sogou.com") && !url.contains("weixinwap?query=") && !url.contains("link?url=")) {
                        mWebView.evaluateJavascript("javascript:function findT(){ var test = $('.cur').find('a').text(); console.log(test); return test;}; findT();", new ValueCallback<String>() {
                            @Override
                            public final void onReceiveValue(String value) {
                                DoUploadDetailActivity.this.mPrint(DoUploadDetailActivity.this, "TAG", "value = " + value);
                                DoUploadDetailActivity.this.articleTitle = String.valueOf(value);
                                String title = DoUploadDetailActivity.this.articleTitle;
                                DoUploadDetailActivity.this.articleTitle = title != null ? title.replace("\"", "") : null;
                            }
                        });
                    }

                    // Visibility is recomputed on every finished load, so leaving an article page
                    // hides the button again and uploadArticle can be triggered only while such a
                    // page is shown.
                    if (url.contains("mp.weixin.qq.com")) {
                        mUploadBtn.setVisibility(View.VISIBLE);
                    } else {
                        mUploadBtn.setVisibility(View.GONE);
                    }
                }

            }
        });
        // String.valueOf turns a null pageUrl into the text "null" rather than passing null.
        this.mWebView.loadUrl(String.valueOf(this.pageUrl));
    }

    @Override
    public void onInitView() {
        this.initStatsBar(android.R.color.white);
        Intent intent = this.getIntent();
        // getStringExtra returns null when the extra is absent.
        this.pageUrl = intent != null ? intent.getStringExtra("loadUrl") : null;
        View view = this.findViewById(R.id.upload_detail_web_view);
        this.mWebView = (WebView) view;
        view = this.findViewById(R.id.upload_detail_button);
        this.mUploadBtn = (Button) view;
        view = this.findViewById(R.id.upload_detail_progress_bar);
        this.mProgressBar = (ProgressBar) view;
        // Placeholder toolbar text until onReceivedTitle replaces it with the page's title.
        TextView titleView = (TextView) this._$_findCachedViewById(R.id.tool_bar_normal_text);
        if (titleView != null) {
            titleView.setText("搜索文章");
        }

        // The cast assumes the layout contains this view; a missing id would throw when setting
        // the listener.
        view = this._$_findCachedViewById(R.id.tool_bar_normal_back);
        ((ImageView) view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DoUploadDetailActivity.this.finish();
            }
        });
        this.mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DoUploadDetailActivity.this.uploadArticle();
            }
        });
        // Must run after mWebView and mUploadBtn are assigned, because initWeb and its callbacks
        // dereference both.
        this.initWeb();
    }

    @Override
    public void onInitData() {
    }

    @Override
    public int onInflaterLayout() {
        // layout resource id
        return R.layout.activity_upload_detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and closes the
        // screen only when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack()) {
            this.mPrint(this, "TAG", "返回了");
            this.mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public final void uploadArticle() {
        // The button stays disabled and the spinner visible until one of the success or failure
        // callbacks runs, so a second click cannot start a parallel request.
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mUploadBtn.setEnabled(false);
        if (this.mWebView != null) {
            // Uses the WebView's URL at click time, not pageUrl, so the article the user navigated
            // to is the one uploaded.
            String url = String.valueOf(this.mWebView.getUrl());
            // The title is whatever the last script run stored; if none ran it is still the
            // initial text.
            ArticleUploadRequest requestInfo = new ArticleUploadRequest(AppSettings.encodeUrl(url), String.valueOf(this.articleTitle));
            BaseRequest baseRequest = new BaseRequest<>(requestInfo);
            Gson gson = new Gson();
            // The wrapped request is serialized to one JSON string and sent with the import key as
            // the call's parameters.
            String reqDatas = gson.toJson(baseRequest);
            ApiHttpClient.getInstance().getApiService().importArticle(ApiConstants.ApiKeys.getImportArt(), reqDatas).compose(NetworkScheduler.compose()).subscribe(new ApiResponse<BaseResponse>() {
                @Override
                public void onReqSuccess(BaseResponse obj) {
                    DoUploadDetailActivity.this.mProgressBar.setVisibility(View.GONE);
                    DoUploadDetailActivity.this.mUploadBtn.setEnabled(true);
                    // A null response only restores the controls; ret equal to "ok" shows the
                    // success toast, any other value shows the server's return_msg.
                    if (obj != null) {
                        if ("ok".equals(obj.getRet())) {
                            ToastUtils.show("上传成功");
                        } else {
                            ToastUtils.show(String.valueOf(obj.getReturn_msg()));
                        }
                    }

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // Failure shows the error text and restores the spinner and button exactly as
                    // success does.
                    ToastUtils.show(String.valueOf(errorMsg));
                    DoUploadDetailActivity.this.mProgressBar.setVisibility(View.GONE);
                    DoUploadDetailActivity.this.mUploadBtn.setEnabled(true);
                }

                @Override
                public void onReqComplete() {
                }
            });
        }

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // Only empties an existing map; a null map means no lookup has happened yet.
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A null result from findViewById is stored too, but get then returns null again, so a
        // missing view is looked up afresh on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
