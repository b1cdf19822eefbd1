/*
 * Starts the app's screens by class-name string, so none of the target activities is referenced at
 * compile time. Nearly every public method is a null-checking wrapper that builds an Intent with
 * extras and passes it to the private start, which catches a launch failure and shows a toast.
 * Many names are aliases that call the same builder. Some calls also finish the current activity,
 * and openCityList waits for a result under REQUEST_CITY.
 */
package app.core.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.Serializable
import java.net.URLEncoder

/**
 * 页面跳转. 尚未进入构建的页面按类名打开
 */
object Navigator {

    private const val MAIN = "com.lorbetec.activity.main.MainActivity"
    private const val WEB_DETAIL = "com.lorbetec.activity.web.WebDetailActivity"
    private const val OTHER_WEB = "com.lorbetec.activity.web.OtherWebDetailActivity"
    private const val DO_WEB = "com.lorbetec.activity.web.DoWebViewActivity"
    private const val HU_DONG = "com.lorbetec.activity.web.HuDongWebActivity"
    private const val SMALL_VIDEO_DETAIL = "com.lorbetec.activity.web.SmallVideoDetailActivity"
    private const val COLLECT = "com.lorbetec.activity.collect.CollectActivity"
    private const val COMMENT_TWO = "com.lorbetec.activity.comment.CommentTwoActivity"
    private const val COMMENT = "com.lorbetec.activity.comment.CommentActivity"
    private const val LOCATION = "com.lorbetec.activity.location.LocationActivity"
    private const val LOCATION_CITY = "com.lorbetec.activity.location.LocationCityActivity"
    private const val USER_TASK = "com.lorbetec.activity.task.UserDoTaskActivity"
    private const val CLEAR_TASK = "com.lorbetec.activity.task.remote.clear.ClearUnionFuliTaskActivity"
    private const val ARTICLE_UPLOAD = "com.lorbetec.activity.upload.ArticleUploadActivity"
    private const val UPLOAD_SEARCH = "com.lorbetec.activity.upload.DoUploadDetailActivity"

    /** 登录/绑定手机的页面 (登录服务的替身) */
    const val LOGIN = "com.lorbetec.activity.login.LoginActivity"

    /** LocationActivity 等待 LocationCityActivity 返回所用的 requestCode */
    const val REQUEST_CITY = 1024

    /**
     * setClassName resolves the class name inside the app's own package through the Context, so a
     * wrong name fails only when the intent is started.
     */
    private fun intent(a: Activity, className: String) = Intent().setClassName(a, className)

    private fun start(a: Activity?, intent: Intent?) {
        if (a == null || intent == null) return
        // Any launch error, such as no activity registered under the class name, is printed and
        // reported with the "打开失败" toast rather than crashing.
        try {
            a.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("打开失败")
        }
    }

    private fun web(a: Activity?, className: String, url: String?, isPush: Int) {
        if (a == null) return
        // The target reads the page address from "loadUrl" and the push marker from "isPush": 0
        // for normal opens, 1 for the push variants below.
        start(a, intent(a, className).putExtra("loadUrl", url).putExtra("isPush", isPush))
    }

    private fun launchApp(a: Activity?, pkg: String?) {
        if (a == null || pkg == null) return
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher entry, and start then does nothing.
        start(a, a.packageManager.getLaunchIntentForPackage(pkg))
    }

    // ---- 主页底部 Tab: 打开 MainActivity 并选中 tabIndex ("0".."4"); 不在主页内调用时关闭当前页 ----

    fun openTab(a: Activity?, tabIndex: String?, fromFragment: Boolean) {
        if (a == null) return
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity. It closes the
        // activities above it and delivers this intent as a new intent instead of creating a new
        // instance. "btnId" carries the tab.
        start(a, intent(a, MAIN).putExtra("btnId", tabIndex)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        // A fragment's host must stay open, so only standalone pages finish themselves.
        if (!fromFragment) a.finish()
    }

    fun navigateToTab(a: Activity?, tabIndex: String?, fromFragment: Boolean) = openTab(a, tabIndex, fromFragment)

    fun openTask(a: Activity?, tabIndex: String?, fromFragment: Boolean) = openTab(a, tabIndex, fromFragment)

    fun navigate(a: Activity?, tabIndex: String?, fromFragment: Boolean) = openTab(a, tabIndex, fromFragment)

    fun openPage(a: Activity?, tabIndex: String?, fromFragment: Boolean) = openTab(a, tabIndex, fromFragment)

    fun openHome(a: Activity?, tabIndex: String?, fromFragment: Boolean) = openTab(a, tabIndex, fromFragment)

    // ---- 主页、登录 ----

    fun toMain(a: Activity?) {
        if (a == null) return
        start(a, intent(a, MAIN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        // The current page is finished even when start failed and showed its toast.
        a.finish()
    }

    fun openMain(a: Activity?) = toMain(a)

    fun openMainActivity(a: Activity?) = toMain(a)

    /** 推送打开的页面返回时回到主页 */
    fun goBack(a: Activity?) = toMain(a)

    fun toLogin(a: Activity?) {
        if (a == null) return
        start(a, intent(a, LOGIN))
        a.finish()
    }

    fun openLogin(a: Activity?) = toLogin(a)

    fun toBindAccount(a: Activity?) {
        if (a == null) return
        // Differs from toLogin only by the "bindMobile" extra, which is set to true.
        start(a, intent(a, LOGIN).putExtra("bindMobile", true))
        a.finish()
    }

    // ---- 文章与网页 ----

    /** 文章详情 */
    fun openLink(a: Activity?, url: String?) = web(a, WEB_DETAIL, url, 0)

    fun openArticle(a: Activity?, url: String?) = web(a, WEB_DETAIL, url, 0)

    fun openArt(a: Activity?, url: String?) = web(a, WEB_DETAIL, url, 0)

    fun openPlayer(a: Activity?, url: String?) = web(a, WEB_DETAIL, url, 0)

    fun openStore(a: Activity?, url: String?) = web(a, WEB_DETAIL, url, 0)

    fun openPushArticle(a: Activity?, url: String?) = web(a, WEB_DETAIL, url, 1)

    /** 百度来源的文章 */
    fun openBd(a: Activity?, url: String?, artId: String?, classify: String?) {
        if (a == null) return
        // The id and classify are sent as "artId" and "artClassify". The aliases below pass their
        // own arguments into these slots: for example, openBaiduActivity sends content as the URL
        // and key as the id.
        start(a, intent(a, OTHER_WEB).putExtra("loadUrl", url).putExtra("artId", artId).putExtra("artClassify", classify))
    }

    fun openWeb(a: Activity?, url: String?, artId: String?, classify: String?) = openBd(a, url, artId, classify)

    fun openPushWebBd(a: Activity?, url: String?, sourceId: String?, clazz: String?) = openBd(a, url, sourceId, clazz)

    fun openBaiduActivity(a: Activity?, key: String?, situation: String?, content: String?) = openBd(a, content, key, situation)

    /** H5 页面 */
    fun openWebView(a: Activity?, url: String?) = web(a, DO_WEB, url, 0)

    /** 文章上传的搜索页: 在其中找到的文章页可直接上传 */
    fun openWebPage(a: Activity?, url: String?) = web(a, UPLOAD_SEARCH, url, 0)

    fun openDoWeb(a: Activity?, url: String?) = web(a, DO_WEB, url, 0)

    fun openPushWeb(a: Activity?, url: String?) = web(a, DO_WEB, url, 1)

    fun openDoWebClose(a: Activity?, url: String?) {
        web(a, DO_WEB, url, 0)
        // Finishes the current page after starting the H5 page. With a null activity, both steps
        // do nothing.
        a?.finish()
    }

    fun openHuDongAd(a: Activity?, url: String?, hdId: String?, seqno: String?) {
        if (a == null) return
        start(a, intent(a, HU_DONG).putExtra("loadUrl", url).putExtra("hdId", hdId).putExtra("seqno", seqno))
    }

    fun openUserTask(a: Activity?, url: String?) {
        if (a == null) return
        // This page reads its address from "reqUrl", not "loadUrl".
        start(a, intent(a, USER_TASK).putExtra("reqUrl", url))
    }

    /** 福利任务页, taskBean 为 UserFuliTaskClickUpResponse. 不清 cookie 的页面没有写出, 同样打开 ClearUnionFuliTaskActivity */
    fun open(a: Activity?, taskBean: Serializable?) = openWithClearCookie(a, taskBean)

    fun openWithClearCookie(a: Activity?, taskBean: Serializable?) {
        if (a == null) return
        // taskBean has to be Serializable to travel in the extras.
        start(a, intent(a, CLEAR_TASK).putExtra("taskBean", taskBean))
    }

    // ---- 其他页面 ----

    /** 小视频详情 (数据由粘性事件 ArtVideoPage 带过去) */
    fun start(a: Activity?) {
        // Kotlin picks this public overload when there is one argument. The two-argument private
        // start takes the Intent.
        if (a == null) return
        start(a, intent(a, SMALL_VIDEO_DETAIL))
    }

    fun open(a: Activity?) = start(a)

    /** 收藏列表 */
    fun openStore(a: Activity?) {
        if (a == null) return
        start(a, intent(a, COLLECT))
    }

    /** 文章的评论列表 (H5 的 toOpenCommentListLayout) */
    fun openComment(a: Activity?, articleId: String?) {
        if (a == null) return
        // The key here is "articalId", while openCommentDetail uses "articleId".
        start(a, intent(a, COMMENT).putExtra("articalId", articleId))
    }

    fun openCommentDetail(a: Activity?, articleId: String?, bean: Serializable?) {
        if (a == null) return
        start(a, intent(a, COMMENT_TWO).putExtra("mBean", bean).putExtra("articleId", articleId))
    }

    fun openCity(a: Activity?) {
        if (a == null) return
        start(a, intent(a, LOCATION))
    }

    fun openCityList(a: Activity?, provinceId: String?) {
        if (a == null) return
        try {
            // Started for a result, so the chosen city comes back to this activity's
            // onActivityResult with REQUEST_CITY. A failure is only printed, with no toast.
            a.startActivityForResult(intent(a, LOCATION_CITY).putExtra("id", provinceId), REQUEST_CITY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openArticleUpload(a: Activity?) {
        if (a == null) return
        start(a, intent(a, ARTICLE_UPLOAD))
    }

    // ---- 外部 App ----

    /** 浏览器或其他 App 打开链接 */
    fun openUrl(a: Activity?, url: String?) {
        if (url == null) return
        // A null activity is dropped by start. A URI that no app can view ends in the failure
        // toast.
        start(a, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** weixin:// alipays:// 等 scheme */
    fun openExternal(a: Activity?, url: String?) = openUrl(a, url)

    /** 在支付宝中打开链接 */
    fun openAlipay(a: Activity?, url: String?) {
        if (url == null) return
        // The link is URL-encoded as one query value, so its own ? and & characters stay inside
        // the url parameter.
        openUrl(a, "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url, "UTF-8"))
    }

    fun openZhiFuBao(a: Activity?, url: String?) = openAlipay(a, url)

    fun openInstall(a: Activity?, pkg: String?) = launchApp(a, pkg)

    fun openQqBrowser(a: Activity?, pkg: String?) = launchApp(a, pkg)

    fun openUcBrowser(a: Activity?, pkg: String?) = launchApp(a, pkg)

    fun openSharePackage(a: Activity?, pkg: String?, title: String?) = launchApp(a, pkg)

    /** 把文字分享给指定 App */
    fun openShareTarget(a: Activity?, pkg: String?, title: String?, text: String?) {
        // setPackage limits the share to that app's activities. The title goes in EXTRA_SUBJECT
        // and the text in EXTRA_TEXT.
        start(a, Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
            .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
