/*
 * Android home screen fragment that loads the article category types from the server, falls back
 * to a locally cached copy when the request fails, and builds a ViewPager of category pages with a
 * MagicIndicator tab strip and a four-column popup for picking a category. It registers with
 * EventBus in onCreate and unregisters in onDestroy. While registered it takes TipData events that
 * show a styled banner, RbFloatHolder events that show a clickable floating image, and
 * ProvinceEvent events that rename the category whose art_typeid is "13". mArtTypeList and
 * lastTabPosition are shared state: the request and cache paths set them, setUpTabs and the popup
 * read them, and updateArtTypeList edits one entry in place. onViewCreated wires the click
 * handlers first and then starts the request, so tabs are only built once the view exists.
 */
package com.lorbetec.activity.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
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
import com.lorbetec.net.response.ArticleVideoTypeResponse.DatasBean
import com.lorbetec.net.response.BottomMenuDataResponse
import com.lorbetec.widget.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.core.common.Navigator
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.ToastUtils
import app.core.common.PrefsUtil
import app.util.data.ImpArtWrapper
import app.util.data.ProvinceEvent
import app.util.data.RbFloatHolder
import app.util.data.RtFloatHolder
import app.core.data.TopGuideHolder
import app.core.data.TipData
import app.core.listener.ItemClickListener

class HomeFragment : BaseFragment() {

    private val mTag = "HomeFragment"

    /**
     * Read from AppConfig on the first getOpenId call and then kept for the life of the fragment.
     */
    private val openId = lazy { AppConfig.openId }

    /**
     * Set by each TipData event; while it stays empty, clicks on the banner do nothing.
     */
    private var linkUrl = ""

    /**
     * Read from prefs once, on first use, with "-1" as the default. The success path stores this
     * same string under the local version key next to the cached list.
     */
    private val serverTypeVersion = lazy {
        PrefsUtil.getString(
            MyApplication.mappContext,
            ApiConstants.serverArtVideoTypeVerKey,
            "-1"
        )
    }

    /**
     * -1 means the current type list has no art_typeid "13". It is set in the success and cache
     * paths each time they take a new list.
     */
    private var lastTabPosition = -1
    /**
     * Only ever replaced as a whole list, by the success and failure paths. The tab navigator
     * reads this field on each call, but the pager adapter gets the list object passed in, so
     * setUpTabs must run again after the field is replaced.
     */
    private var mArtTypeList = listOf<DatasBean>()

    /**
     * Null until the first float event; the float image ignores clicks while it is null.
     */
    private var rbFloatBean: BottomMenuDataResponse.DatasBean.RbFloatBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // EventBus throws when the same subscriber registers twice, hence the check.
            // Registering in onCreate means events can arrive before the view exists or after it
            // is gone, which is why the handlers look up views through the nullable view.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_frg_home_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                // Paired with the registration in onCreate, so the bus drops its reference to this
                // fragment once it is destroyed.
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    @Subscribe
    fun onNewUserTxViewEvent(mOutTxModel: TipData?) {
        if (null != mOutTxModel) {
            val mDatas = mOutTxModel.msg
            linkUrl = mOutTxModel.url
            val txText = mOutTxModel.tipBtn
            // Scans from the end, so it finds the last '/'. It stays -1 when msg has no '/'.
            var mLastSplitPo = -1
            for (j in mDatas.length - 1 downTo 0) {
                val mStr = mDatas[j]
                if ('/' == mStr) {
                    mLastSplitPo = j
                    break
                }
            }
            // Every '/' is removed, so all span offsets below refer to the text without
            // separators.
            val mBodyText = mDatas.replace("/", "")
            val mNewTxLayout = view?.findViewById<LinearLayout>(R.id.home_new_user_tx_layout)
            // The banner is made visible here and nothing in this class hides it again.
            mNewTxLayout?.visibility = View.VISIBLE
            val tv_lq_btn = view?.findViewById<TextView>(R.id.home_new_user_tx_lq_btn)
            tv_lq_btn?.text = txText
            val mLeftImage =
                view?.findViewById<ImageView>(R.id.home_new_user_tx_left_image)
            mLeftImage?.animation = AnimationUtils.loadAnimation(
                context, R.anim.app_ejs_anim_rotate_alpha
            )
            val mLqBtn = view?.findViewById<TextView>(R.id.home_new_user_tx_lq_btn)
            mLqBtn?.animation = AnimationUtils.loadAnimation(
                context, R.anim.app_ejs_anim_rotate_alpha
            )
            val sty = SpannableString(mBodyText)
            val redColorSpan = ForegroundColorSpan(Color.parseColor("#FF615D"))
            val colorSpan2 = ForegroundColorSpan(Color.parseColor("#666666"))
            val boldSpan = StyleSpan(Typeface.BOLD)
            // The bold red part is the body text before the last '/' and the grey part runs from
            // there to the end. Example: "ab/cd/ef" has its last '/' at 5, body "abcdef", red
            // "abcd", grey "ef". With no '/' there is no red part and the whole body is grey.
            val mRedEnd = mDatas.substring(0, maxOf(mLastSplitPo, 0)).replace("/", "").length
            sty.setSpan(boldSpan, 0, mRedEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sty.setSpan(redColorSpan, 0, mRedEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sty.setSpan(
                colorSpan2,
                mRedEnd,
                mBodyText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val mTvText = view?.findViewById<TextView>(R.id.home_new_user_tx_center_text)
            mTvText?.text = sty
        }
    }

    /**
     * 悬浮图标事件
     */
    @Subscribe
    fun onRbFloatEvent(mOutRbFloatModel: RbFloatHolder?) {
        // An event that arrives while the fragment has no view only keeps the bean.
        if (null != mOutRbFloatModel) {
            rbFloatBean = mOutRbFloatModel.getmBean()
            // The bean was stored above, so a click handler created later still uses it.
            val root = view ?: return
            val mShowRbFloatImageView =
                root.findViewById<ImageView>(R.id.home_content_rb_float_image)
            // The image is only ever switched to visible here and stays that way.
            if (mShowRbFloatImageView.visibility != View.VISIBLE) {
                val rbFloatImageView =
                    root.findViewById<ImageView>(R.id.home_content_rb_float_image)
                rbFloatImageView.visibility = View.VISIBLE
            }

            // Glide is bound to the application context, so the load is not tied to this
            // fragment's lifecycle. "" + picUrl turns a null URL into the string "null".
            Glide.with(MyApplication.mappContext)
                .load("" + mOutRbFloatModel.getmBean().picUrl)
                .into(root.findViewById<ImageView>(R.id.home_content_rb_float_image))

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBar(requireView().findViewById<View>(R.id.home_fill_statue_bar_view))

        // Both toolbars are hidden on every view creation.
        val toolBarSearchHomeLayout =
            requireView().findViewById<LinearLayout>(R.id.tool_bar_search_home)
        toolBarSearchHomeLayout?.visibility = View.GONE
        val toolBarVideoHomeLayout =
            requireView().findViewById<LinearLayout>(R.id.tool_bar_video_home)
        toolBarVideoHomeLayout?.visibility = View.GONE

        val mNewTxLayout = requireView().findViewById<LinearLayout>(R.id.home_new_user_tx_layout)
        // The link opens only while the activity exists and is not finishing.
        mNewTxLayout?.setOnClickListener {
            if (linkUrl != "") {
                if (activity != null && !activity!!.isFinishing) {
                    Navigator.openLink(activity!!, linkUrl)
                }
            }
        }

        // 文章标题类型更多
        val openTypeMoreImrView =
            requireView().findViewById<ImageView>(R.id.home_image_art_type_more)
        openTypeMoreImrView?.setOnClickListener {
            showTypeMorePopup()
        }

        // 悬浮图标 事件
        val mShowRbFloatImageView =
            requireView().findViewById<ImageView>(R.id.home_content_rb_float_image)
        // opttype "home", "video", "st", "me" and "task" map to tab indexes "0" to "4". Any other
        // value opens linkUrl, and does nothing when that is empty.
        mShowRbFloatImageView?.setOnClickListener {
            if (activity != null && !activity!!.isFinishing && rbFloatBean != null) {
                // String concatenation turns a null linkUrl or opttype into "null". A null opttype
                // therefore falls into the else branch, and a null linkUrl is non-empty and is
                // passed to openLink.
                val mBs = "" + rbFloatBean!!.linkUrl
                val mOptType = "" + rbFloatBean!!.opttype
                when (mOptType) {
                    "home" -> {
                        Navigator.navigateToTab(
                            activity!!,
                            "0",
                            true
                        )
                    }
                    "video" -> {
                        Navigator.navigateToTab(
                            activity!!,
                            "1",
                            true
                        )
                    }
                    "task" -> {
                        Navigator.navigateToTab(
                            activity!!,
                            "4",
                            true
                        )
                    }
                    "me" -> {
                        Navigator.navigateToTab(
                            activity!!,
                            "3",
                            true
                        )
                    }
                    "st" -> {
                        Navigator.navigateToTab(
                            activity!!,
                            "2",
                            true
                        )
                    }
                    else -> {
                        if (mBs != "") {
                            Navigator.openLink(activity!!, mBs)
                        }
                    }
                }

            }
        }
        // Starts the network load only after every listener above is in place.
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateArtTypeList(mProvinceEvent: ProvinceEvent) {
        if (!mArtTypeList.isEmpty()) {
            if (lastTabPosition != -1) {
                if (mArtTypeList.size > lastTabPosition) {
                    mArtTypeList[lastTabPosition].art_typename = "" + mProvinceEvent.cityName
                    val magicIndicator =
                        view?.findViewById<MagicIndicator>(R.id.home_mi_art_type)
                    magicIndicator?.navigator?.notifyDataSetChanged()
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImpArtEvent(event: ImpArtWrapper) {
    }

    @Subscribe
    fun onRtFloatEvent(event: RtFloatHolder?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTopGuideView(event: TopGuideHolder) {
    }

    // 文章标题 更多视图
    private fun showTypeMorePopup() {
        val mInflater = LayoutInflater.from(context)
        // Inflated with no parent because the PopupWindow sets its own width and height below.
        @SuppressLint("InflateParams")
        val rootView: View = mInflater.inflate(R.layout.app_frg_home_list_more_layout, null)

        val typeMoreRecyclerView = rootView.findViewById<View>(R.id.more_list_rv) as RecyclerView
        // Lays the category names out in a grid of four columns.
        typeMoreRecyclerView.layoutManager = GridLayoutManager(context, 4)

        val popupWindow = PopupWindow(context)
        popupWindow.contentView = rootView
        // A focusable popup takes key input, so the back key closes it.
        popupWindow.isFocusable = true

        // 设置PopupWindow的背景
        val drawable = context?.resources?.getDrawable(android.R.color.white)
        popupWindow.setBackgroundDrawable(drawable)

        // 设置PopupWindow的宽度和高度
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置PopupWindow的触摸事件
        popupWindow.isTouchable = true
        // With no types only the toast shows, no empty popup.
        if (mArtTypeList.isEmpty()) {
            ToastUtils.showToast("获取文章分类失败")
            return
        }
        // 显示PopupWindow
        popupWindow.showAsDropDown(requireView().findViewById(R.id.home_mi_art_type), 0, 0)
        val mArtTypeMorePopAdapter = ArtTypeMorePopAdapter(context, mArtTypeList)
        mArtTypeMorePopAdapter.setClickListener(object : ItemClickListener {
            // The popup and the pager are built from the same list, so a popup position is also a
            // page index. The indicator is moved directly with a zero scroll offset, and the pager
            // switches with no smooth scroll, so all three land on the same category at once.
            override fun onRecyclerViewClick(v: View?, position: Int) {
                popupWindow.dismiss()
                view?.findViewById<MagicIndicator>(R.id.home_mi_art_type)
                    ?.onPageSelected(position)
                view?.findViewById<MagicIndicator>(R.id.home_mi_art_type)
                    ?.onPageScrolled(position, 0F, 0)
                view?.findViewById<ViewPager>(R.id.home_vp_art_content)
                    ?.setCurrentItem(position, false)
            }
        })
        typeMoreRecyclerView.adapter = mArtTypeMorePopAdapter
    }

    /**
     * Builds the pager and the tab strip from mArtTypeList and resets both to the first page. It
     * is called from network callbacks, which may arrive after the fragment has left its activity,
     * hence the isAdded check. Any exception is printed and leaves the tabs as they were.
     */
    private fun setUpTabs() {

        try {

            if (!isAdded) return

            val pagerAdapter = TabFragmentPageAdapter(childFragmentManager, mArtTypeList, 0)
            view?.findViewById<ViewPager>(R.id.home_vp_art_content)?.adapter =
                pagerAdapter

            val commonNavigator = CommonNavigator(context)
            commonNavigator.adapter =
                object : CommonNavigatorAdapter() {

                    override fun getCount(): Int {
                        // Reads the field on each call, so notifyDataSetChanged reflects renames
                        // made by updateArtTypeList.
                        return mArtTypeList.size
                    }

                    override fun getTitleView(
                        context: Context?,
                        position: Int
                    ): ScaleTransitionPagerTitleView {
                        // Uses the fragment's context, not the context parameter passed to this
                        // method.
                        val commonPagerTitleView = ScaleTransitionPagerTitleView(getContext())
                        commonPagerTitleView.setNormalColor(Color.parseColor("#999999"))
                        commonPagerTitleView.setSelectedColor(Color.parseColor("#000000"))
                        // "" + makes a null type name show as "null".
                        commonPagerTitleView.text = "" + mArtTypeList[position].art_typename
                        commonPagerTitleView.setPadding(25, 0, 25, 0)
                        commonPagerTitleView.textSize = 18f
                        // The position is captured per title, so each title opens its own page.
                        commonPagerTitleView.setOnClickListener {
                            view?.findViewById<ViewPager>(R.id.home_vp_art_content)
                                ?.setCurrentItem(position)
                        }
                        return commonPagerTitleView
                    }

                    override fun getIndicator(context: Context): LinePagerIndicator {
                        val indicator = LinePagerIndicator(context)
                        indicator.setColors(
                            Color.parseColor("#FE6F61")
                        )
                        indicator.lineHeight = 10f
                        indicator.roundRadius = 6f
                        indicator.mode = LinePagerIndicator.MODE_EXACTLY
                        return indicator
                    }

                }
            view?.findViewById<MagicIndicator>(R.id.home_mi_art_type)
                ?.setNavigator(commonNavigator)
            // Binds the pager to the indicator so page scroll and selection events move the tab
            // strip.
            ViewPagerHelper.bind(
                view?.findViewById<MagicIndicator>(R.id.home_mi_art_type),
                view?.findViewById<ViewPager>(R.id.home_vp_art_content)
            )

            // The pager and the indicator are both set to page 0 explicitly, so a rebuilt strip
            // never keeps an older selection.
            view?.findViewById<ViewPager>(R.id.home_vp_art_content)
                ?.setCurrentItem(0, true)
            view?.findViewById<MagicIndicator>(R.id.home_mi_art_type)?.onPageSelected(0)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 文章分类
     */
    private fun requestArtTypes() {
        // The request body is the JSON of a BaseRequest wrapping the command, which carries the
        // openId, and is sent with the artType constant.
        val mCmd = ArticleVideoTypeRequest(getOpenId())
        val mReq = BaseRequest(mCmd)
        val mReqIpStr = Gson().toJson(mReq)
        ApiHttpClient.getInstance().getApiService()
            .getArticleVideoTitleTypeData(ApiConstants.artType, mReqIpStr)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArticleVideoTypeResponse>() {

                override fun onReqSuccess(result: ArticleVideoTypeResponse) {
                    // Only ret "ok" counts as success. Any other ret shows return_msg and keeps
                    // the current list; it does not try the cache. An "ok" reply with null datas
                    // does nothing.
                    if ("ok" == result.ret) {
                        if (null != result.datas) {
                            // The raw datas list is cached as JSON so that readCachedArtTypes can
                            // rebuild it after a failed request.
                            val mSaveToLocalData = Gson().toJson(result.datas)
                            mPrint(
                                this@HomeFragment, mTag,
                                "测试本地保存[存进]文章标题::[mSaveToLocalData=$mSaveToLocalData]"
                            )
                            // 保存文章类型ID
                            PrefsUtil.putString(
                                MyApplication.mappContext,
                                ApiConstants.localArtTypeVerKey,
                                getServerTypeVersion()
                            )
                            // 保存文章标题
                            PrefsUtil.putString(
                                MyApplication.mappContext,
                                ApiConstants.localArtTypeKey,
                                mSaveToLocalData
                            )
                            // lastTabPosition is reset before the scan, so a list with no "13"
                            // type leaves it at -1. forEach keeps overwriting it, so the last
                            // match wins: for ids "1", "13", "5", "13" it ends at 3.
                            mArtTypeList = result.datas
                            lastTabPosition = -1
                            if (mArtTypeList.isNotEmpty()) {
                                var selectIndex = 0
                                mArtTypeList.forEach {
                                    if ("13" == it.art_typeid) {
                                        lastTabPosition = selectIndex
                                    }
                                    selectIndex++
                                }
                            }
                            // Runs even when the list is empty; the navigator then has zero tabs.
                            setUpTabs()
                        }
                    } else {
                        ToastUtils.showToast("" + result.return_msg)
                    }
                }

                override fun onReqFailed(errMsg: String?) {
                    mPrint(
                        this@HomeFragment, mTag,
                        "onRequestArtTypeData::onReqFailed::[errMsg = $errMsg]"
                    )
                    // Falls back to the cached list, and readCachedArtTypes sets lastTabPosition
                    // from it. With no usable cache, only the toast shows and no tabs are built.
                    mArtTypeList = readCachedArtTypes()
                    if (mArtTypeList.isEmpty()) {
                        ToastUtils.showToast("获取文章标题失败: $errMsg")
                    } else {
                        setUpTabs()
                    }
                }

                override fun onReqComplete() {}

            })
    }

    /**
     * 加载数据
     */
    private fun initData() {
        requestArtTypes()
    }

    /**
     * Returns an empty list when nothing is cached or when parsing throws; the exception is caught
     * and printed. lastTabPosition is updated only when a cached string exists, using the same
     * last-match scan as the success path.
     */
    private fun readCachedArtTypes(): List<DatasBean> {
        val mGetList: MutableList<DatasBean> = ArrayList()
        try {
            val strTle = PrefsUtil.getString(
                MyApplication.mappContext,
                ApiConstants.localArtTypeKey,
                ""
            )
            if ("" != strTle) {
                val gson = Gson()
                val type = object : TypeToken<List<DatasBean>>() {}.type
                val gsonList = gson.fromJson<List<DatasBean>>(strTle, type)
                mGetList.addAll(gsonList)
                lastTabPosition = -1
                var selectIndex = 0
                gsonList.forEach {
                    if ("13" == it.art_typeid) {
                        lastTabPosition = selectIndex
                    }
                    selectIndex++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mGetList
    }

    /**
     * The value is read from prefs only once, so later calls return that first value.
     */
    private fun getServerTypeVersion() = serverTypeVersion.value

    /**
     * Same lazy read as openId; AppConfig is queried on the first call only.
     */
    private fun getOpenId() = openId.value

}
