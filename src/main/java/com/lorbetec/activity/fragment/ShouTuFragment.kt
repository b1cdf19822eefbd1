/*
 * Shows one web page in a com.tencent.smtt WebView. The page's address comes from app preferences,
 * and a cookie built from AppConfig's seed and the app version goes with it. onViewCreated finds
 * the WebView and calls setupWebView, which configures the settings, installs the JsBridge and the
 * page clients, then makes the first loadPage call; a RefreshEvent tagged "shoutu" later reloads
 * through the same loadPage. The fragment listens on the default EventBus from onCreate to
 * onDestroy, so events can arrive while no view exists. A ShareSession event only sets a flag,
 * which the next visible onResume uses to open another page through Navigator.
 */
package com.lorbetec.activity.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.lorbetec.R
import com.lorbetec.base.BaseFragment
import com.lorbetec.base.BaseWebChromeClient
import com.lorbetec.base.BaseWebViewClient
import com.lorbetec.base.MyApplication
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.JsBridge
import app.core.common.Navigator
import app.core.common.PrefsUtil
import app.core.common.ToastUtils
import app.util.data.RefreshEvent
import app.util.data.ShareSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShouTuFragment : BaseFragment() {
    private val logTag = "ShouTuFragment"

    /**
     * Read from preferences once, on first access, and kept for the fragment's lifetime. The
     * default, an empty string, makes loadPage do nothing.
     */
    private val urlLazy by lazy { PrefsUtil.getString(MyApplication.mappContext, ApiConstants.ApiKeys.getBottomTabShoutuUrlKey(), "") }
    private val url: String
        get() = urlLazy
    /**
     * Computed once; every cookie that loadPage sets reuses this seed.
     */
    private val cookieValueLazy by lazy { AppConfig.getCookieSeed() }
    private val cookieValue: String
        get() = cookieValueLazy

    /**
     * Assigned in onViewCreated. onRefreshEvent checks the view before calling loadPage, because
     * reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mWebView: WebView
    /**
     * Set by a ShareSession event and cleared by the onResume that acts on it, so one event
     * triggers at most one navigation.
     */
    private var guideControl: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The isRegistered check keeps the same instance from registering twice, which
            // EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shoutu, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Pairs with the registration in onCreate; after this, posted events no longer reach
            // this instance.
            if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Any other tag is ignored, and so is "shoutu" while the view is gone.
        when {
            // Without a view there is no WebView to load into.
            event.getTag() == "shoutu" && view != null ->
                this.loadPage()
        }
    }

    override fun onResume() {
        super.onResume()
        mPrint(this, logTag, "shoutu --guideControl = ${guideControl}")
        // isVisible needs the fragment added, not hidden, and its view attached to a window. If
        // that fails, the flag stays set for a later resume.
        if (guideControl && isVisible) {
            guideControl = false
            // activity is tested first because requireActivity throws when the fragment is
            // detached.
            if (activity != null && !requireActivity().isFinishing) {
                Navigator.openPage(requireActivity(), "0", true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val topBar: View = requireView().findViewById(R.id.shoutu_fill_statue_bar_view)
        setStatusBar(topBar)

        val backView: ImageView = requireView().findViewById(R.id.tool_bar_normal_back)
        backView.visibility = View.GONE

        // Runs on every view creation, so each new view gets fresh settings, fresh clients and its
        // own first load.
        mWebView = view.findViewById<View>(R.id.shoutu_webView) as WebView
        setupWebView()
    }

    @Subscribe
    fun updateSignGuideStStatus(sessionEvent: ShareSession?) {
        if (sessionEvent != null) {
            guideControl = true
        }
    }

    private fun loadPage() {
        mPrint(this, logTag, "mLoadUrl = ${url}")
        // Cookies are set before loadUrl so the first request already carries them.
        if (url != "") {
            //同步Cookie
            CookieManager.getInstance().apply {
                // The value is the key, then "=", the seed, "!android!" and the version name; seed
                // abc with version 2.1 gives key=abc!android!2.1.
                setCookie(url, ApiConstants.ApiKeys.getZfbAppKey() + "=" + cookieValue + "!android!" + ToastUtils.getVersionName())
                setCookie(url, "domain=site.example")
                // Below Lollipop, cookies persist through CookieSyncManager, whose createInstance
                // must come before getInstance; newer versions flush the CookieManager directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(context)
                    CookieSyncManager.getInstance().sync()
                } else {
                    CookieManager.getInstance().flush()
                }
            }
            // Read back only for the log line that follows.
            var postCookie: String? = CookieManager.getInstance().getCookie(url)
            mPrint(this, logTag, "加载url 测试cookie = ${postCookie}")
            mWebView.loadUrl(url)
        }
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        mWebView.settings.apply {
            //设置可以访问文件
            allowFileAccess = true
            setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
            //启动应用缓存
            setAppCacheEnabled(true)
            // 开启DOM storage API 功能
            domStorageEnabled = true
            //开启Javascript支持
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            //最大缓存数
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            //设置缓存路径
            setAppCachePath(getContext()?.getDir("appcache", Context.MODE_PRIVATE)?.getPath())
            //设置数据库缓存路径
            setDatabasePath(getContext()?.getDir("databases", Context.MODE_PRIVATE)?.getPath())
            setGeolocationDatabasePath(getContext()?.getDir("geolocation", Context.MODE_PRIVATE)?.getPath())
            pluginState = WebSettings.PluginState.ON_DEMAND
        }

        mWebView.overScrollMode = View.OVER_SCROLL_NEVER

        // Page scripts reach the JsBridge under the name "mobile".
        mWebView.addJavascriptInterface(JsBridge(context, activity, true), "mobile")

        mWebView.webChromeClient = object : BaseWebChromeClient(context, activity) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Looked up on every title because the fragment's view may already be gone; the
                // null-safe chain then skips the update.
                val header: TextView? = this@ShouTuFragment.view?.findViewById(R.id.tool_bar_normal_text)
                header?.text =  title + ""
            }
        }
        mWebView.webViewClient = object : BaseWebViewClient(url, activity, true) {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@ShouTuFragment, logTag, "onPageFinished::[url = ${url}]")
                // The progress bar stays visible from onPageStarted until this callback hides it.
                val progressBar: ProgressBar? = this@ShouTuFragment.view?.findViewById(R.id.shoutu_progress_bar)
                progressBar?.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@ShouTuFragment, logTag, "onPageStarted::[url = ${url}]")
                val progressBar: ProgressBar? = this@ShouTuFragment.view?.findViewById(R.id.shoutu_progress_bar)
                progressBar?.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                mPrint(this@ShouTuFragment, logTag, "onReceivedError::errorCode = ${errorCode} , description = ${description}")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (this@ShouTuFragment.activity != null && url != null) {
                    if (this@ShouTuFragment.url == url) {
                        return super.shouldOverrideUrlLoading(view, url)
                    } else {
                        if (url.contains("bfzyap=1")) {
                            if (this@ShouTuFragment.activity != null && !this@ShouTuFragment.requireActivity().isFinishing)
                                Navigator.openAlipay(this@ShouTuFragment.requireActivity(), url)
                        } else if (url.startsWith("http://") || url.startsWith("https://")) {
                            if (this@ShouTuFragment.activity != null && !this@ShouTuFragment.requireActivity().isFinishing)
                                Navigator.openUrl(this@ShouTuFragment.requireActivity(), url)
                        }
                        return true
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        // Called only after both clients are installed, so the first load's start and finish drive
        // the progress bar.
        loadPage()
    }

    override fun onDestroyView() {
        // The WebView and its bridge hold the activity, so they go with the view.
        mWebView.destroy()
        super.onDestroyView()
    }

}
