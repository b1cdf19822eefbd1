/*
 * Hosts the app's five-tab main screen: startup, tab taps and intents carrying a btnId extra all
 * go through switchFragment, which hides the current fragment and shows or creates the target by
 * class name, and highlightTab, which restyles the bottom bar. At startup it builds a device
 * string and an installed-market list, asks for phone-state permission before uploadInfo, and
 * calls requestBottomMenu. That reply fills menuData, stores server switches and URLs in prefs,
 * fans data out over EventBus, and lets handleMenuData pick at most one startup dialog. EventBus
 * subscribers react to sign-in, sharing, reward, logout and exit events. A sign-in success sets
 * signSucceeded, which the next onResume turns into one requestSignPoints call. The back key needs
 * two presses within one second, or toggles an exit dialog when the server's exit switch is "1".
 */
package com.lorbetec.activity.main

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction

import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.activity.fragment.HomeFragment
import com.lorbetec.activity.fragment.MineFragment
import com.lorbetec.activity.fragment.QuestFragment
import com.lorbetec.activity.fragment.ShouTuFragment
import com.lorbetec.activity.fragment.V2SmallVideoFragment
import com.lorbetec.base.BaseActivity
import com.lorbetec.base.BaseFragment
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.MyApplication
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.BottomMenuRequest
import com.lorbetec.net.request.MineInfoRequest
import com.lorbetec.net.response.BottomMenuDataResponse
import com.lorbetec.net.response.UserSignSucResponse
import com.lorbetec.widget.ExitAppDialog
import com.lorbetec.widget.NewUserTaskDialog
import com.lorbetec.widget.NewUserTaskRewardDialog
import com.lorbetec.widget.PassNewUserDialog
import com.lorbetec.widget.UpdateAppDialog
import com.lorbetec.widget.UserSignDialog
import com.lorbetec.widget.UserSignShareDialog
import com.sdk.xiangzi.core.impl.XzTbsCoreImpl

import java.io.Serializable
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.core.common.AppConfig
import app.core.common.AppStoreLauncher
import app.core.common.DatabaseUtils
import app.core.common.Navigator
import app.core.common.PrefsUtil
import app.core.common.ApiConstants
import app.core.common.ToastUtils
import app.core.common.UploadInfoHelper

import app.util.data.ImpArtWrapper
import app.util.data.HotQueryHolder
import app.util.data.LtFloatHolder
import app.util.data.NewUserShareData
import app.util.data.RbFloatHolder
import app.util.data.RefreshEvent
import app.util.data.RtFloatHolder
import app.util.data.JsExitEvent
import app.util.data.ShareConfig
import app.util.data.ExitAppEvent
import app.core.model.RewardEvent
import app.util.data.ExitDialogDismissEvent
import app.core.data.TipData
import app.core.data.TopGuideHolder
import app.core.data.UserSignShareEvent
import app.core.data.UserSignSucEvent
import kotlin.jvm.internal.Lambda

/**
 * 主页面
 */
class MainActivity : BaseActivity(), View.OnClickListener {
    //底部Tab的索引
    private var tabIndex = 0

    //签到成功标识
    private var signSucceeded = false

    //按两次退出
    private var lastBackPressTime: Long = 0

    //当前Fragment
    private var currentFragment: BaseFragment? = null

    //退出弹框
    private var exitAppDialog: ExitAppDialog? = null

    //底部菜单数据
    private var menuData: BottomMenuDataResponse.DatasBean? = null
    /**
     * Tag passed to mPrint by this activity's lifecycle, push, reward and menu handlers.
     */
    private val TAG = "MainActivity"

    /**
     * Overrides the base flag with a fixed false, so leaving this screen goes through onKeyDown
     * rather than a swipe.
     */
    protected override val isSupportSwipeBack: Boolean
        protected get() = false

    /**
     * Layout resource handed to the base class; it has to contain main_layout_content and the five
     * main_ll_tab, main_text_tab and main_image_tab views that are looked up by id below.
     */
    protected override fun onInflaterLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Any ExitAppEvent ends the process at once through System.exit(0), without finish() or
     * further lifecycle callbacks; the event's fields are never read. No threadMode is given, so
     * EventBus calls this on whatever thread posted the event.
     */
    @Subscribe
    fun exitApp(event: ExitAppEvent) {
        System.exit(0)
    }

    /**
     * Dropping the reference lets onKeyDown create and add a fresh ExitAppDialog on the next back
     * press, instead of treating the old one as still shown and only dismissing it.
     */
    @Subscribe
    fun exitAppDialogDismiss(event: ExitDialogDismissEvent) {
        exitAppDialog = null
    }

    /**
     * A tap on an unselected tab switches to that tab's fragment. A tap on the tab already
     * selected posts a RefreshEvent keyed "article", "video", "shoutu", "mine" or "quest", so the
     * visible page can reload. tabIndex is written before switchFragment because switchFragment's
     * show path calls highlightTab(tabIndex) itself.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.main_ll_tab1 -> {
                //首页
                if (tabIndex != 0) {
                    tabIndex = 0
                    switchFragment(HomeFragment::class.java.name)
                    highlightTab(tabIndex)
                } else {
                    val homeView = findViewById<ImageView>(R.id.main_image_tab1)
                    resetTabIcon(homeView)
                    EventBus.getDefault().post(RefreshEvent("article"))
                }
            }
            R.id.main_ll_tab2 -> {
                //短视频
                if (tabIndex != 1) {
                    tabIndex = 1
                    switchFragment(V2SmallVideoFragment::class.java.name)
                    highlightTab(tabIndex)
                } else {
                    val menuView = findViewById<ImageView>(R.id.main_image_tab2)
                    resetTabIcon(menuView)
                    EventBus.getDefault().post(RefreshEvent("video"))
                }
            }
            R.id.main_ll_tab3 -> {
                //收徒
                if (tabIndex != 2) {
                    tabIndex = 2
                    switchFragment(ShouTuFragment::class.java.name)
                    highlightTab(tabIndex)
                } else {
                    val mImTab3 = findViewById<ImageView>(R.id.main_image_tab3)
                    //启动缩放下放效果
                    bounceView(mImTab3)
                    EventBus.getDefault().post(RefreshEvent("shoutu"))
                }
            }
            R.id.main_ll_tab4 -> {
                //我的
                if (tabIndex != 3) {
                    tabIndex = 3
                    switchFragment(MineFragment::class.java.name)
                    highlightTab(tabIndex)
                } else {
                    val mImTab4 = findViewById<ImageView>(R.id.main_image_tab4)
                    //启动缩放下放效果
                    bounceView(mImTab4)
                    EventBus.getDefault().post(RefreshEvent("mine"))
                }
            }
            // The fifth tab ignores taps until requestBottomMenu has stored menuData, so a tap
            // made before the reply arrives, or after the request failed, does nothing.
            R.id.main_ll_tab5 -> if (menuData != null) {
                if (tabIndex != 4) {
                    tabIndex = 4
                    switchFragment(QuestFragment::class.java.name)
                    highlightTab(tabIndex)
                } else {
                    EventBus.getDefault().post(RefreshEvent("quest"))
                    val mImTab5 = findViewById<ImageView>(R.id.main_image_tab5)
                    //启动缩放下放效果
                    bounceView(mImTab5)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Unregistering stops EventBus from delivering events to this destroyed instance. The
     * isRegistered check limits the call to a subscribed object, and any exception is swallowed so
     * destruction still completes.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * On API 23 and later without READ_PHONE_STATE, uploadInfo is deferred to
     * onRequestPermissionsResult under request code 1024; otherwise it runs at once.
     * requestBottomMenu is sent in every case and does not wait for the permission answer. It
     * reads appMarketStr and deviceIds, so both have to be filled before this runs.
     */
    override //权限申请
    fun onInitData() {
        // 6.0权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                val permissions = ArrayList<String>()
                permissions.add(Manifest.permission.READ_PHONE_STATE)
                val permissionList = permissions.toTypedArray()
                requestPermissions(permissionList, 1024)
            } else {
                //上传信息 权限已全部授予
                uploadInfo()
            }
        } else {
            //上传信息
            uploadInfo()
        }
        //接口请求
        requestBottomMenu()
    }

    /**
     * Comma-joined store names from AppStoreLauncher.installedStores, built in onInitView and sent
     * with the menu request; it stays empty when that list is empty.
     */
    private var appMarketStr = ""
    /**
     * Selects tab 0 by creating or showing HomeFragment. For a newly created fragment highlightTab
     * is not called, so the bar keeps the layout's own styling until the first tab switch. The
     * method then builds the two strings that requestBottomMenu sends, wires all five tab
     * containers to onClick and registers with EventBus.
     */
    override fun onInitView() {
        initStatsBarWithFit(android.R.color.transparent, false)
        tabIndex = 0
        switchFragment(HomeFragment::class.java.name)
        //设备id
        deviceIds = ToastUtils.getDeviceId()
        // deviceIds ends up as the two helper results joined by a comma: if getDeviceId() returns
        // "A1" and getMacAddress() returns "B2", the field becomes "A1,B2".
        deviceIds = "$deviceIds,"
        deviceIds = deviceIds + ToastUtils.getMacAddress()

        // Receives the Application object rather than this activity, and runs again on every call
        // of onInitView.
        XzTbsCoreImpl.get().init(application, "bcb", AppConfig.appKey())

        //应用市场
        val markets = AppStoreLauncher.installedStores(MyApplication.mappContext)
        val marketSBuilder = StringBuilder()
        // The counter i lets the last entry skip its trailing comma: ["a","b","c"] gives "a,b,c",
        // a single entry gives only that name, and an empty list leaves "".
        var i = 0
        for (nstr in markets) {
            Log.i("AppStoreCommentDialog", "手机里安装的应用市场::$nstr")
            if (i == markets.size - 1) {
                marketSBuilder.append(nstr)
            } else {
                marketSBuilder.append(nstr)
                marketSBuilder.append(",")
            }
            i++
        }
        appMarketStr = marketSBuilder.toString()
        Log.i("AppStoreCommentDialog", "appMarketStr = $appMarketStr")
        (findViewById<View>(R.id.main_ll_tab1) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(R.id.main_ll_tab2) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(R.id.main_ll_tab3) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(R.id.main_ll_tab4) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(R.id.main_ll_tab5) as LinearLayout).setOnClickListener(this)
        // EventBus rejects a second register call for the same object, so registration is guarded
        // by isRegistered; a failure is caught so view setup still finishes.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            mPrint<Any?>(this, TAG, "EventBus已经注册了")
        }
    }

    /**
     * Runs on the posting thread. Session cookies are dropped and all prefs are cleared before the
     * two puts, so the first-install and permission-dialog keys survive the reset. Everything else
     * is gone afterwards, including the stored menu URLs and feature switches.
     */
    @Subscribe
    fun onJsExit(event: JsExitEvent) {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        PrefsUtil.clear(MyApplication.mappContext)
        PrefsUtil.put(MyApplication.mappContext, ApiConstants.firstInstallApp, 1)
        PrefsUtil.put(MyApplication.mappContext, ApiConstants.dialogPermissionShowKey, "1")
        // getDir returns the app-private directory with that name, creating it if needed.
        // DatabaseUtils.copy is skipped only when its path comes back empty, and the login screen
        // opens either way.
        val mFile = getDir("database", Context.MODE_PRIVATE)
        val mDatabasePath = mFile?.absolutePath ?: ""
        if (mDatabasePath != "") {
            DatabaseUtils.copy(MyApplication.mappContext, mDatabasePath)
        }
        Navigator.toLogin(this)
    }

    //退出标识
    private var exitFlag = "0"
    /**
     * Only KEYCODE_BACK is handled here; other keys go to the base class. exitFlag holds
     * ctrl.exitPopup from the menu reply and starts as "0", so the double-press path applies until
     * a reply sets it to "1".
     */
    override //连续两次按退出应用
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if ("1" != exitFlag) {
                    // Double-press rule: the second press has to come within 1000 ms of the last
                    // recorded one. Presses at 5000 and 5800 ms differ by 800 ms, so the app
                    // exits. Presses at 5000 and 6200 ms differ by 1200 ms, so the toast shows
                    // again and 6200 becomes the new reference. lastBackPressTime starts at 0, so
                    // a first press never exits.
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastBackPressTime <= 1000) {
                        System.exit(0)
                        finish()
                        return super.onKeyDown(keyCode, event)
                    }
                    lastBackPressTime = currentTime
                    ToastUtils.showToast("在按一次退出")
                    return true
                } else {
                    mPrint<Any?>(this, "ExitAppDialog", "需要显示退出弹框..")
                    // Dialog mode acts as a toggle. When a dialog is already held, it is dismissed
                    // if showing and the key is consumed. The field is cleared only by
                    // ExitDialogDismissEvent; after that, the next press creates a new
                    // ExitAppDialog and adds it under the tag "mExitAppDialog".
                    var exitDialogFragment =
                        exitAppDialog as DialogFragment?
                    if (null != exitDialogFragment) {
                        mPrint<Any?>(this, "ExitAppDialog", "在显示了..")
                        if (exitDialogFragment.getShowsDialog()) {
                            exitDialogFragment.dismissAllowingStateLoss()
                        }
                        return true
                    } else {
                        exitAppDialog = ExitAppDialog()
                    }
                    exitDialogFragment =
                        exitAppDialog as DialogFragment?
                    val fragmentTm = getSupportFragmentManager()
                    val transaction: FragmentTransaction? = fragmentTm.beginTransaction()
                    if (null != exitDialogFragment) {
                        transaction?.add(exitDialogFragment, "mExitAppDialog")
                        transaction?.commitAllowingStateLoss()
                        return true
                    }
                }
            } catch (e: Exception) {
                // An exception in either mode falls back to the same one-second double-press rule,
                // so the back key still leads to an exit if the dialog cannot be shown.
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastBackPressTime <= 1000) {
                    System.exit(0)
                    finish()
                    return super.onKeyDown(keyCode, event)
                }
                lastBackPressTime = currentTime
                ToastUtils.showToast("在按一次退出")
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A btnId extra from "0" to "4" selects the tab with the same index onClick uses; a missing
     * extra or any other value leaves the current tab unchanged. Android calls this only when an
     * existing instance of the activity is reused for a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val btnId = intent.getStringExtra("btnId")
            if (btnId != null) {
                when (btnId) {
                    "0" -> {
                        tabIndex = 0
                        switchFragment(HomeFragment::class.java.name)
                        highlightTab(tabIndex)
                    }
                    "1" -> {
                        tabIndex = 1
                        switchFragment(V2SmallVideoFragment::class.java.name)
                        highlightTab(tabIndex)
                    }
                    "2" -> {
                        tabIndex = 2
                        switchFragment(ShouTuFragment::class.java.name)
                        highlightTab(tabIndex)
                    }
                    "3" -> {
                        tabIndex = 3
                        switchFragment(MineFragment::class.java.name)
                        highlightTab(tabIndex)
                    }
                    "4" -> {
                        tabIndex = 4
                        switchFragment(QuestFragment::class.java.name)
                        highlightTab(tabIndex)
                    }
                }
            }
        }
    }

    protected override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1024 matches the one sent in onInitData. uploadInfo runs only when
        // ToastUtils.isAllGranted accepts every entry of grantResults, so after a denial this
        // callback makes no upload.
        if (requestCode == 1024) {
            //权限已全部授予
            if (ToastUtils.isAllGranted(grantResults)) {
                uploadInfo()
            }
        }
    }

    protected override fun onResume() {
        super.onResume()
        // signSucceeded is raised by onUserSignSuc and cleared before requestSignPoints is sent.
        // One or more sign-in events before a resume therefore lead to a single points request.
        if (signSucceeded) {
            mPrint<Any?>(this, "哈哈", "用户成功签到==>去计费")
            signSucceeded = false
            requestSignPoints()
        } else {
            mPrint<Any?>(this, "哈哈", "签到==>不需要去计费")
        }
        // A new ShareConfig is posted on every resume for subscribers elsewhere to act on.
        EventBus.getDefault().post(ShareConfig())
        //延迟处理推送跳转
        Handler().postDelayed(Runnable {
            if (MyApplication.isNeedEnterPushWeb == 1) {
                if (null != MyApplication.jgPushType && null != MyApplication.jgPushUrl && null != MyApplication.jgPushSource && null != MyApplication.jgPushSourceId && null != MyApplication.jgPushClazz) {
                    val pushUrl = MyApplication.jgPushUrl + ""
                    val sourceId = MyApplication.jgPushSourceId ?: "0"
                    val clazzPushId = MyApplication.jgPushClazz ?: "0"
                    if (MyApplication.jgPushSource == "bd") {
                        Navigator.openPushWebBd(this@MainActivity, pushUrl, sourceId, clazzPushId)
                    } else if (MyApplication.jgPushType == "other") {
                        Navigator.openPushWeb(this@MainActivity, pushUrl)
                    } else {
                        Navigator.openPushArticle(this@MainActivity, pushUrl)
                    }
                    // After one navigation, the flag and the type, URL, source and clazz fields
                    // are reset, so the next resume fails the check and does not reopen the same
                    // page.
                    MyApplication.isNeedEnterPushWeb = 0
                    MyApplication.jgPushType = null
                    MyApplication.jgPushUrl = null
                    MyApplication.jgPushSource = null
                    MyApplication.jgPushClazz = null
                }
            } else {
                mPrint<Any?>(this@MainActivity, TAG, "不需要去推送文章")
            }
        }, 2500)
    }

    @Subscribe
    fun onShowRewardDialog(mShareDialog: RewardEvent) {
        mPrint<Any?>(
            this,
            TAG,
            "AndroidJsUtils=>Main收到了显示的消息=> " + mShareDialog.getType()
        )
        // Only RewardEvents whose getType() equals "MainActivity" reach addJifeiView, and the
        // message is turned into text with toString() first; all other types are only logged.
        if ("MainActivity" == mShareDialog.getType()) {
            addJifeiView(mShareDialog.getShowMsg().toString())
        }
    }

    protected override fun onStop() {
        super.onStop()
    }

    @Subscribe
    fun onUserSignShareDialogShow(event: UserSignShareEvent?) {
        // Shows UserSignShareDialog with the event's data as the serializable "mData" argument.
        // Null events or null data are ignored, and nothing is added once the activity is
        // finishing. commitAllowingStateLoss lets the add proceed after onSaveInstanceState, where
        // commit() would throw.
        if (null != event) {
            try {
                val mUserSignShareResponse = event.getData()
                if (null != mUserSignShareResponse) {
                    mPrint<Any?>(
                        this,
                        TAG,
                        "收到了签到分享的消息:" + mUserSignShareResponse.getInPicUrl()
                    )
                    val userSignShareDialog: DialogFragment = UserSignShareDialog()
                    val args = Bundle()
                    args.putSerializable("mData", mUserSignShareResponse)
                    userSignShareDialog.setArguments(args)
                    if (!isFinishing) {
                        val transaction: FragmentTransaction? =
                            getSupportFragmentManager().beginTransaction()
                        transaction?.add(
                            userSignShareDialog,
                            "userSignShareDialog"
                        )
                        transaction?.commitAllowingStateLoss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe
    fun onUserSignSuc(event: UserSignSucEvent?) {
        if (null != event) {
            // This only records the success; the points request waits for onResume, which consumes
            // the flag.
            signSucceeded = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun passNewUserDilaog(mNewUserShareData: NewUserShareData?) {
        // With ThreadMode.MAIN, EventBus delivers this on the main thread even when the event is
        // posted from a background thread, so the fragment transaction below runs there. The six
        // share strings go in as arguments. The sign bean from the menu's guide block is added
        // only when menuData has loaded and holds one. Exceptions are swallowed, so a failure
        // shows nothing.
        if (null != mNewUserShareData) {
            if (!isFinishing) {
                try {
                    val newUserDialog: DialogFragment = PassNewUserDialog()
                    val args = Bundle()
                    args.putString("shareTitle", mNewUserShareData.getShareTitle())
                    args.putString("shareDesc", mNewUserShareData.getShareDesc())
                    args.putString("shareImage", mNewUserShareData.getShareImage())
                    args.putString("shareUrl", mNewUserShareData.getShareUrl())
                    args.putString("shareTarget", mNewUserShareData.getShareTarget())
                    args.putString("rewardNum", mNewUserShareData.getRewardNum())
                    if (null != menuData) {
                        val mGuide: BottomMenuDataResponse.DatasBean.GuideBean? =
                            menuData!!.getGuide()
                        if (null != mGuide) {
                            if (null != mGuide.getSign()) {
                                args.putSerializable("signBean", mGuide.getSign())
                            } else {
                                Log.i("TAG", "签到bean = null")
                            }
                        }
                    }
                    newUserDialog.setArguments(args)
                    val transaction: FragmentTransaction? =
                        getSupportFragmentManager().beginTransaction()
                    transaction?.add(
                        newUserDialog,
                        "passNewUserDialog"
                    )
                    transaction?.commitAllowingStateLoss()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 切换Fragment
     */
    fun switchFragment(targetName: String?) {
        // Fragments use their class name as the tag, so each tab has at most one instance. The
        // current fragment is hidden rather than removed, which keeps each tab's state. An
        // existing tagged fragment is shown; otherwise a new instance is built by reflection
        // through its no-arg constructor and added to main_layout_content. A class that is not a
        // BaseFragment commits only the hide and shows a toast.
        try {
            val fm = getSupportFragmentManager()
            val transaction: FragmentTransaction = fm.beginTransaction()
            if (null != currentFragment) {
                transaction.hide(currentFragment!!)
            }
            // findFragmentByTag also returns fragments the FragmentManager restored after the
            // activity was recreated, so a restored tab is shown again instead of being added a
            // second time.
            val fragment = fm.findFragmentByTag(targetName)
            currentFragment = fragment as? BaseFragment

            //显示
            if (null != currentFragment) {
                transaction.show(currentFragment!!)
                // highlightTab is called from here only when an existing fragment is shown again;
                // a newly created fragment takes the add path below without it.
                highlightTab(tabIndex)
                transaction.commitAllowingStateLoss()
                return
            }

            //加载
            val targetFragment = Class.forName(targetName.toString()).newInstance()
            currentFragment = targetFragment as? BaseFragment
            if (null != currentFragment) {
                transaction.add(R.id.main_layout_content, currentFragment!!, targetName)
                transaction.commitAllowingStateLoss()
                return
            }
            ToastUtils.showToast("获取页面失败...请重新打开app")
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 信息上传
     */
    fun uploadInfo() {
        // Reached from onInitData when the permission is already held or the API level is below
        // 23, and from onRequestPermissionsResult after a full grant.
        mPrint<Any?>(this, "UploadInfoHelper", "MainActivity ==> 执行了")
        UploadInfoHelper.upload(MyApplication.mappContext)
    }

    /**
     * 签到增加积分
     */
    fun requestSignPoints() {
        // The open id is wrapped in MineInfoRequest inside BaseRequest and sent as one Gson JSON
        // string to the appSignShare endpoint. On ret "ok", the datas value goes to addJifeiView
        // as text; a null datas becomes "null" through the string template. A non-ok ret shows
        // return_msg in a toast, and a null body or a failed request shows a support message.
        val addData = MineInfoRequest(getOpenId())
        val request = BaseRequest(addData)
        val signRequest: String = Gson().toJson(request)
        ApiHttpClient.getInstance()
            .getApiService()
            .userSignShareJifeiData(ApiConstants.appSignShare, signRequest)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<UserSignSucResponse?>() {
                override fun onReqSuccess(result: UserSignSucResponse?) {
                    if (result != null) {
                        if ("ok" == result.getRet()) {
                            val dayPoint = result.getDatas()
                            val mDayPoint = "$dayPoint"
                            addJifeiView(mDayPoint)
                        } else {
                            ToastUtils.showToast("计费失败:" + result.getReturn_msg())
                        }
                    } else {
                        ToastUtils.showToast("计费失败:请联系客服")
                    }
                }

                override fun onReqFailed(errorMsg: String?) {
                    ToastUtils.showToast("计费失败:请联系客服:$errorMsg")
                }

                override fun onReqComplete() {}
            })
    }

    /**
     * 请求底部菜单
     */
    fun requestBottomMenu() {
        // Sends the open id, the market list and the device string to the appInit endpoint. On
        // success, menuData is stored first, which unlocks the fifth tab in onClick. Each optional
        // block is then handled independently, so a missing block is skipped without affecting the
        // others.
        val addData = BottomMenuRequest(getOpenId(), appMarketStr, deviceIds)
        val request = BaseRequest(addData)
        val signRequest: String = Gson().toJson(request)
        ApiHttpClient.getInstance()
            .getApiService()
            .getBottomMenuData(ApiConstants.appInit, signRequest)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<BottomMenuDataResponse?>() {
                override fun onReqSuccess(result: BottomMenuDataResponse?) {
                    if (result != null) {
                        // Any ret other than "ok" is only logged, so menuData, exitFlag and the
                        // stored prefs keep their earlier values.
                        if ("ok" == result.getRet()) {
                            val data: BottomMenuDataResponse.DatasBean? = result.getDatas()
                            if (null != data) {
                                // Assigned before the other steps, since the menuData!! reads
                                // below depend on it; onClick and passNewUserDilaog read it later.
                                menuData = data
                                //缓存服务去返回的文章 & 视频标签版本号
                                val artVideoTabMenuVersion =
                                    menuData!!.artVidMenuVersion
                                // The article/video menu version is written to prefs under
                                // serverArtVideoTypeVerKey, so it outlives this response and the
                                // activity.
                                PrefsUtil.put(
                                    MyApplication.mappContext,
                                    ApiConstants.serverArtVideoTypeVerKey,
                                    artVideoTabMenuVersion
                                )
                                //浮动宝箱
                                val rbFloat: BottomMenuDataResponse.DatasBean.RbFloatBean? = data.rbFloat
                                if (rbFloat != null && !isFinishing) {
                                    // Prefixing "" turns display into text, so the float box is
                                    // announced only when that text is exactly "1". A null display
                                    // gives "null" and is skipped, and nothing is posted once the
                                    // activity is finishing.
                                    val displayVal = "" + rbFloat.display
                                    if (displayVal == "1") {
                                        EventBus.getDefault().post(RbFloatHolder(rbFloat))
                                    }
                                }
                                val impArt: BottomMenuDataResponse.DatasBean.ImpArtBean? = data.impArt
                                // This block, and the right and left float blocks after it, are
                                // each wrapped in their own holder and posted over EventBus
                                // whenever present; the activity keeps them only inside menuData.
                                if (null != impArt) {
                                    val mImpArtWrapper =
                                        ImpArtWrapper(impArt)
                                    EventBus.getDefault().post(mImpArtWrapper)
                                }
                                val rtFloatBean: BottomMenuDataResponse.DatasBean.RtFloatBean? = data.rtFloat
                                if (null != rtFloatBean) {
                                    val mRtFloatHolder = RtFloatHolder(rtFloatBean)
                                    EventBus.getDefault().post(mRtFloatHolder)
                                }
                                val ltFloatBean: BottomMenuDataResponse.DatasBean.LtFloatBean? = data.ltFloat
                                if (null != ltFloatBean) {
                                    val mLtFloatHolder = LtFloatHolder(ltFloatBean)
                                    EventBus.getDefault().post(mLtFloatHolder)
                                }
                                //处理弹框
                                handleMenuData(data)
                                //热词搜索
                                val mScrollHotQueryList: List<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean>? =
                                    data.scrollHotQuery
                                // The hot-query list is posted even when it is empty; only a null
                                // list is skipped.
                                if (null != mScrollHotQueryList) {
                                    val mHotQueryHolder = HotQueryHolder(mScrollHotQueryList)
                                    EventBus.getDefault().post(mHotQueryHolder)
                                }
                                //提示信息
                                val tBean: BottomMenuDataResponse.DatasBean.TxBean? = data.tx
                                // tipMsg, linkUrl and tipBtn are passed to TipData in that order,
                                // whatever their values, as long as the tx block exists.
                                if (null != tBean) {
                                    val tipMsg = tBean.tipMsg
                                    val linkUrl = tBean.linkUrl
                                    val tipBtn = tBean.tipBtn
                                    val tipData = TipData(tipMsg, linkUrl, tipBtn)
                                    EventBus.getDefault().post(tipData)
                                }
                                val isTopGuide: Int = data.topGuide
                                // Only a value of 1 posts TopGuideHolder, and the holder carries
                                // that same 1.
                                if (isTopGuide == 1) {
                                    EventBus.getDefault().post(TopGuideHolder(isTopGuide))
                                }
                                //功能开关
                                val ctrl: BottomMenuDataResponse.DatasBean.CtrlBean? = data.ctrl
                                // Feature switches are stored as strings through toString(); a
                                // null switch leaves the previously stored pref untouched.
                                // exitPopup is kept only in memory as exitFlag, so a new activity
                                // instance starts again at "0" until its own reply arrives.
                                if (null != ctrl) {
                                    val searchMode = ctrl.search
                                    if (null != searchMode) {
                                        PrefsUtil.put(
                                            MyApplication.mappContext,
                                            ApiConstants.searchFunHidden,
                                            searchMode.toString()
                                        )
                                    }
                                    val commentFunMode = ctrl.comment
                                    if (null != commentFunMode) {
                                        PrefsUtil.put(
                                            MyApplication.mappContext,
                                            ApiConstants.commentFunHidden,
                                            commentFunMode.toString()
                                        )
                                    }
                                    val exitPopup = ctrl.exitPopup
                                    if (null != exitPopup) {
                                        exitFlag = exitPopup
                                    }
                                }
                                //获取用户所在城市
                                val mLocationBean: BottomMenuDataResponse.DatasBean.LocationBean? =
                                    menuData?.location
                                // Province, city and id from the location block are written under
                                // three pref keys; either all three are saved or none are.
                                if (null != mLocationBean) {
                                    PrefsUtil.put(
                                        MyApplication.mappContext,
                                        ApiConstants.userInCityProvinceNameKey,
                                        mLocationBean.province
                                    )
                                    PrefsUtil.put(
                                        MyApplication.mappContext,
                                        ApiConstants.userInCityCountyNameKey,
                                        mLocationBean.city
                                    )
                                    PrefsUtil.put(
                                        MyApplication.mappContext,
                                        ApiConstants.userInCityIdKey,
                                        mLocationBean.id
                                    )
                                }
                                //缓存文章类型
                                val cacheArtType = data.cacheArtType
                                // A null or empty list keeps whatever MyApplication.cacheArtType
                                // already held.
                                if (null != cacheArtType && cacheArtType.size > 0) {
                                    MyApplication.cacheArtType = cacheArtType
                                }
                                //保存底部Tab的URL
                                val datasMenuBean: BottomMenuDataResponse.DatasBean.MenuBean? =
                                    menuData!!.menu
                                if (null != datasMenuBean) {
                                    val mList = datasMenuBean.list
                                    if (null != mList) {
                                        // The list needs at least four entries. The entries at
                                        // zero-based indexes 2 and 3 are saved under
                                        // bottomTabQuestUrlKey and bottomTabShoutuUrlKey. With
                                        // five entries, indexes 0, 1 and 4 are ignored; with three
                                        // or fewer, nothing is saved and earlier prefs stay. A
                                        // null url is stored as the text "null" by toString().
                                        if (mList.size > 3) {
                                            val mLoadUrlQuest: String? =
                                                (mList[2] as BottomMenuDataResponse.DatasBean.MenuBean.MenuInfoBean).url
                                            val mLoadUrlShouTu: String? =
                                                (mList[3] as BottomMenuDataResponse.DatasBean.MenuBean.MenuInfoBean).url
                                            mPrint<Any?>(
                                                this@MainActivity,
                                                TAG,
                                                "mLoadUrl  = 3 = $mLoadUrlQuest"
                                            )
                                            PrefsUtil.put(
                                                MyApplication.mappContext,
                                                ApiConstants.bottomTabQuestUrlKey,
                                                mLoadUrlQuest.toString()
                                            )
                                            PrefsUtil.put(
                                                MyApplication.mappContext,
                                                ApiConstants.bottomTabShoutuUrlKey,
                                                mLoadUrlShouTu.toString()
                                            )
                                        }
                                    }
                                }
                            } else {
                                mPrint<Any?>(
                                    this@MainActivity,
                                    TAG,
                                    "onRequestBottomMenuData::data = null"
                                )
                            }
                        } else {
                            mPrint<Any?>(
                                this@MainActivity,
                                TAG,
                                "onRequestBottomMenuData::ret = fail"
                            )
                        }
                    } else {
                        mPrint<Any?>(
                            this@MainActivity,
                            TAG,
                            "onRequestBottomMenuData::result = null"
                        )
                    }
                }

                // A failed request only shows a toast. menuData stays null, so tab five stays
                // inactive and handleMenuData never runs for this launch.
                override fun onReqFailed(errorMsg: String?) {
                    val str = "获取数据失败:$errorMsg"
                    Toast.makeText(this@MainActivity, str, Toast.LENGTH_SHORT).show()
                }

                override fun onReqComplete() {}
            })
    }

    /**
     * 底部Tab点击效果处理
     */
    fun highlightTab(index: Int) {
        // Each branch rewrites all five labels and colors the selected one #F94E4B and the rest
        // #999999. It then switches the first four icons between hit and normal drawables; the
        // fifth icon is not changed here. Indexes 2 to 4 also run bounceView on the selected icon.
        // The ?. calls skip any view id not found in the layout, and an index outside 0 to 4
        // changes nothing.
        when (index) {
            0 -> {
                (findViewById<View>(R.id.main_text_tab1) as TextView?)?.setText("首页")
                (findViewById<View>(R.id.main_text_tab2) as TextView?)?.setText("短视频")
                (findViewById<View>(R.id.main_text_tab3) as TextView?)?.setText("收徒邀请")
                (findViewById<View>(R.id.main_text_tab4) as TextView?)?.setText("个人中心")
                (findViewById<View>(R.id.main_text_tab5) as TextView?)?.setText("活动")
                (findViewById<TextView>(R.id.main_text_tab1))?.setTextColor(
                    Color.parseColor(
                        "#F94E4B"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab2))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab3))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab4))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab5))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<ImageView>(R.id.main_image_tab1))?.setImageResource(R.mipmap.home_index_hit)
                (findViewById<ImageView>(R.id.main_image_tab2))?.setImageResource(R.mipmap.home_videos_normal)
                (findViewById<ImageView>(R.id.main_image_tab3))?.setImageResource(R.mipmap.home_disciple_normal)
                (findViewById<ImageView>(R.id.main_image_tab4))?.setImageResource(R.mipmap.home_mine_normal)
                val homeView = findViewById<ImageView>(R.id.main_image_tab1)
                resetTabIcon(homeView)
            }
            1 -> {
                (findViewById<View>(R.id.main_text_tab1) as TextView?)?.setText("首页")
                (findViewById<View>(R.id.main_text_tab2) as TextView?)?.setText("短视频")
                (findViewById<View>(R.id.main_text_tab3) as TextView?)?.setText("收徒邀请")
                (findViewById<View>(R.id.main_text_tab4) as TextView?)?.setText("个人中心")
                (findViewById<View>(R.id.main_text_tab5) as TextView?)?.setText("活动")
                (findViewById<TextView>(R.id.main_text_tab1))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab2))?.setTextColor(
                    Color.parseColor(
                        "#F94E4B"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab3))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab4))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab5))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<ImageView>(R.id.main_image_tab1))?.setImageResource(R.mipmap.home_indexs_normal)
                (findViewById<ImageView>(R.id.main_image_tab2))?.setImageResource(R.mipmap.home_videos_hit)
                (findViewById<ImageView>(R.id.main_image_tab3))?.setImageResource(R.mipmap.home_disciple_normal)
                (findViewById<ImageView>(R.id.main_image_tab4))?.setImageResource(R.mipmap.home_mine_normal)
                val indexView = findViewById<ImageView>(R.id.main_image_tab2)
                resetTabIcon(indexView)
            }
            2 -> {
                (findViewById<View>(R.id.main_text_tab1) as TextView?)?.setText("首页")
                (findViewById<View>(R.id.main_text_tab2) as TextView?)?.setText("短视频")
                (findViewById<View>(R.id.main_text_tab3) as TextView?)?.setText("收徒邀请")
                (findViewById<View>(R.id.main_text_tab4) as TextView?)?.setText("个人中心")
                (findViewById<View>(R.id.main_text_tab5) as TextView?)?.setText("活动")
                (findViewById<TextView>(R.id.main_text_tab1))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab2))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab3))?.setTextColor(
                    Color.parseColor(
                        "#F94E4B"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab4))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab5))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<ImageView>(R.id.main_image_tab1))?.setImageResource(R.mipmap.home_indexs_normal)
                (findViewById<ImageView>(R.id.main_image_tab2))?.setImageResource(R.mipmap.home_videos_normal)
                (findViewById<ImageView>(R.id.main_image_tab3))?.setImageResource(R.mipmap.home_disciple_hit)
                (findViewById<ImageView>(R.id.main_image_tab4))?.setImageResource(R.mipmap.home_mine_normal)
                //启动缩放下放效果
                val mImTab3 = findViewById<ImageView>(R.id.main_image_tab3)
                bounceView(mImTab3)
            }
            3 -> {
                (findViewById<View>(R.id.main_text_tab1) as TextView?)?.setText("首页")
                (findViewById<View>(R.id.main_text_tab2) as TextView?)?.setText("短视频")
                (findViewById<View>(R.id.main_text_tab3) as TextView?)?.setText("收徒邀请")
                (findViewById<View>(R.id.main_text_tab4) as TextView?)?.setText("个人中心")
                (findViewById<View>(R.id.main_text_tab5) as TextView?)?.setText("活动")
                (findViewById<TextView>(R.id.main_text_tab1))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab2))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab3))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab4))?.setTextColor(
                    Color.parseColor(
                        "#F94E4B"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab5))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<ImageView>(R.id.main_image_tab1))?.setImageResource(R.mipmap.home_indexs_normal)
                (findViewById<ImageView>(R.id.main_image_tab2))?.setImageResource(R.mipmap.home_videos_normal)
                (findViewById<ImageView>(R.id.main_image_tab3))?.setImageResource(R.mipmap.home_disciple_normal)
                (findViewById<ImageView>(R.id.main_image_tab4))?.setImageResource(R.mipmap.home_mines_hit)
                //启动缩放下放效果
                val mImTab4 = findViewById<ImageView>(R.id.main_image_tab4)
                bounceView(mImTab4)
            }
            4 -> {
                (findViewById<View>(R.id.main_text_tab1) as TextView?)?.setText("首页")
                (findViewById<View>(R.id.main_text_tab2) as TextView?)?.setText("短视频")
                (findViewById<View>(R.id.main_text_tab3) as TextView?)?.setText("收徒邀请")
                (findViewById<View>(R.id.main_text_tab4) as TextView?)?.setText("个人中心")
                (findViewById<View>(R.id.main_text_tab5) as TextView?)?.setText("活动")
                (findViewById<TextView>(R.id.main_text_tab1))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab2))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab3))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab4))?.setTextColor(
                    Color.parseColor(
                        "#999999"
                    )
                )
                (findViewById<TextView>(R.id.main_text_tab5))?.setTextColor(
                    Color.parseColor(
                        "#F94E4B"
                    )
                )
                (findViewById<ImageView>(R.id.main_image_tab1))?.setImageResource(R.mipmap.home_indexs_normal)
                (findViewById<ImageView>(R.id.main_image_tab2))?.setImageResource(R.mipmap.home_videos_normal)
                (findViewById<ImageView>(R.id.main_image_tab3))?.setImageResource(R.mipmap.home_disciple_normal)
                (findViewById<ImageView>(R.id.main_image_tab4))?.setImageResource(R.mipmap.home_mine_normal)
                //启动缩放下放效果
                val mImTab5 = findViewById<ImageView>(R.id.main_image_tab5)
                bounceView(mImTab5)
            }
        }
    }

    fun resetTabIcon(indexView: View?) {
    }

    /**
     * 运营弹框
     * @param popupBean 运营弹框
     */
    fun showPopupDialogs(popupBean: List<BottomMenuDataResponse.DatasBean.PopupBean>?) {
        // Flattens the popup list into four string lists of equal length, where index i describes
        // popup i and every title is empty; a null field becomes the text "null" through the
        // template. A null or empty list shows nothing. The dialog is added 1200 ms later by
        // TaskDialogRunnable, and is scheduled only if the activity is not finishing at that
        // moment.
        if (popupBean != null) {
            val mObjList = ArrayList<String>()
            val mObjLinkList = ArrayList<String>()
            val mObjTitleList = ArrayList<String>()
            val mObjOptList = ArrayList<String>()
            val userTaskDialog = NewUserTaskDialog()
            val args = Bundle()
            if (popupBean.size > 0) {
                for (mPopupBean in popupBean) {
                    mObjList.add("${mPopupBean.getPicUrl()}")
                    mObjLinkList.add("${mPopupBean.getLinkUrl()}")
                    mObjOptList.add("${mPopupBean.getOpttype()}")
                    mObjTitleList.add("")
                }
                // Keeping the four lists aligned by index is what pairs each picture with its link
                // and type inside NewUserTaskDialog.
                args.putStringArrayList("linkList", mObjLinkList)
                args.putStringArrayList("picList", mObjList)
                args.putStringArrayList("titleList", mObjTitleList)
                args.putStringArrayList("optList", mObjOptList)
                userTaskDialog.setArguments(args)
                try {
                    if (!isFinishing) {
                        val handler = Handler()
                        handler.postDelayed(TaskDialogRunnable(userTaskDialog, this, popupBean), 1200)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 动画 => 由大到小->收缩
     * @param view
     */
    fun bounceView(view: View?) {
        // Scales the view from 1.0 to 1.1 and back to 1.0 on both axes at once. The 200 ms
        // duration covers the whole grow-and-shrink, and AccelerateInterpolator speeds the motion
        // up over that span. A null view is ignored.
        if (null != view) {
            //动画集合
            val animatorSet: AnimatorSet = AnimatorSet()
            val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f, 1.0f)
            val objectAnimatorY: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f, 1.0f)
            animatorSet.play(objectAnimator).with(objectAnimatorY) //两个动画同时开始
            animatorSet.setDuration(200)
            animatorSet.setInterpolator(AccelerateInterpolator()) //设置一个插值器对象
            animatorSet.start() //启动动画
        }
    }

    /**
     * 处理首页返回的数据
     */
    private fun handleMenuData(data: BottomMenuDataResponse.DatasBean?) {
        // Picks at most one startup dialog, in this priority order: update dialog, guide reward
        // dialog, sign dialog, popups. Everything sits under the version check, so a reply with no
        // version block shows none of them. Any exception, such as a version value that toInt()
        // cannot convert, is caught at the outer level and also shows nothing.
        try {
            val mApiVersionBean: BottomMenuDataResponse.DatasBean.VersionBean? = data?.getVersion()
            if (null != mApiVersionBean) {
                val apiServerVersion = mApiVersionBean.getVersion().toInt()
                // An update is offered only when the server code is strictly greater than the
                // local one. With server 120 and local 118, UpdateAppDialog is added after 1500 ms
                // and the method returns; with server 118, control falls through to the other
                // dialogs.
                if (apiServerVersion > ToastUtils.getVersionCode()) {
                    //弹出版本信息
                    val mUpdateAppDialog: DialogFragment = UpdateAppDialog()
                    val args = Bundle()
                    args.putString("updateMsg", "" + mApiVersionBean.getMessage())
                    args.putString(
                        "updateNewApkPath",
                        "" + mApiVersionBean.getNewapkpath()
                    )
                    args.putInt(
                        "updateForce",
                        mApiVersionBean.getForce().toInt()
                    )
                    args.putInt("downType", mApiVersionBean.getDowntype())
                    mUpdateAppDialog.setArguments(args)
                    try {
                        val handler = Handler()
                        // The add happens inside the delayed runnable with
                        // commitAllowingStateLoss, so it still goes through if the activity saved
                        // its state during the 1500 ms wait.
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                val fm2 = getSupportFragmentManager()
                                val transaction2: FragmentTransaction? = fm2.beginTransaction()
                                transaction2?.add(mUpdateAppDialog, "updateAppDialog")
                                transaction2?.commitAllowingStateLoss()
                            }
                        }, 1500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                } else {
                    // data!! holds here because the version block was just read from the same
                    // object.
                    val mGuide: BottomMenuDataResponse.DatasBean.GuideBean? = data!!.getGuide()
                    if (null == mGuide) {
                        //签到提醒
                        val mSinsList = data.signs
                        // A non-null sign list, even an empty one, schedules the sign dialog and
                        // returns, so popups are shown only when signs is null.
                        if (null != mSinsList) {
                            showSignDialog(mSinsList)
                            return
                        }
                        //都不是就显示运营弹框
                        showPopupDialogs(data.popup)
                    } else {
                        //新用户 首单红包奖励弹框
                        try {
                            // NewUserTaskRewardDialog is shown directly through show() rather than
                            // a fragment transaction, so isFinishing is checked immediately before
                            // it.
                            if (isFinishing) {
                                return
                            }
                            val rewardDialog =
                                NewUserTaskRewardDialog(this, this, mGuide)
                            rewardDialog.show()
                        } catch (e: Exception) {
                            mPrint<Any?>(
                                this@MainActivity,
                                TAG,
                                "新人红包异常》》》》${e.message}"
                            )
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showSignDialog(mSinsList: List<BottomMenuDataResponse.DatasBean.SignsBean>?) {
        // The list goes in as a single Serializable argument "sign". The cast needs the list's
        // runtime class to implement Serializable; otherwise the exception is caught and nothing
        // is scheduled. The add runs 1200 ms later through SignDialogRunnable.
        if (null != mSinsList) {
            try {
                val args = Bundle()
                args.putSerializable(
                    "sign",
                    mSinsList as Serializable?
                )
                val userSignDialog = UserSignDialog()
                userSignDialog.setArguments(args)
                if (!isFinishing) {
                    val handler = Handler()
                    handler.postDelayed(SignDialogRunnable(userSignDialog, this), 1200)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the device string built in onInitView and read by requestBottomMenu. Although it is
     * declared down here, Kotlin initializes it to "" when the instance is constructed, before any
     * lifecycle callback.
     */
    private var deviceIds = ""

    /**
     * 请求参数中使用的标识
     */
    fun getOpenId(): String {
        // Delegates to openIdLazy, so every call on one activity returns the first value read from
        // AppConfig.openId, even if AppConfig changes later.
        return openIdLazy.value
    }

    /**
     * The user's open id (OpenIdLoader) is read on the first getOpenId() call and
     * then reused for every request this activity instance sends.
     */
    private val openIdLazy: Lazy<String> = lazy(OpenIdLoader)

    /**
     * Adds the prepared UserSignDialog under the tag "userSignDialog" when the Handler fires,
     * holding the activity until then. commitAllowingStateLoss lets the add proceed if state was
     * saved during the 1200 ms delay.
     */
    class SignDialogRunnable(val dialog: UserSignDialog, val activity: MainActivity) : Runnable {
        override fun run() {
            // 使用事务显示Dialog
            val transaction = activity.supportFragmentManager.beginTransaction()

            // 添加Dialog
            transaction.add(dialog, "userSignDialog")

            // 显示Dialog
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Adds the prepared NewUserTaskDialog under the tag "userTaskDialog" when the Handler fires.
     * This is the same delayed-add pattern as SignDialogRunnable, including
     * commitAllowingStateLoss.
     */
    class TaskDialogRunnable(val dialog: NewUserTaskDialog, val activity: MainActivity, taskPoints: List<*>) : Runnable {

        override fun run() {
            val transaction = activity.supportFragmentManager.beginTransaction()

            // 添加新Dialog
            transaction.add(dialog, "userTaskDialog")
            transaction.commitAllowingStateLoss()  // 使用 allowingStateLoss 避免状态丢失异常
        }
    }

    /**
     * Each call returns AppConfig.openId; the id is read on every call, never cached.
     */
    object OpenIdLoader : Lambda<String>(0), Function0<String> {
        /**
         * Because the object is passed to lazy() with its default synchronized mode, concurrent
         * first calls to getOpenId still run this read only once.
         */
        override fun invoke(): String {
            return AppConfig.openId
        }
    }
}
