/*
 * Shows a tabbed video section built from a list of video category titles fetched from the server.
 * When the view is created it sends a JSON request; on success it caches the titles and version in
 * preferences and builds a ViewPager of child pages with a scrolling title indicator bound to it.
 * If the request fails it rebuilds the tabs from the cached list, so tabs still appear after any
 * earlier successful fetch. A popup grid of all categories lets the user jump straight to a tab.
 * mArticleVideoTitleList is the state shared by the pager adapter, the navigator and the popup, so
 * it must be assigned before setupViewPager or showArtTypePopup reads it.
 */
package com.lorbetec.activity.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.PrefsUtil
import app.core.common.ToastUtils
import app.core.listener.ItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorbetec.R
import com.lorbetec.adapter.ArtTypeMorePopAdapter
import com.lorbetec.adapter.TabFragmentPageAdapter
import com.lorbetec.base.BaseFragment
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.MyApplication
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.ArticleVideoTypeRequest
import com.lorbetec.net.response.ArticleVideoTypeResponse
import com.lorbetec.widget.ScaleTransitionPagerTitleView
import java.util.ArrayList
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class VideoFragment : BaseFragment() {
    private val tag = "VideoFragment"
    private val openId by lazy { AppConfig.openId }
    /**
     * Read lazily, so the preference is read only once, at first access in onReqSuccess; later
     * changes to it during this fragment's life are not seen. If no server version is stored, "-1"
     * is used.
     */
    private val serverTypeVersion by lazy {
        PrefsUtil[MyApplication.mappContext,
            ApiConstants.getServerArtVideoTypeVerKey(),
            "-1"]
    }
    /**
     * The defaults differ from serverTypeVersion's, so a missing local version and a missing server version
     * never read as the same value.
     */
    private val localTypeVersion by lazy {
        PrefsUtil[MyApplication.mappContext,
            ApiConstants.getLocalVideoTypeVerKey(),
            "-2"]
    }
    /**
     * Starts empty, so getCount returns 0 and the popup shows only a toast until a load finishes;
     * each load replaces the list rather than changing it.
     */
    private var mArticleVideoTitleList: List<ArticleVideoTypeResponse.DatasBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_video,
            container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBar(requireView().findViewById(R.id.video_fill_statue_bar_view))

        // The layout holds both toolbars; only the video one stays visible in this fragment.
        requireView().findViewById<LinearLayout>(R.id.tool_bar_search_home)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.tool_bar_video_home)?.visibility = View.VISIBLE

        //点击显现更多列表
        requireView().findViewById<ImageView>(R.id.video_image_art_type_more)?.setOnClickListener {
            showArtTypePopup()
        }
        // Called last, after the popup listener is set, so the popup can open while the request is
        // still pending.
        initData()
    }

    //开始加载数据
    fun initData() {
        requestVideoTitles()
    }

    //请求视频栏目标题数据
    private fun requestVideoTitles() {
        // The request carries the user's openId and the fixed type "video"; it is sent as a JSON
        // string, not as form fields.
        val mArtHomeTitleListRequest = BaseRequest(
            ArticleVideoTypeRequest(
                openId, "video"
            )
        )
        val mRequestParams: String = Gson().toJson(mArtHomeTitleListRequest)
        val mApiService = ApiHttpClient.getInstance().apiService
        mApiService.getArticleVideoTitleTypeData(ApiConstants.getArtType(), mRequestParams)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArticleVideoTypeResponse>() {

                override fun onReqSuccess(result: ArticleVideoTypeResponse) {

                    //判断请求状态
                    if (result.ret == "ok") {
                        // A reply with ret "ok" but null datas changes nothing: no toast, no
                        // fallback to the cache, no tabs.
                        if (null != result.datas) {

                            val mSaveToLocalData = Gson().toJson(result.datas)

                            mPrint(this@VideoFragment,tag,"测试本地保存[存进]视频标题::[mSaveToLocalData=$mSaveToLocalData]")

                            /** 保存当前版本到本地 */
                            PrefsUtil.put(MyApplication.mappContext,ApiConstants.getLocalVideoTypeVerKey(), serverTypeVersion)
                            /** 将数据保存到本地，视频标题 */
                            PrefsUtil.put(MyApplication.mappContext,ApiConstants.getLocalVideoTypeKey(), mSaveToLocalData)
                            /** 获取标题分类 */

                            mArticleVideoTitleList = result.datas

                            /**  加载tab */
                            setupViewPager()
                        }

                    } else {
                        ToastUtils.showToast("${result.return_msg}")
                    }
                }

                override fun onReqComplete() {

                }

                override fun onReqFailed(errMsg: String?) {
                    mPrint(this@VideoFragment,tag,"onRequestVideoTypeData::onReqFailed::[errMsg = $errMsg]")

                    // Fallback path: if the cache is missing or cannot be parsed, loadVideoTypes
                    // returns an empty list and only the toast is shown.
                    mArticleVideoTitleList = loadVideoTypes()

                    if (mArticleVideoTitleList.size > 0) {
                        setupViewPager()
                    } else {
                        ToastUtils.showToast("获取视频标题失败: $errMsg")
                    }
                }
            })
    }

    //VP栏目分类
    private fun setupViewPager() {
        try {
            // The reply can arrive after the fragment is detached. Without this check,
            // childFragmentManager would throw; any other exception is caught below and only
            // printed.
            if (isAdded) {
                val mAdapter = TabFragmentPageAdapter(
                    childFragmentManager,
                    mArticleVideoTitleList,
                    1
                )
                view?.findViewById<ViewPager>(R.id.video_vp_content)?.adapter = mAdapter

                val mNavigator = CommonNavigator(context)
                mNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int = mArticleVideoTitleList.size

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        // Uses the fragment's context rather than the context passed in by the
                        // navigator.
                        val titleView = ScaleTransitionPagerTitleView(this@VideoFragment.context)

                        titleView.setNormalColor(Color.parseColor("#999999"))
                        titleView.setSelectedColor(Color.parseColor("#000000"))
                        titleView.text = mArticleVideoTitleList[index].art_typename
                        titleView.setPadding(25, 0, 25, 0)
                        titleView.textSize = 18f
                        // A tap only moves the pager; the binding below then updates the
                        // indicator.
                        titleView.setOnClickListener {
                            this@VideoFragment.view?.findViewById<ViewPager>(R.id.video_vp_content)
                                ?.setCurrentItem(index)
                        }
                        return titleView
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        val indicator = LinePagerIndicator(context)
                        indicator.setColors(Color.parseColor("#FE6F61"))
                        indicator.lineHeight = 10f
                        indicator.roundRadius = 6f
                        // The line gets a fixed width instead of following the width of each
                        // title.
                        indicator.mode = LinePagerIndicator.MODE_EXACTLY
                        return indicator
                    }

                }

                view?.findViewById<MagicIndicator>(R.id.video_mi_art_type)?.navigator =
                    mNavigator
                //可以将他们连接到一起
                ViewPagerHelper.bind(
                    view?.findViewById<MagicIndicator>(R.id.video_mi_art_type),
                    view?.findViewById<ViewPager>(R.id.video_vp_content)
                )

                // The adapter is new, so the pager goes back to the first page. onPageSelected(0)
                // is called directly so the first title is highlighted even if the pager reports
                // no page change.
                view?.findViewById<ViewPager>(R.id.video_vp_content)?.setCurrentItem(0, true)
                view?.findViewById<MagicIndicator>(R.id.video_mi_art_type)
                    ?.onPageSelected(0)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 弹窗显示所有的栏目列表
     * */
    private fun showArtTypePopup() {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the PopupWindow hosts it, not the fragment layout.
        val view: View = inflater.inflate(R.layout.pop_art_type_more, null)
        //弹出视图的列表
        val popViewArtTypeMore =
            view.findViewById<View>(R.id.pop_recycler_view_art_type_more) as RecyclerView
        // Four categories per row.
        popViewArtTypeMore.layoutManager = GridLayoutManager(context, 4)
        val popupWindow = PopupWindow(context)
        popupWindow.setContentView(view) //设置弹出框的视图
        // Focusable with a background drawable set, so the back key or a touch outside closes the
        // popup.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(context?.resources?.getDrawable(android.R.color.white))
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isTouchable = true //设置可以点击
        // Shown before the list is checked, so with an empty list an empty popup opens together
        // with the toast.
        popupWindow.showAsDropDown(this.view?.findViewById<MagicIndicator>(R.id.video_mi_art_type), 0, 0)

        if (mArticleVideoTitleList.size > 0) {
            val mArtTypeMorePopAdapter =
                ArtTypeMorePopAdapter(context, mArticleVideoTitleList)
            mArtTypeMorePopAdapter.setClickListener(object : ItemClickListener {
                override fun onRecyclerViewClick(itemView: View?, position: Int) {
                    //关闭弹窗
                    popupWindow.dismiss()
                    //选中栏目更新
                    this@VideoFragment.view?.findViewById<MagicIndicator>(R.id.video_mi_art_type)
                        ?.onPageSelected(position)
                    // Calling onPageSelected and onPageScrolled with offset 0 puts the indicator
                    // directly on the chosen title. setCurrentItem(position, false) then jumps
                    // there without animation. For example, picking position 5 while on 0 moves
                    // both at once instead of sliding across tabs 1 to 4.
                    this@VideoFragment.view?.findViewById<MagicIndicator>(R.id.video_mi_art_type)
                        ?.onPageScrolled(position, 0f, 0)
                    this@VideoFragment.view?.findViewById<ViewPager>(R.id.video_vp_content)
                        ?.setCurrentItem(position, false)
                }

            })
            popViewArtTypeMore.adapter = mArtTypeMorePopAdapter
        } else {
            ToastUtils.showToast("获取文章分类失败")
        }
    }

    /** 获取本地栏目标题 */
    private fun loadVideoTypes(): List<ArticleVideoTypeResponse.DatasBean> {
        // Returned for a missing cache (the "" default) or a parse error, so callers always get a
        // list and check its size.
        val mArtHomePageTitleList = mutableListOf<ArticleVideoTypeResponse.DatasBean>()
        try {
            val mLoadTitle = PrefsUtil[MyApplication.mappContext,
                ApiConstants.getLocalVideoTypeKey(),
                ""]
            if (mLoadTitle != "") {
                return Gson().fromJson<List<ArticleVideoTypeResponse.DatasBean>>(
                    mLoadTitle,
                    object : TypeToken<List<ArticleVideoTypeResponse.DatasBean>>() {}.type
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mArtHomePageTitleList
    }

}
