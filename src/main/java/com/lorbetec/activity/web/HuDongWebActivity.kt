/*
 * Shows a web page in a WebView and sends a reward request for that page, with the activity's IDs
 * and the list of visited URLs. onInitView reads the Intent extras, registers with EventBus and
 * finds the views. It must run before onInitData, because setupWebView uses webView and loadUrl.
 * Each link starting with "http" adds to urlList and posts a reward request. A successful reply,
 * or a RewardEvent of matching type, is passed to addJifeiView. Page file requests go from
 * onShowFileChooser to the image picker and come back through onActivityResult.
 */
package com.lorbetec.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.AppSettings
import app.core.common.Navigator
import app.core.model.RewardEvent
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.base.BaseActivity
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.BaseWebChromeClient
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.HuDongAdRewardRequest
import com.lorbetec.net.response.HuDongAdResponse
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HuDongWebActivity : BaseActivity() , View.OnClickListener {

    private val tag: String = "HuDongWebActivity"

    /**
     * loadUrl, hdId and seqno are filled from Intent extras in onInitView. An empty loadUrl means
     * setupWebView loads nothing.
     */
    var loadUrl  : String = ""
    var hdId  : String = ""
    var seqno  : String = ""
    /**
     * Holds the starting URL, then each http link in the order clicked, each encoded twice. It is
     * never cleared, so every reward request carries the full history, duplicates included.
     */
    val urlList  : MutableList<String> = arrayListOf()
    /**
     * Read from AppConfig on first use, which is the first reward request.
     */
    private val dataKey by lazy { AppConfig.appKey() }

    lateinit var webView: WebView

    private var uploadMessage: ValueCallback<Uri>? = null

    /**
     * Set by onShowFileChooser and held until the picker returns. The page expects exactly one
     * answer, so every path that answers it also sets it to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Marks picker results so onActivityResult handles only its own request code.
     */
    private val REQUEST_IMAGE_GET = 1024

    lateinit var toastLayoutClose: ImageView
    lateinit var toastLayout: LinearLayout

    override fun onInflaterLayout(): Int = R.layout.activity_mine_web

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A result that handed over no file (cancelled, no data, another code) answers the page
        // with null so that its pending file request is closed.
        if (requestCode == REQUEST_IMAGE_GET && resultCode == Activity.RESULT_OK) {
            // handleFileResult answers and clears any callback it can satisfy, so the block below
            // only reaches callbacks still pending.
            handleFileResult(intent)
        }
        if (requestCode == REQUEST_IMAGE_GET) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    override fun onClick(view: View?) {
        when (view?.id)
        {
            R.id.hd_ad_toast_close,R.id.hd_ad_toast_layout->{
                // Tapping either the toast layout or its close icon hides the whole layout.
                if(toastLayout.visibility!= View.GONE){
                    toastLayout.visibility= View.GONE
                }
            }
            R.id.tool_bar_normal_back->{
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The try also covers webView being lateinit. If onInitView never assigned it, the first
        // access throws and is caught here. The view is detached from its parent before it is
        // destroyed.
        try {
            val parent: ViewParent? = webView.parent
            (parent as? ViewGroup)?.removeAllViews()
            webView.removeAllViews()
            webView.destroy()
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInitData() {
        setupWebView()
    }

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        try {
            // The isRegistered check stops a second register call when the view is set up again.
            // Any failure is dropped silently.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (ex: Exception) {
        }

        // The starting URL is added to urlList first, so it heads every reward request.
        loadUrl= intent.getStringExtra("loadUrl")
        hdId= intent.getStringExtra("hdId")
        seqno= intent.getStringExtra("seqno")
        addUrl(loadUrl)

        webView = findViewById(R.id.hd_ad_web)
        toastLayout=findViewById(R.id.hd_ad_toast_layout)
        toastLayoutClose=findViewById(R.id.hd_ad_toast_close)

        toastLayout.setOnClickListener(this)
        toastLayoutClose.setOnClickListener(this)
        val mToolBarBackView = findViewById<ImageView>(R.id.tool_bar_normal_back)
        mToolBarBackView?.setOnClickListener(this)
    }

    @Subscribe()
    fun onShowRewardDialog(event: RewardEvent) {
        mPrint(this, tag, "AndroidJsUtils=>互动广告收到了显示的消息=> ${event.type}")
        // Only events whose type equals "HuDongWebActivity" are shown; events of any other type
        // are ignored.
        if (event.type == "HuDongWebActivity") {
            addJifeiView(event.showMsg.toString())
        }
    }

    private fun openFileChooser() {
        try {
            // If no picker activity can be started, the catch answers the page with null so it is
            // not left waiting.
            val contentSelectionIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            contentSelectionIntent.type = "image/*"
            startActivityForResult(
                    contentSelectionIntent,
                    REQUEST_IMAGE_GET
            )
        } catch (e: Exception) {
            e.printStackTrace()
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
    }

    private fun sendRewardRequest(url : String) {
        // The clicked URL is added before the request is built, so the list sent includes the
        // current link.
        addUrl(url)
        mPrint(this,tag,"发送计费请求::url = $url")

        // The request is built with the lazily loaded app key and sent as the JSON body below.
        val huDongAdRewardRequest = HuDongAdRewardRequest(dataKey , hdId,urlList,seqno)
        val baseRequest = BaseRequest(huDongAdRewardRequest)
        val json = Gson().toJson(baseRequest)

        val modelObservable = ApiHttpClient.getInstance().apiService.getHuDongRewardData(ApiConstants.ApiKeys.hdhbBill,
                json)
        modelObservable.compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<HuDongAdResponse>() {
                    override fun onReqSuccess(result: HuDongAdResponse) {
                        // A message is shown only when ret is "ok" and datas is not null. Failures
                        // show nothing.
                        if (result.ret == "ok") {
                            result.datas?.let {
                                // Joining with "" turns a null msg into the text "null" rather
                                // than throwing.
                                val msg = "" + it.msg
                                addJifeiView(msg)
                            }
                        }
                    }

                    override fun onReqFailed(errorMsg: String) {
                    }

                    override fun onReqComplete() {

                    }

                })
    }

    private fun addUrl(url : String?) {
        // The value is encoded twice: the second encodeUrl call runs on the output of the first.
        // Through the string template, a null url is stored as the encoded form of "null".
        val encodeUrl = AppSettings.encodeUrl("$url")
        val encodeUrl1 = AppSettings.encodeUrl(encodeUrl)
        urlList.add(encodeUrl1)
    }

    private fun handleFileResult(intent: Intent?) {
        // A callback is answered only if the Intent carries a data URI. Otherwise the callback
        // stays set, and onActivityResult answers it with null.
        if (filePathCallback != null && intent != null && intent.data != null) {
            val uri = intent.data as Uri
            val result = arrayOf(uri)
            filePathCallback?.onReceiveValue(result)
            filePathCallback = null
        }
        if (uploadMessage != null && intent != null && intent.data != null) {
            val uri = intent.data as Uri
            uploadMessage?.onReceiveValue(uri)
            uploadMessage = null
        }
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        // Web Settings
        val webSettings = webView.settings

        // Turns on JavaScript, DOM storage, app cache, geolocation and file access, and turns off
        // zoom.
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(false)
        // The cache size has no practical limit. The cache, database and geolocation data live in
        // app-private directories created by getDir with mode 0.
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        val appCachePath = getDir("appcache", 0).path
        webSettings.setAppCachePath(appCachePath)

        val databasePath = getDir("databases", 0).path
        webSettings.databasePath = databasePath

        val geolocationDatabasePath = getDir("geolocation", 0).path
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // Of the download arguments, only the URL is used. It is handed to Navigator after a 1000
        // ms delay on a Handler for the current thread.
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            try {
                Handler().postDelayed({
                    Navigator.openUrl(this, url)
                }, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Set WebChromeClient
        webView.webChromeClient = object : BaseWebChromeClient(this, this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The toolbar shows the page title when the toolbar text view exists.
                val mTextView = findViewById<View>(R.id.tool_bar_normal_text) as TextView?
                mTextView?.text = title
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean { // Android 5.0+
                Log.i(tag, "选择文件-- 5.0")
                this@HuDongWebActivity.filePathCallback = filePathCallback
                openFileChooser()
                return true
            }

        }

        // Set WebViewClient
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 加载完毕
                mPrint(this@HuDongWebActivity, tag, "onPageFinished::[url = $url]")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@HuDongWebActivity, tag, "onPageStarted::[url = $url]")
            }

            @SuppressLint("NewApi")
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
                // Any SSL error cancels the load, so the page stops instead of going on.
                sslErrorHandler?.cancel()
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {

                try {
                    // A link starting with "http" triggers a reward request, and the superclass
                    // decides whether to load it. Any other scheme, such as a tel: link, goes to
                    // Navigator, and returning true keeps the WebView from loading it. A null url
                    // throws at url!!, which is caught and falls through to the superclass.
                    if (url!!.startsWith("http")) {
                        sendRewardRequest(url)
                        return super.shouldOverrideUrlLoading(webView, url)
                    }
                    Navigator.openUrl(this@HuDongWebActivity, url)
                    return true
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return super.shouldOverrideUrlLoading(webView, url)
            }
        }

        // Starts the first load only after all clients and settings are in place.
        if (loadUrl != "") {
            webView.loadUrl(loadUrl)
        }

    }

}
