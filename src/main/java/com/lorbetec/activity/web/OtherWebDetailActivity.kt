/*
 * Shows an article or video page in an embedded WebView and lets the user share it. onInitView
 * reads the launch URL, article ID and category from the intent, wires the click listeners, and
 * then configures the WebView before loading the page. Each time a page reports its title, that
 * callback decides whether the share bar is visible. A tap on the share bar, accepted at most once
 * per second, requests share parameters and opens a four-target dialog; the chosen target first
 * records the share with a second request and then dispatches it. The activity registers on
 * EventBus in onInitView and unregisters in onDestroy, reacting only to reward events addressed to
 * it.
 */
package com.lorbetec.activity.web

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.base.BaseActivity
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.BaseWebChromeClient
import com.lorbetec.base.MyApplication
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.OtherArtSaveShareInfoRequest
import com.lorbetec.net.request.OtherArtShareInfoRequest
import com.lorbetec.net.response.BaseResponse
import com.lorbetec.net.response.OtherArtShareInfoResponse
import com.tencent.mm.opensdk.utils.WechatSp
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.core.callback.ShareTargetCallback
import app.core.common.Navigator
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.AppSettings
import app.core.common.ToastUtils
import app.util.data.ShareDialog
import app.core.model.RewardEvent
import app.util.data.ShareItem
import app.core.share.SocialShareHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 其他文章阅读页
 */
class OtherWebDetailActivity : BaseActivity(), View.OnClickListener {

    private val logTag = OtherWebDetailActivity::class.java.simpleName//打印的 TAG
    private lateinit var webView: WebView//网页
    private lateinit var shareLayout: LinearLayout//分享区域
    /**
     * Filled from the intent and loaded once at the end of initWebView; shouldOverrideUrlLoading
     * compares later navigations against it.
     */
    private var loadUrl: String = ""//需要加载的 URL
    private var artId: String = ""//文章 ID
    /**
     * Compared as a string: only "1" selects the video share calls, and any other value, including
     * the default "0", shares as a webpage.
     */
    private var artClassify: String = "0"//文章的分类 0：文章  1：视频
    private var pageTitle: String? = null//页面的标题
    /**
     * Milliseconds of the last accepted share tap; starting at 0 makes the first tap always pass
     * the one-second check.
     */
    private var lastClickTime: Long = 0//上次点击的时间
    /**
     * Resolved once, on first use in fetchShareInfo, and then reused; saveShareInfo reads
     * AppConfig.getBaseShareUrl() directly instead.
     */
    private val shareUrl by lazy { AppConfig.getBaseShareUrl() }//初始化分享的 URL


    override fun onInflaterLayout(): Int {
        return R.layout.layout_other_web_detail
    }


    /**
     * The standalone share button and the share bar itself both lead to the same throttled fetch,
     * and both back controls close the activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> {//标题栏的返回按钮
                finish()
            }

            R.id.other_web_detail_share_layout_share, R.id.other_web_detail_share_layout -> {//分享区域

                val nowTime = System.currentTimeMillis()

                // Example: a tap 500 ms after an accepted tap shows the wait toast and leaves
                // lastClickTime unchanged, so the next tap is still measured from the earlier
                // accepted one.
                val diffTime = nowTime - this.lastClickTime
                mPrint(this, logTag, "距离上次点击的时间差 = $diffTime")
                //防止在短时间快速点击
                if (diffTime > 1000) {
                    this.lastClickTime = nowTime
                    fetchShareInfo()
                } else {
                    ToastUtils.toast("正在获取分享参数...请稍等")
                }
            }

            R.id.other_web_detail_share_layout_back -> {//分享区域的返回
                finish()
            }
        }
    }

    /**
     * 页面销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Detaching the WebView from its parent before destroy() leaves no view in the tree
            // holding the destroyed WebView.
            val parent = webView.parent as? ViewGroup
            parent?.removeAllViews()
            webView.removeAllViews()
            webView.destroy()
            //解注册事件
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInitView() {

        initStatsBar(android.R.color.transparent)
        //注册事件
        try {
            // Registration must happen here for onShowRewardDialog to receive events. Failures are
            // swallowed so the page still opens.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {

        }

        // These fields must be set before initWebView runs, because it loads loadUrl as its last
        // step.
        if (intent != null) {
            this.loadUrl = intent.getStringExtra("loadUrl")//文章加载路径
            this.artId = intent.getStringExtra("artId")//文章的 ID
            this.artClassify = intent.getStringExtra("artClassify")//文章的分类 0：文章  1：视频
        }

        findViewById<TextView>(R.id.tool_bar_normal_text).text = "精彩文章"
        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)//左上角的返回按钮
        findViewById<ImageView>(R.id.other_web_detail_share_layout_back).setOnClickListener(this)//分享区域的关闭按钮
        findViewById<ImageView>(R.id.other_web_detail_share_layout_share).setOnClickListener(this)//分享区域的分享按钮
        // webView and shareLayout are lateinit, so they must be assigned here before initWebView
        // or any click handler touches them.
        webView = findViewById<View>(R.id.other_web_detail_web) as WebView//获取 ID
        shareLayout = findViewById<View>(R.id.other_web_detail_share_layout) as LinearLayout//分享区域的点击事件
        shareLayout.setOnClickListener(this)

        // Kept last because it loads loadUrl and installs callbacks that use shareLayout.
        initWebView()//初始化 WebView
    }

    /**
     * 展示激励视屏
     */
    @Subscribe
    fun onShowRewardDialog(event: RewardEvent) {
        mPrint(this, logTag, "AndroidJsUtils=>百度文章收到了显示的消息=> ${event.type}")
        // Events are matched by their type string, so only events posted with this exact type
        // reach this screen; others are logged and ignored.
        if (event.type == "OtherWebDetailActivity")
            addJifeiView(event.showMsg.toString())
    }

    /**
     * 初始化 WebView
     */
    private fun initWebView() {
        // Turns on JavaScript, DOM storage, app cache and geolocation, with the cache, database
        // and geolocation stores in private app directories obtained through getDir with mode 0.
        val webSettings = webView.settings
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(false)
        // Long.MAX_VALUE sets no practical size limit on the app cache.
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSettings.setAppCachePath(this.getDir("appcache", 0).path)
        webSettings.databasePath = this.getDir("databases", 0).path
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).path)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webView.overScrollMode = View.OVER_SCROLL_NEVER

        webView.webChromeClient = object : BaseWebChromeClient(this, this) {
            // Runs for every page that reports a title, so the toolbar text and pageTitle follow
            // the page currently shown, not just the first one.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tool_bar_normal_text)?.text = title
                pageTitle = title
                //显示可供分享的区域
                val loadUrl = view?.url
                Log.i(logTag, "onReceivedTitle => loadUrl = $loadUrl")
                if (loadUrl != null && loadUrl.contains("cpu.baidu.com")) {
                    if (loadUrl.contains("/detail/")) {
                        shareLayout.visibility = View.VISIBLE
                    } else {
                        shareLayout.visibility = View.GONE
                    }
                } else {
                    shareLayout.visibility = View.GONE
                }


            }
        }

        // Apart from the error callback, these callbacks only log. The error callback resets the
        // toolbar to the default title that onReceivedTitle may have replaced.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@OtherWebDetailActivity, logTag, "onPageFinished::[url = $url]")
                mPrint(this@OtherWebDetailActivity, logTag, "onPageFinished::[mLoadUrl = $loadUrl]")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mPrint(this@OtherWebDetailActivity, logTag, "onPageStarted::[url = $url]")

                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                mPrint(this@OtherWebDetailActivity, logTag, "onReceivedError::errorCode = $errorCode , description = $description")
                findViewById<TextView>(R.id.tool_bar_normal_text)?.text = "精彩文章"
            }

            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
                // Cancelling the handler stops the request that hit the certificate error instead
                // of letting it proceed.
                sslErrorHandler?.cancel()//证书无效时不继续加载
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only URLs other than the launch URL are checked. A link on the same host
                // carrying "from=detail" is handed to Navigator instead, and returning true
                // stops the WebView from loading it.
                if (url != null && url != loadUrl) {
                    mPrint(this@OtherWebDetailActivity, logTag, "shouldOverrideUrlLoading::URL = $url")
                    //拦截回到主页
                    if (url.contains("cpu.baidu.com") && url.contains("from=detail")) {
                        mPrint(this@OtherWebDetailActivity, logTag, "shouldOverrideUrlLoading::拦截主页啊")
                        Navigator.navigate(this@OtherWebDetailActivity, "0", false)
                        return true
                    }
                    mPrint(this@OtherWebDetailActivity, logTag, "shouldOverrideUrlLoading::不用拦截主页啊")
                }
                // Default handling applies when url is null, equals the launch URL, or lacks
                // either of the two substrings.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        webView.loadUrl("$loadUrl")

    }

    /**
     * 获取相关的分享参数
     */
    private fun fetchShareInfo() {
        // Uses the WebView's current URL rather than the launch URL, so after following links the
        // page being viewed is shared; if the WebView has no URL yet, the template yields "null".
        val loadUrl = webView.url
        val shareBaseInfoRequest = OtherArtShareInfoRequest(this.shareUrl, "$loadUrl", artId)
        val baseShareRequest = BaseRequest(shareBaseInfoRequest)
        // The request is wrapped in BaseRequest, serialized with Gson and sent as a JSON string
        // together with the infShare key.
        val toJson = Gson().toJson(baseShareRequest)


        ApiHttpClient.getInstance().apiService.getOtherArtShareData(ApiConstants.ApiKeys.infShare, toJson)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<OtherArtShareInfoResponse>() {
                    override fun onReqFailed(errorMsg: String?) {
                        ToastUtils.toast("获取分享数据异常! msg: $errorMsg")
                    }

                    override fun onReqSuccess(result: OtherArtShareInfoResponse) {
                        // Only ret equal to "ok" with non-null datas opens the dialog. "ok" with
                        // null datas gives a generic error toast, and any other ret shows the
                        // server's return_msg.
                        if (result.ret == "ok") {
                            if (result.datas != null) {
                                showShareDialog(result.datas)
                            } else {
                                ToastUtils.toast("获取分享数据异常!")
                            }
                        } else {
                            ToastUtils.toast("${result.return_msg}")
                        }

                    }

                    override fun onReqComplete() {

                    }

                })


    }

    /**
     * 展示分享的 Dialog
     */
    private fun showShareDialog(datas: OtherArtShareInfoResponse.DatasBean) {

        // Each ShareItem's first argument is the id that the when in the callback matches on; an
        // id with no branch there gets only the preparatory steps.
        val shareList: MutableList<ShareItem> = ArrayList()

        val targetWechat = ShareItem("weixin", R.drawable.share_wechat, "微信")
        val targetTmline = ShareItem("weixintmline", R.drawable.share_tmline, "朋友圈")
        val targetCopylink = ShareItem("copylink", R.drawable.share_copylink, "复制链接")
        val targetSystem = ShareItem("system", R.drawable.share_system, "系统分享")
        shareList.add(targetWechat)
        shareList.add(targetTmline)
        shareList.add(targetCopylink)
        shareList.add(targetSystem)

        val dialog = ShareDialog(this, shareList, object : ShareTargetCallback {
            override fun onTargetSelected(dialog: Dialog, shareTarget: String) {
                /** 设置微信的参数  */
                val wechatSharePkgKey = "wechat_share_pkg_key"
                val wechatShareAppIdKey = "wechat_share_appid_key"
                // The package name and app id are written to preference storage on every selection
                // and before any share call, including for copy link and system share.
                WechatSp.with(MyApplication.mappContext).putString(wechatSharePkgKey, AppSettings.getWechatPkg())
                WechatSp.with(MyApplication.mappContext).putString(wechatShareAppIdKey, AppSettings.getWechatAppId())

                //标题跟描述为空时使用网页的标题
                var shareTitle = datas.title ?: ""
                var shareDescription = datas.text ?: ""
                // An empty or null title or text falls back to the WebView's title. The fallback
                // is written back into datas so saveShareInfo records it too, and a null
                // webView.title becomes "null" through the string concatenation.
                if (shareTitle == "") {
                    shareTitle = "" + webView.title
                    datas.title = shareTitle

                }
                if (shareDescription == "") {
                    shareDescription = "" + webView.title
                    datas.text = shareDescription
                }


                // The save request goes out before the share and does not depend on it, since its
                // callbacks are empty.
                saveShareInfo(datas, shareTarget)

                mPrint(this@OtherWebDetailActivity, logTag, "mDatas.image = ${datas.image}")
                // The image field is turned into a string first, so a null image is passed on as
                // "null".
                val imageUrl = AppSettings.getImageUrl("" + datas.image)
                mPrint(this@OtherWebDetailActivity, logTag, "picUrl = $imageUrl")

                when (shareTarget) {
                    "weixin" -> {
                        val wechatTitle = "" + shareTitle
                        val wechatContent = "" + shareDescription
                        // The chat session share uses datas.url, while the timeline branch below
                        // uses datas.wxurl.
                        val wechatShareUrl = "" + datas.url
                        //微信分享逻辑
                        //分享视频
                        if (artClassify == "1") {
                            SocialShareHelper.INSTANCE.shareVideoToSession(wechatShareUrl, wechatTitle, wechatContent, imageUrl)
                        }
                        //分享文章
                        else {
                            SocialShareHelper.INSTANCE.shareWebpageToSession(wechatShareUrl, wechatTitle, wechatContent, imageUrl)
                        }
                    }
                    "weixintmline" -> {
                        val wechatTmlineTitle = "" + shareTitle
                        val wechatTmLineContent = "" + shareDescription
                        val wechatTmLineShareUrl = "" + datas.wxurl

                        //微信分享朋友圈逻辑
                        if (artClassify == "1") {
                            SocialShareHelper.INSTANCE.shareVideoToTimeline(wechatTmLineShareUrl, wechatTmlineTitle, wechatTmLineContent, imageUrl)
                        } else {
                            SocialShareHelper.INSTANCE.shareWebpageToTimeline(wechatTmLineShareUrl, wechatTmlineTitle, wechatTmLineContent, imageUrl)
                        }
                    }
                    "copylink" -> {
                        // Reads datas.title, which by this point holds the fallback title if the
                        // server sent an empty one.
                        val copyContent = "" + datas.title + "。详情链接>>>\n" + datas.url
                        AppSettings.copyToClipboard(copyContent, this@OtherWebDetailActivity)
                    }
                    "system" -> {
                        val systemShareTitle = "" + shareTitle
                        val systemShareContent = "" + datas.url
                        val systemIntent = Intent(Intent.ACTION_SEND)
                        systemIntent.type = "text/plain"
                        systemIntent.putExtra(Intent.EXTRA_SUBJECT, "" + systemShareTitle)
                        // Example: title "A" and url "u" give the subject "A" and the text
                        // "A。详情链接>>>\nu".
                        systemIntent.putExtra(Intent.EXTRA_TEXT, systemShareTitle + "。详情链接>>>\n" + systemShareContent)
                        startActivity(Intent.createChooser(systemIntent, "系统分享"))
                    }
                }


            }
        })
        dialog.show()


    }

    /**
     * 保存分享的信息
     */
    private fun saveShareInfo(datas: OtherArtShareInfoResponse.DatasBean, shareTarget: String) {

        // Every argument is prefixed with "", so null fields are sent as the text "null" instead
        // of being left out by Gson.
        val imageUrl = "" + AppSettings.getImageUrl("" + datas.image)
        //保存数据
        val otherArtSaveShareInfoRequest = OtherArtSaveShareInfoRequest(imageUrl,
                "" + datas.artTypID,
                "" + datas.shareTimeLineDomain,
                "" + datas.shareGroupmessageDomain,
                "" + datas.text,
                "" + datas.sharekey,
                "" + datas.wxurl,
                "" + datas.title,
                "" + datas.url,
                "" + AppConfig.getBaseShareUrl(),
                "" + datas.artID,
                "" + shareTarget,
                "" + artClassify
        )
        val baseRequest = BaseRequest(otherArtSaveShareInfoRequest)
        val json = Gson().toJson(baseRequest)

        // Success, failure and completion are all ignored, so a failed save gives the user no
        // feedback and does not affect the share.
        ApiHttpClient.getInstance().apiService.saveOtherArtShareData(ApiConstants.ApiKeys.saveShare, json)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<BaseResponse>() {
                    override fun onReqSuccess(baseResponse: BaseResponse) {
                    }

                    override fun onReqFailed(errorMsg: String?) {
                    }

                    override fun onReqComplete() {
                    }
                })


    }




    /**
     * Left empty; all setup happens in onInitView.
     */
    override fun onInitData() {

    }


}
