/*
 * Hosts a web page in an embedded WebView and connects it to the app. onInitView reads the target
 * URL and push flag from the intent, and onInitData then configures the WebView and loads the URL
 * after writing a cookie. A page's file request is stored as a callback and sent to the system
 * image picker, and onActivityResult returns the picked Uri to that callback. EventBus notices set
 * a pending flag that onResume turns into a JavaScript call, and onResume also reloads pages whose
 * URL carries the bfzyaphdhb=1 marker. The isPush flag decides whether leaving goes through
 * Navigator.goBack or a plain finish.
 */
package com.lorbetec.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorbetec.R
import com.lorbetec.base.BaseActivity
import com.lorbetec.base.BaseWebChromeClient
import com.lorbetec.base.BaseWebViewClient
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import app.core.common.AppConfig
import app.core.common.FileDownloader
import app.core.common.JsBridge
import app.core.common.Navigator
import app.core.common.ApiConstants
import app.core.common.ToastUtils
import app.util.data.PublicAccountNotice
import app.core.model.RewardEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * WebView页面
 */
class DoWebViewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mWebView: WebView
    /**
     * Read from the "isPush" extra. Only the value 1 routes back navigation through
     * Navigator.goBack; any other value just finishes the activity.
     */
    private var isPush = 0

    /**
     * Held from onShowFileChooser until the picker result arrives. It must be answered once, with
     * a Uri array or null, and then cleared, because the page's chooser waits on it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Answered and cleared together with filePathCallback on every picker result path.
     */
    private var uploadMessage:ValueCallback<Uri>? = null

    /**
     * Set on the first onPageFinished and never reset in this class.
     */
    private var pageFinished = false

    private val tag = "DoWebViewActivity"

    /**
     * Computed on first use, which is the cookie write in syncCookiesAndLoad.
     */
    private val cookieKey by lazy { AppConfig.getDefaultKey() }

    /**
     * Starts as "" but is replaced by the "loadUrl" extra, which may be null. A null value makes
     * onInitData leave the screen, and "" makes syncCookiesAndLoad skip loading.
     */
    private var url:String?  = ""

    /**
     * Set by a PublicAccountNotice event and consumed in onResume, so the JavaScript call runs
     * once per notice.
     */
    private var shareNotifyPending = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 1024 matches the one used by openImagePicker.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            handleFileResult(intent)
        }
        // A result that handed over no file answers the page with null, so its request is closed
        if (requestCode == 1024) {
            // If handleFileResult already answered, both callbacks are null here and nothing
            // happens. On cancel or a missing data Uri, the page receives null instead.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (isPush == 1){
            Navigator.goBack(this)
        }else{
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> {
                if (isPush == 1){
                    Navigator.goBack(this)
                }else{
                    if (mWebView.canGoBack()) {
                        Log.i("TAG", "can go back")
                        finish()
                    } else {
                        finish()
                    }
                }

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The WebView is detached from its parent before destroy so the view tree no longer
            // holds it. Exceptions are only printed, so a failure here does not stop the EventBus
            // unregister that follows.
            if (mWebView.parent != null) {
                (mWebView.parent as? ViewGroup)?.removeAllViews()
            }
            mWebView.removeAllViews()
            mWebView.destroy()

            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depends on onInitView having set url. If the extra was absent, it navigates back and
     * finishes without touching the WebView.
     */
    override fun onInitData() {
        if (url!=null){
            initWebView()
        }else{
            Navigator.goBack(this)
            finish()
        }
    }

    override fun onInflaterLayout(): Int = R.layout.activity_web_view

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)

        try{
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this)
            }
        }catch (e:Exception){

        }

        intent?.let {
            url = it.getStringExtra("loadUrl")
            isPush = it.getIntExtra("isPush",0)
            // For the three extra-page routes, the marker is appended with "&", which assumes a
            // query already exists. For example, ".../#/extra/exdytask?id=3" becomes
            // "...?id=3&bfzyaphdhb=1", and onResume reads this marker to decide on a reload.
            url?.let { value ->
                if (value.contains("/#/extra/extra")){
                    url = url+ "&bfzyaphdhb=1"
                }else if (value.contains("#/extra/exdytask")){
                    url = url+ "&bfzyaphdhb=1"
                }else if (value.contains("#/extra/exkstask")){
                    url = url+ "&bfzyaphdhb=1"
                }
            }

        }

        // mWebView is lateinit, so onInitData, onResume and onDestroy all rely on this assignment
        // having run first.
        mWebView = findViewById(R.id.do_web_detail)

        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)
    }

    /**
     * Only records that a notice arrived. The page call is deferred to onResume, where the WebView
     * is visible again.
     */
    @Subscribe
    fun onNotifyPageLoadJsFun(msg: PublicAccountNotice?) {
        msg?.apply {
            shareNotifyPending = true
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            var urlStr = url
            if (urlStr.isNullOrEmpty()) {
                return
            }
            // Only for URLs containing luckTurn.action: a pending notice calls shareNofifyFunc on
            // the page, then the flag is cleared so later resumes do not repeat the call.
            if (urlStr.contains("luckTurn.action")) {
                if (shareNotifyPending) {
                    mPrint(this, tag, "大转盘url,需要加载js方法")
                    mWebView.loadUrl("javascript:shareNofifyFunc()");
                    shareNotifyPending = false;
                } else {
                    mPrint(this, tag, "大转盘url,不需要加载js方法")
                }
            } else {
                mPrint(this, tag, "不是大转盘url")
            }
            //是否需要重新加载
            if (urlStr.indexOf("#") > 0) {
                urlStr = urlStr.replace("#", "");
            }
            // urlStr is reused to hold the marker's value, which is null when the parameter is
            // absent.
            urlStr = Uri.parse(urlStr).getQueryParameter("bfzyaphdhb")
            mPrint(this, tag, "mReload = " + urlStr);
            // Marked pages reload on every resume, not just once.
            if (urlStr != null && urlStr.equals("1")) {
                mPrint(this, tag, "需要重新加载");
                mWebView.reload();
            } else {
                mPrint(this, tag, "不需要重新加载");
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onShowRewardDialog(event: RewardEvent) {
        mPrint(
            this,
            tag,
            "AndroidJsUtils=>活动网页收到了显示的消息=> " + event.getType())
        // Only events whose type is "DoWebViewActivity" are meant for this screen.
        if (event.getType() == "DoWebViewActivity") {
            addJifeiView(event.showMsg.toString())
        }
    }

    /**
     * If no app handles the pick intent, startActivityForResult throws. The catch then answers
     * pending callbacks with null so the page's chooser is released.
     */
    private fun openImagePicker() {
        try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            startActivityForResult(intent, 1024)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
            if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        // JavaScript and DOM storage let the page run its scripts and the JsBridge calls. The app
        // cache, database and geolocation stores are placed in app-private directories from getDir
        // with mode 0 (MODE_PRIVATE).
        mWebView.settings.apply {
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setAppCacheEnabled(true)
            domStorageEnabled = true
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            setSupportZoom(false)
            setAppCacheMaxSize(Long.MAX_VALUE)

            var dir = getDir("appcache", 0)
            setAppCachePath(dir.path)

            dir = getDir("databases", 0)
            setDatabasePath(dir.path)

            dir = getDir("geolocation", 0)
            setGeolocationDatabasePath(dir.path)
            pluginState = WebSettings.PluginState.ON_DEMAND
        }

        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        // Exposes JsBridge to page scripts under the global name "mobile".
        mWebView.addJavascriptInterface(JsBridge(this, this, false), "mobile")

        mWebView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                try {
                    // The download starts one second later through a Handler bound to the looper
                    // of the calling thread. If that thread has no looper, the constructor throws
                    // and the catch below only prints the error.
                    Handler().postDelayed({
                        // Produces a name such as tg_download_1700000000000, with no extension,
                        // and this is the name passed to FileDownloader.
                        val fileName = "tg_download_" + System.currentTimeMillis()

                        if (mimetype?.contains("application") == true) {
                            if (url?.indexOf("/") != null) {
                                val apkName = fileName + ".apk"
                            }

                        }
                        val download = FileDownloader(this@DoWebViewActivity)
                        download.download(url, fileName)
                    }, 1000)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        mWebView.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tool_bar_normal_text)?.apply {
                    text = title
                }
            }

            override fun onShowFileChooser(
                webView: WebView?, // 5.0 上传功能
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {

                Log.i(tag, "选择文件-- 5.0")
                this@DoWebViewActivity.filePathCallback = filePathCallback
                openImagePicker()
                return true
            }
        }

        // This client is the one the WebView keeps, because it is assigned after the plain
        // WebChromeClient above. It shows page titles in the toolbar and routes file requests to
        // the picker.
        mWebView.webChromeClient = object : BaseWebChromeClient(this@DoWebViewActivity,this) {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tool_bar_normal_text)?.apply {
                    text = title
                }
            }

            override fun onShowFileChooser(
                webView: WebView?, // 5.0 上传功能
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {

                Log.i(tag, "选择文件-- 5.0")
                // Returning true below tells the WebView that the app will answer this callback,
                // either in onActivityResult or in openImagePicker's catch.
                this@DoWebViewActivity.filePathCallback = filePathCallback
                openImagePicker()
                return true
            }
        }

        mWebView.webViewClient = object :
            BaseWebViewClient(url,this@DoWebViewActivity, false) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(
                    this@DoWebViewActivity,
                    tag,
                    "onPageFinished::[url = $url]"
                )
                // Only the first finished load changes the flag, so later loads in the same
                // WebView leave it true.
                if (!pageFinished) {
                    pageFinished = true;
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(
                    this@DoWebViewActivity,
                    tag,
                    "onPageStarted::[url = $url]"
                )
            }

            // http and https URLs go to the base client, since the "http" prefix also covers
            // "https". weixin and alipays links open externally. Every other scheme, and null, is
            // consumed by returning true, so the WebView never tries to load it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        Log.i("TAG", "????" + url)
                        return super.shouldOverrideUrlLoading(view, url)
                    } else {
                        if (url.startsWith("weixin") || url.startsWith("alipays")) {
                            Navigator.openExternal(this@DoWebViewActivity, url);
                        }
                        return true
                    }
                }
                return true

            }
        }

        syncCookiesAndLoad()

    }

    /**
     * Writes the cookie named by ApiConstants.getZfbAppKey(), with a value of the form
     * key!android!version. It persists the cookie before loadUrl so the first request already
     * carries it: CookieSyncManager is used before Lollipop and flush from Lollipop on.
     */
    private fun syncCookiesAndLoad() {
            if (url != "") {
                CookieManager.getInstance().apply {
                    setCookie(
                        url,
                        ApiConstants.getZfbAppKey() + "=" + cookieKey + "!android!" + ToastUtils.getVersionName())
                    setCookie(url, "domain=portal.example")
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(this@DoWebViewActivity)
                        CookieSyncManager.getInstance().sync()
                    } else {
                        CookieManager.getInstance().flush()
                    }
                    // The cookie is read back only for the log line.
                    val result = getCookie(url)
                    mPrint(this@DoWebViewActivity, tag, "加载url 测试cookie = $result")
                }
                mWebView.loadUrl(url)
            }

    }

    private fun handleFileResult(intent: Intent?) {
        // Acts only when the intent carries a data Uri. The picked Uri is wrapped in a one-element
        // array for the array callback and passed unwrapped to the single-Uri callback.
        if (filePathCallback != null && intent != null && intent.data != null) {
            val result = intent.data as Uri
            val results = arrayOf(result)
            filePathCallback?.onReceiveValue(results)
            // Clearing after answering makes the null pass in onActivityResult skip this callback.
            filePathCallback = null
        }
        if (uploadMessage != null && intent != null && intent.data != null) {
            val result = intent.data as Uri
            uploadMessage?.onReceiveValue(result)
            uploadMessage = null
        }
    }
}
