/*
 * Shows a web page inside a fragment, loading an address that is read once from preferences into
 * an embedded WebView after writing a cookie for that address. The fragment registers with the
 * default EventBus in onCreate and unregisters in onDestroy, so a RefreshEvent tagged "quest"
 * reloads the page while a view exists. onViewCreated sets up the toolbar, then setupWebView
 * configures settings, a JavaScript bridge and a client, and ends by calling loadUrl. Links other
 * than the configured address are handed to Navigator rather than loaded in place. Views are found
 * through a per-fragment cache, which is cleared in onDestroyView, where the WebView is also
 * destroyed.
 */
package com.lorbetec.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorbetec.R;
import com.lorbetec.base.BaseFragment;
import com.lorbetec.base.MyApplication;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.core.common.Navigator;
import app.core.common.AppConfig;
import app.core.common.ApiConstants;
import app.core.common.ToastUtils;
import app.core.common.JsBridge;
import app.core.common.PrefsUtil;
import app.util.data.RefreshEvent;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 活动会场界面
 */
public final class QuestFragment extends BaseFragment {
    public final String tag = "QuestFragment";
    /**
     * Read from preferences on first access and then fixed for this instance, so a later change to
     * the stored value is not seen; the default "" makes loadUrl do nothing.
     */
    public final Lazy<String> urlLazy = LazyKt.lazy(() -> PrefsUtil.getString(MyApplication.Companion.getMappContext(), ApiConstants.ApiKeys.getBottomTabQuestUrlKey(), ""));
    /**
     * The cookie seed is computed once, on the first loadUrl, and reused on every reload.
     */
    public final Lazy<String> cookieLazy = LazyKt.lazy(() -> AppConfig.INSTANCE.getCookieSeed());
    /**
     * Assigned in onViewCreated, and dereferenced without a check by setupWebView, loadUrl and
     * onDestroyView, so each of them needs a created view first.
     */
    public WebView webView;
    /**
     * Raw map from boxed view id to View, filled lazily by _$_findCachedViewById.
     */
    public HashMap viewCache;

    public QuestFragment() {
    }

    /**
     * Static accessors let the anonymous WebViewClient below reach the URL and the log tag.
     */
    public static final String getUrlOf(QuestFragment questFragment) {
        return questFragment.getUrl();
    }

    public static final String getTagOf(QuestFragment questFragment) {
        return questFragment.tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second registration, and any EventBus exception is
        // swallowed, so a failure only leaves the fragment without refresh events.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quest, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy, not onDestroyView, so events can still arrive after
        // the view is gone; the getView check in onRefreshEvent covers that window.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }

    }

    @Subscribe
    public final void onRefreshEvent(RefreshEvent event) {
        // Only the "quest" tag reloads, which also rewrites the cookie; without a view there is no
        // WebView to load into.
        if (Intrinsics.areEqual(event.getTag(), "quest") && this.getView() != null) {
            this.loadUrl();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached lookups go through getView, which is non-null only after onCreateView has
        // returned, so they run here.
        setStatusBar(_$_findCachedViewById(R.id.quest_fill_statue_bar_view));
        ImageView backView = (ImageView) _$_findCachedViewById(R.id.tool_bar_normal_back);
        backView.setVisibility(View.GONE);

        TextView titleView = (TextView) _$_findCachedViewById(R.id.tool_bar_normal_text);
        titleView.setText("活动会场");

        // The WebView is found on the passed view directly, not through the cache.
        this.webView = view.findViewById(R.id.quest_web_view);
        this.setupWebView();
    }

    public final void loadUrl() {
        this.mPrint(this, this.tag, "mLoadUrl = " + this.getUrl());
        // An empty address skips both the cookie writes and the load.
        if (!Intrinsics.areEqual(this.getUrl(), "")) {
            CookieManager cookieManager = CookieManager.getInstance();
            // The value is the seed, "!android!" and the version name; with seed "abc" and version
            // "1.2" the cookie reads key=abc!android!1.2.
            cookieManager.setCookie(this.getUrl(), ApiConstants.ApiKeys.getZfbAppKey() + "=" + this.getCookieValue() + "!android!" + ToastUtils.getVersionName());
            cookieManager.setCookie(this.getUrl(), "domain=app.example");
            // Cookies are persisted before the load so the first request carries them:
            // CookieSyncManager before Lollipop, flush from Lollipop on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this.getContext());
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            // The cookie is read back only to be logged.
            String cookie = CookieManager.getInstance().getCookie(this.getUrl());
            this.mPrint(this, this.tag, "加载url 测试cookie = " + cookie);
            this.webView.loadUrl(this.getUrl());
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void setupWebView() {
        WebSettings settings = this.webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(false);
        // The app cache size is left unbounded.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context context = this.getContext();
        File dir;
        // Each path is an app-private directory from getDir, which creates it if needed; with no
        // context the setting receives null.
        String path = (context != null && (dir = context.getDir("appcache", Context.MODE_PRIVATE)) != null) ? dir.getPath() : null;
        settings.setAppCachePath(path);
        context = this.getContext();
        path = (context != null && (dir = context.getDir("databases", Context.MODE_PRIVATE)) != null) ? dir.getPath() : null;
        settings.setDatabasePath(path);
        context = this.getContext();
        path = (context != null && (dir = context.getDir("geolocation", Context.MODE_PRIVATE)) != null) ? dir.getPath() : null;
        settings.setGeolocationDatabasePath(path);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final Context mContext = this.getContext();
        final FragmentActivity mActivity = this.getActivity();
        // The bridge holds the current context and activity and is exposed to page JavaScript as
        // "mobile", so it lives until the WebView is destroyed.
        JsBridge addJavaApi = new JsBridge(mContext, mActivity, true);
        this.webView.addJavascriptInterface(addJavaApi, "mobile");
        this.webView.setWebChromeClient(new WebChromeClient() {
        });

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                QuestFragment.this.mPrint(QuestFragment.this, QuestFragment.getTagOf(QuestFragment.this), "onPageFinished::[url = " + url + "]");
                // The lookup can return null once the view is gone, hence the check.
                ProgressBar progressBar = (ProgressBar) QuestFragment.this._$_findCachedViewById(R.id.quest_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                QuestFragment.this.mPrint(QuestFragment.this, QuestFragment.getTagOf(QuestFragment.this), "onPageStarted::[url = " + url + "]");
                ProgressBar progressBar = (ProgressBar) QuestFragment.this._$_findCachedViewById(R.id.quest_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                if (handler != null) {
                    handler.cancel();
                }

                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                QuestFragment.this.mPrint(QuestFragment.this, QuestFragment.getTagOf(QuestFragment.this), "onReceivedError::errorCode = " + errorCode + " , description = " + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without an activity or a URL, loading falls back to the default behaviour.
                if (QuestFragment.this.getActivity() != null && url != null) {
                    // Loading the configured address itself stays in the WebView; any other URL is
                    // intercepted.
                    if (!Intrinsics.areEqual(QuestFragment.getUrlOf(QuestFragment.this), url)) {
                        // A URL containing this marker goes to one Navigator method; other http or
                        // https URLs go to openUrl; each handoff is skipped while the activity is
                        // finishing.
                        if (StringsKt.contains(url, "bfzyap=1", false)) {
                            if (QuestFragment.this.getActivity() != null) {
                                Activity activity = QuestFragment.this.getActivity();
                                if (!activity.isFinishing()) {
                                    Navigator.INSTANCE.openAlipay(QuestFragment.this.getActivity(), url);
                                }
                            }
                        } else if ((StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false)) && QuestFragment.this.getActivity() != null) {
                            Activity activity = QuestFragment.this.getActivity();
                            if (!activity.isFinishing()) {
                                Navigator.INSTANCE.openUrl(QuestFragment.this.getActivity(), url);
                            }
                        }

                        // True is returned for every intercepted URL, so one matching neither
                        // branch is not loaded at all.
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Loading comes last so the client and the bridge are installed before the first request.
        this.loadUrl();

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public View _$_findCachedViewById(int id) {
        // The map is created on first lookup, so clearing before any lookup is a no-op.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Without a root view nothing is cached and null is returned.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A null result from findViewById is cached too, but a later get of null repeats the
            // search.
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView and its bridge hold the activity, so they go with the view.
        this.webView.destroy();
        // Clearing the cache stops views from the old hierarchy being returned once the view is
        // recreated.
        this._$_clearFindViewByIdCache();
    }

    public final String getUrl() {
        // The first call triggers the preference read; every later call returns the same string.
        return urlLazy.getValue();
    }

    public final String getCookieValue() {
        return cookieLazy.getValue();
    }
}
