/*
 * Base activity that fixes the order of creation. onCreate sets the layout id from
 * onInflaterLayout, then calls onInitView and then onInitData, so views exist before data is
 * loaded into them. It also offers status-bar colouring, a status-bar spacer, a centred tip that
 * removes itself, and a per-activity cache of findViewById results.
 */
package com.lorbetec.base

import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * 所有页面的基类: onCreate 中依次调用 onInflaterLayout、onInitView、onInitData
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created on the first cached lookup; maps view id to view.
     */
    private var viewCache: HashMap<Int, View>? = null

    /** 是否支持侧滑返回 */
    protected open val isSupportSwipeBack: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(onInflaterLayout())
        onInitView()
        onInitData()
    }

    protected abstract fun onInflaterLayout(): Int

    protected abstract fun onInitView()

    protected abstract fun onInitData()

    /**
     * 状态栏颜色; darkText 为 true 时状态栏文字为深色. 内容延伸到状态栏下, 由 setStatusBar 的占位 View 留出高度
     */
    @JvmOverloads
    fun initStatsBar(colorRes: Int, darkText: Boolean = true) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
        // LAYOUT_FULLSCREEN lets content draw under the status bar and LAYOUT_STABLE keeps insets
        // steady; the assignment below replaces any earlier systemUiVisibility flags rather than
        // adding to them.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkText) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }

    /** 同 initStatsBar, 内容布局让出状态栏的高度 */
    fun initStatsBarWithFit(colorRes: Int, darkText: Boolean) {
        initStatsBar(colorRes, darkText)
        // Only the first child of the content frame is marked; the safe call does nothing if no
        // layout has been set yet.
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = true
    }

    /** 状态栏占位 View 的高度设为状态栏高度 */
    fun setStatusBar(view: View) {
        setStatusBarHeight(view)
    }

    fun <T> mPrint(target: T, tag: String?, msg: String?) {
        // Logs at info level; the "" + turns a null msg into the text "null" rather than passing
        // null to Log.
        Log.i(tag, "" + msg)
    }

    /** 奖励提示: 页面中间显示 msg 两秒 (可在任何线程调用, 如 JS 桥的线程) */
    fun addJifeiView(msg: String) {
        // Off the main thread the call reposts itself to the UI thread and returns, because views
        // may only be changed there.
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { addJifeiView(msg) }
        val root = window.decorView as ViewGroup
        val tip = TextView(this)
        tip.text = msg
        tip.setTextColor(0xFFFFFFFF.toInt())
        tip.setBackgroundColor(0xCC000000.toInt())
        tip.setPadding(40, 24, 40, 24)
        // Both sizes are WRAP_CONTENT, and the tip is added to the decor view so it sits above the
        // page content.
        root.addView(tip, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        // Each call adds its own view and removes it 2000 ms later, so quick repeated calls stack
        // tips on top of one another.
        tip.postDelayed({ root.removeView(tip) }, 2000)
    }

    open fun `_$_findCachedViewById`(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Null results are not cached, so an id that is missing now is searched again on the next
        // call.
        return cache[id] ?: findViewById<View>(id)?.also { cache[id] = it }
    }

    open fun `_$_clearFindViewByIdCache`() {
        viewCache?.clear()
    }
}

/**
 * Reads the platform's status_bar_height dimen; when no such resource is found the height is 0. A
 * view without layout params gets new ones with MATCH_PARENT width.
 */
internal fun setStatusBarHeight(view: View) {
    val res = view.resources
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    val lp = view.layoutParams ?: ViewGroup.LayoutParams(-1, 0)
    lp.height = if (id > 0) res.getDimensionPixelSize(id) else 0
    view.layoutParams = lp
}
