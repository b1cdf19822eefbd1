/*
 * Calls onLazyLoadData from both setUserVisibleHint and onResume, because either can be the later
 * of the two conditions to become true. The firstLoad flag, changed only through setFirstLoadData,
 * is what stops repeat loads.
 */
package com.lorbetec.base

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Fragment 基类: 懒加载. 页面可见 (已 resume 且 userVisibleHint 为 true) 且尚未加载时调用 onLazyLoadData;
 * 子类在其中 setFirstLoadData(true), 在 onDestroyView 中 setFirstLoadData(false) 以便视图重建后再加载
 */
open class BaseFragment : Fragment() {

    private var firstLoad = false

    private var viewCache: HashMap<Int, View>? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadIfVisible()
    }

    override fun onResume() {
        super.onResume()
        lazyLoadIfVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views cached from the destroyed view must not be returned once the view is recreated.
        `_$_clearFindViewByIdCache`()
    }

    private fun lazyLoadIfVisible() {
        // If a subclass never calls setFirstLoadData(true), every resume while visible runs
        // onLazyLoadData again.
        if (isResumed && userVisibleHint && !firstLoad) {
            onLazyLoadData()
        }
    }

    open fun onLazyLoadData() {
    }

    fun setFirstLoadData(loaded: Boolean) {
        firstLoad = loaded
    }

    /** 状态栏占位 View 的高度设为状态栏高度 */
    fun setStatusBar(view: View) {
        setStatusBarHeight(view)
    }

    fun <T> mPrint(target: T, tag: String?, msg: String?) {
        Log.i(tag, "" + msg)
    }

    open fun `_$_findCachedViewById`(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Looks up through the current view, so before onCreateView or after it is destroyed the
        // result is null and nothing is cached.
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it }
    }

    open fun `_$_clearFindViewByIdCache`() {
        viewCache?.clear()
    }
}
