/*
 * Shows one article category as a pull-to-refresh list, with the category taken from the arguments
 * set by newInstance. The lazy first load, pull-down, load-more, header clicks and EventBus events
 * all lead to requestArtList, several of them through SpringView.callFresh. That method builds a
 * request from the shared page counter, the category, the cached last-request data and, for
 * category "13", the stored city. It then merges the reply into artList through addData, and the
 * adapter reads that same list. The refreshing flag stops automatic load-more while a request is
 * in flight, and pendingRefresh marks the next request as an event-driven refresh.
 */
package com.lorbetec.activity.fragment.content

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.data.CityEvent
import app.util.data.RefreshEvent
import app.core.data.ArtHeaderItem
import app.core.data.TipData
import app.core.listener.OnHeaderRefreshListener
import app.core.listener.ItemClickListener
import app.core.listener.OnLoadMoreListener
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.AppSettings
import app.core.common.Navigator
import app.core.common.NetworkUtils
import app.core.common.PrefsUtil
import app.core.common.ToastUtils
import common.widget.refresh.container.RefreshFooter
import common.widget.refresh.container.RefreshHeader
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.adapter.ArtListAdapter
import com.lorbetec.base.BaseFragment
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.MyApplication
import com.lorbetec.net.AppUrl
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.NewArtListRequest
import com.lorbetec.net.response.ArtVideoListResponse
import com.lorbetec.widget.MyDividerItemDecoration
import com.liaoinstan.springview.widget.SpringView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own SpringView refresh listener, row click listener and header refresh listener;
 * onViewCreated wires SpringView and the adapter to this instance.
 */
class HomeFragmentContent : BaseFragment(), SpringView.OnFreshListener, ItemClickListener, OnHeaderRefreshListener {
    /**
     * Both are set only from the arguments in onCreate, so the fragment must be created through
     * newInstance; a missing key becomes the text "null" through toString, and with no arguments
     * at all any later read throws.
     */
    private lateinit var mTypeId: String
    private lateinit var mTypeName: String
    /**
     * 启动当前 Fragment 并传入参数
     */
    companion object {
        /**
         * Stores the category id and name under the same keys onCreate reads back; fragment
         * arguments survive re-creation by the system.
         */
        fun newInstance(typeId: String, typeName: String): HomeFragmentContent {
            val fragment = HomeFragmentContent()
            val args = Bundle()
            args.putString("typeId", typeId)
            args.putString("typeName", typeName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Index of the last clicked article row, used to rebind just that row after it is marked read.
     */
    private var currentPosition = 0
    /**
     * Size of the last non-empty topNotify list; while it is zero a pull-down leaves existing
     * notice rows in place, otherwise addData removes them before adding the new ones.
     */
    private var mNotifyCount = 0
    private val TAG = "HomeFragmentContent"
    /**
     * 声明 Adapter
     */
    private lateinit var artListAdapter: ArtListAdapter
    /**
     * 下拉刷新的头部 View
     */
    private lateinit var mDefaultHeader: RefreshHeader
    /**
     * 封装文章数据集合
     */
    private lateinit var artList: MutableList<Any>
    /**
     * 当前页码
     */
    private var page = 1
    /**
     * Category 13 only: city id sent with each request, "-1" until a stored or newly selected city
     * replaces it.
     */
    private var cityId = "-1"
    /**
     * 接口返回的提示文字
     */
    private var tipText = ""
    /**
     * 当前登陆用户 OpenID
     */
    private val openId by lazy { AppConfig.openId }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is created before onViewCreated hands this same instance to the adapter, so
        // every later change to artList is what the adapter shows.
        artList = ArrayList<Any>()
        /**
         * 接收传递过来的参数
         */
        arguments?.let {
            mTypeId = it.getString("typeId").toString()
            mTypeName = it.getString("typeName").toString()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        try {
            //在这里注册EventBus
            if (!EventBus.getDefault().isRegistered(this)) {
                // The isRegistered check matters because onCreateView runs again when the view is
                // re-created while the fragment lives, and registering twice throws. Registration
                // lasts until onDestroy, so events can arrive after onDestroyView; find then
                // returns null and the view calls do nothing.
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return inflater.inflate(R.layout.fragment_home_content, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        //在这里取消注册EventBus
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //清除该模块的历史请求参数
        MyApplication.removeCacheArtTypeById(mTypeId)
        //重置数据
        page = 1
        // Clearing the cached last-request data for this category and resetting page and the
        // first-load flag make the next view of this category load from scratch.
        setFirstLoadData(false)
        // Clears Glide's in-memory image cache for the whole app, not just this list.
        Glide.get(MyApplication.mappContext).clearMemory()
        mPrint(this, TAG, "当前文章已经销毁:: mTypeName = $mTypeName , mTypeId = $mTypeId")
    }


    override fun onLazyLoadData() {
        super.onLazyLoadData()

        mPrint(this, TAG, "可以懒加载....mTypeId = $mTypeId , mTypeName = $mTypeName")
        // Marks the first load as done, hides the progress bar and, after 50 ms, starts the header
        // refresh so the first page arrives through the same pull-down path as a user refresh.
        setFirstLoadData(true)
        find<ProgressBar>(R.id.home_content_progress_bar)?.visibility = View.GONE
        Handler().postDelayed({ find<SpringView>(R.id.home_content_spring_view)?.callFresh() }, 50)
    }

    //上拉加载
    override fun onLoadmore() {
        // When offline there is no page change and no request; the footer animation is finished so
        // it does not stay open.
        if (NetworkUtils.isNetworkAvailable()) {
            page++
            requestArtList(false)
        } else {
            ToastUtils.clear()
            find<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    /**
     * 文章列表数据条目点击事件回调
     *
     * @param view     当前条目 View
     * @param position 当前条目索引
     */
    override fun onRecyclerViewClick(view: View, position: Int) {
        mPrint(this, TAG, "onRecyclerViewClick::当前点击了[position = $position]")
        try {
            // Rows are either articles or top notices; the ArtHeaderItem marker and any other type
            // get no action. Errors such as an index past the end are caught below and only
            // printed.
            if (artList[position] is ArtVideoListResponse.DatasBean) {
                val item = artList[position] as ArtVideoListResponse.DatasBean?
                val url: String = "" + item!!.art_url
                val source: String = "" + item!!.art_source
                val artId: String = "" + item!!.art_id
                val classify: String = "" + item!!.art_classify
                currentPosition = position
                // Marking the item read changes the model in place, so only that row is rebound.
                if (!item!!.isReadOver) {
                    item!!.isReadOver = true
                    artListAdapter.notifyItemChanged(currentPosition)
                }
                // classify is checked before source, so an item with classify "2" and source "bd"
                // opens through openArt, not openBd.
                if ("2" == classify) {
                    activity?.let {
                        if (!(it.isFinishing)){
                            Navigator.openArt(activity as FragmentActivity, url)
                        }
                    }
                } else if ("bd" == source) {
                    activity?.let {
                        if (!(it.isFinishing)){
                            Navigator.openBd(activity as FragmentActivity, url, artId, classify)
                        }
                    }
                } else {

                    activity?.let {
                        if (!(it.isFinishing)){
                            Navigator.openLink(activity as FragmentActivity, url)
                        }
                    }
                }
            } else if (artList[position] is ArtVideoListResponse.TopNotifyBean) {
                val url: String?
                val openType: String?
                val item = artList[position] as ArtVideoListResponse.TopNotifyBean?
                openType = item!!.open_type
                url = item!!.url
                // Notices without a url do nothing; open_type "art" goes to openLink, and any
                // other value, null included, goes to openArt.
                if (null != url && !"" .equals(url)) {
                    activity?.let {
                        if (!(it.isFinishing)){
                            if ("art" == openType) {
                                Navigator.openLink(activity as FragmentActivity, url)
                            } else {
                                Navigator.openArt(activity as FragmentActivity, url)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //下拉刷新
    override fun onRefresh() {
        // Pull-down also advances page, so page counts requests rather than list positions:
        // starting at 1, the first refresh sends page 2 and a following load-more sends page 3.
        if (NetworkUtils.isNetworkAvailable()) {
            page++
            requestArtList(true)
        } else {
            ToastUtils.clear()
            find<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    private var pendingRefresh = false
    /**
     * 收到文章刷新事件时回到列表顶部并刷新
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Runs on the posting thread, the EventBus default, and acts only for the visible page
        // that already has rows, so a hidden or empty tab ignores the event.
        if ("article" == event.tag && this.userVisibleHint && artList.isNotEmpty()) {
            pendingRefresh = true
            find<RecyclerView>(R.id.home_content_recycler_view)?.scrollToPosition(0)
            // The 100 ms delay lets the scroll to the top take effect before the header is pulled.
            find<SpringView>(R.id.home_content_spring_view)?.postDelayed({
                find<SpringView>(R.id.home_content_spring_view)?.callFresh()
            }, 100)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //拦截事件
        view.isClickable = true
        // A clickable root with an empty listener consumes touches on empty areas so they do not
        // reach views underneath.
        view.setOnClickListener { }
        /**
         * 表示当前正处于 文章数据加载中
         */
        find<ProgressBar>(R.id.home_content_progress_bar)?.visibility = View.VISIBLE

        // Only category "13" shows the city bar; its city id, province and city names come from
        // preferences, defaulting to "-1" and empty text until a city is chosen.
        if ("13" == mTypeId) {
            find<LinearLayout>(R.id.zq_content_location_city_layout)?.visibility = View.VISIBLE
            cityId = PrefsUtil.get(MyApplication.mappContext, ApiConstants.ApiKeys.userInCityIdKey, "-1")
            provinceName = PrefsUtil.get(MyApplication.mappContext, ApiConstants.ApiKeys.userInCityProvinceNameKey, "")
            cityName = PrefsUtil.get(MyApplication.mappContext, ApiConstants.ApiKeys.userInCityCountyNameKey, "")
            find<TextView>(R.id.zq_content_location_city_text)?.text = getString(R.string.location_city_format, provinceName, cityName)
            find<LinearLayout>(R.id.zq_content_location_city_layout)?.setOnClickListener {
                activity?.let { Navigator.openCity(it) }
            }
        } else {
            find<LinearLayout>(R.id.zq_content_location_city_layout)?.visibility = View.GONE
        }

        // The header is kept in a field so the request callback can later show the server tip on
        // it.
        mDefaultHeader = RefreshHeader(context)
        find<SpringView>(R.id.home_content_spring_view)!!.apply {
            setFooter(RefreshFooter(this.context))
            setHeader(mDefaultHeader)
            setType(SpringView.Type.FOLLOW)
            setGive(SpringView.Give.BOTH)
            setListener(this@HomeFragmentContent)
        }
        /**
         * 初始化内容区域 RecyclerView 控件以及布局相关设置
         */
        find<RecyclerView>(R.id.home_content_recycler_view)!!.layoutManager = LinearLayoutManager(context)
        find<RecyclerView>(R.id.home_content_recycler_view)!!.addItemDecoration(MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        // context!! needs the fragment to be attached, which holds during onViewCreated.
        artListAdapter = ArtListAdapter(context!!, artList)
        artListAdapter.setItemClickListener(this)
        artListAdapter.setLoadListener(this)
        artListAdapter.setLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                mPrint(this@HomeFragmentContent, TAG, "自动加载啊")
                // Skips while a request is in flight, so repeated end-of-list callbacks during
                // loading do not stack pages.
                if (!refreshing) {
                    page += 1
                    requestArtList(false)
                }
            }

        })
        find<RecyclerView>(R.id.home_content_recycler_view)!!.adapter = artListAdapter
    }

    /**
     * 更新当前选择的城市定位数据
     *
     * @param event 城市定位参数
     */
    private var provinceName = ""
    /**
     * Category 13 only: names shown in the city bar and sent, encoded, with each request.
     */
    private var cityName = ""
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrentSelectCity(event: CityEvent) {
        // Other categories ignore city events. The new city is applied in memory and persisted for
        // the next onViewCreated. A refresh starts 100 ms later without setting pendingRefresh, so
        // that request goes out as "down".
        if ("13" == mTypeId) {
            cityId = event.id.toString()
            provinceName = event.provinceName
            cityName = event.cityName
            PrefsUtil.put(MyApplication.mappContext, ApiConstants.ApiKeys.userInCityProvinceNameKey, event.provinceName.toString())
            PrefsUtil.put(MyApplication.mappContext, ApiConstants.ApiKeys.userInCityCountyNameKey, event.cityName.toString())
            PrefsUtil.put(MyApplication.mappContext, ApiConstants.ApiKeys.userInCityIdKey, event.id.toString())

            find<LinearLayout>(R.id.zq_content_location_city_layout)?.apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                find<TextView>(R.id.zq_content_location_city_text)?.text = getString(R.string.location_city_format, provinceName, cityName)
            }
            Handler().postDelayed({
                find<SpringView>(R.id.home_content_spring_view)?.callFresh()
            }, 100)
        }

    }


    /**
     * 请求获取文章列表网络数据
     *
     * @param isDown 标记当前动作是 下拉 或 上拉
     */
    private var refreshing = false
    /**
     * refreshing stays true from here until a callback returns, and the auto load-more listener
     * reads it. Callers advance page before calling, and the callbacks roll it back on failure.
     */
    private fun requestArtList(isDown: Boolean) {
        refreshing = true
        /**
         * 1、初始化接口参数 实例对象
         */
        val artListRequest = NewArtListRequest()
        /**
         * 2、文章类型
         */
        artListRequest.setArt_type(mTypeId)
        /**
         * 3、当前登录用户 OpenID
         */
        artListRequest.setOpenid(openId)
        /**
         * 4、传递当前页码
         */
        artListRequest.setPage(page)
        // City and province names each pass through AppSettings.encode twice; the city id is sent
        // unencoded.
        if ("13" == mTypeId) {
            /**
             * 7、所在城市 名称
             */
            artListRequest.setCity(AppSettings.encode(AppSettings.encode(cityName)))

            /**
             * 8、所在城市 ID
             */
            artListRequest.setCityid(cityId)

            /**
             * 9、所在省份 名称
             */
            artListRequest.setProvince(AppSettings.encode(AppSettings.encode(provinceName)))

        }
        /**
         * 5、文章更新动作 ———— down 是下拉刷新、up 是上拉加载更多
         */
        if (pendingRefresh) {
            // pendingRefresh is set by onRefreshEvent and consumed here, so only one request sends
            // "refresh". The priority is "refresh", then "down", then "up".
            pendingRefresh = false
            artListRequest.setTouch_action("refresh")
        } else if (isDown) {
            artListRequest.setTouch_action("down")
        } else {
            artListRequest.setTouch_action("up")
        }
        /**
         * 6、组装上次请求数据
         */
        artListRequest.setLast_req(MyApplication.getCacheArtTypeById(mTypeId))

        // The request, including the last_req cached for this category by the previous success, is
        // wrapped in BaseRequest and sent as one JSON string under the artList key.
        val baseRequest = BaseRequest(artListRequest)
        val jdata = Gson().toJson(baseRequest)


        mPrint(this, TAG, "请求文章列表 url = " + AppUrl.APP_URL + "?opttype=ART_LIST&jdata=" + jdata)

        /**
         * 正式进行 网络请求
         */
        ApiHttpClient.getInstance().apiService.getArticleListsData(ApiConstants.ApiKeys.artList, jdata)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArtVideoListResponse>() {
                    override fun onReqSuccess(artListResponse: ArtVideoListResponse) {
                        refreshing = false
                        if ("ok" == artListResponse.ret) {
                            // Only the first last_req entry is cached, as filter id and request
                            // time, and the next request for this category sends it back.
                            if (artListResponse.last_req != null && artListResponse.last_req.size > 0) {
                                MyApplication.addCacheArtTypeById(mTypeId, artListResponse.last_req[0].filter_id.toString(), artListResponse.last_req[0].req_time.toString())
                            }
                            if (null != artListResponse.tx) {
                                // The tip banner data is posted as a TipData event for any
                                // subscriber to show.
                                EventBus.getDefault().post(TipData(artListResponse.tx.tipMsg, artListResponse.tx.linkUrl, artListResponse.tx.tipBtn))
                            }
                            /**
                             * 1、正确拿到接口信息后
                             * 遍历 mArtListData 数据集合、
                             */
                            if (artListResponse.datas != null) {
                                addData(isDown, artListResponse)
                            }

                            // A null tip becomes the text "null". The 500 ms delay shows it on the
                            // header after onFinishFreshAndLoad below has run.
                            tipText = "" + artListResponse.tip
                            Handler().postDelayed({ mDefaultHeader.showTip(tipText.toString()) }, 500)
                        } else {
                            // A non-ok reply rolls back the caller's page increment, never going
                            // below 1: page 3 becomes 2, and page 1 drops to 0 and is set back to
                            // 1.
                            page --
                            if (page <= 1){
                                page = 1
                            }
                            ToastUtils.show(artListResponse.return_msg.toString())
                        }
                        // Runs for both ok and non-ok replies, so the header or footer closes
                        // either way.
                        find<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
                    }

                    override fun onReqFailed(errorMsg: String?) {
                        refreshing = false
                        // Same rollback as a non-ok reply, so a retry asks for the same page
                        // again.
                        page --
                        if (page <= 1){
                            page = 1
                        }
                        mPrint(this@HomeFragmentContent, TAG, "onRequestArtListData::onReqFailed::[errMsg = $errorMsg]")

                        find<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()

                        ToastUtils.show("获取文章列表失败::[errMsg = " + errorMsg + "]")
                    }

                    override fun onReqComplete() {
                        refreshing = false
                    }
                })
    }


    /**
     * 对文章列表的数据进行添加
     *
     * @param isDown ———— 标记当前是 下拉 或 上拉
     */
    fun addData(isDown: Boolean, artListResponse: ArtVideoListResponse) {
        // On pull-down the new page goes on top. Old top notices are dropped, the old
        // ArtHeaderItem is removed, and a new marker is put between the fresh items and the
        // earlier ones. Example: [N1, A, B, marker, C] with datas [D, E] and topNotify [N2]
        // becomes [N2, D, E, marker, A, B, C]. On the first load the list is empty, so no marker
        // is added.
        if (isDown) {
            mPrint(this, "YUB", "mArtListData.count() = " + artList.size)
            if (artList.size != 0) {
                val it = artList.iterator()
                while (it.hasNext()) {
                    val itNext = it.next()
                    // Notice rows are removed only once an earlier reply brought notices. The scan
                    // stops at the first ArtHeaderItem, so rows below the old marker are
                    // untouched.
                    if (mNotifyCount != 0 && itNext is ArtVideoListResponse.TopNotifyBean) {
                        it.remove()
                        continue
                    }
                    if (itNext is ArtHeaderItem) {
                        it.remove()
                        break
                    }
                }
                // The marker is inserted before the new data is prepended, so it ends up between
                // the new page and the earlier rows.
                artList.add(0, ArtHeaderItem("art"))
            }
            artList.addAll(0, artListResponse.datas)
            if (artListResponse.topNotify != null && artListResponse.topNotify.size > 0) {
                // A reply without notices leaves mNotifyCount at its old value, so the next
                // pull-down still clears notice rows.
                mNotifyCount = artListResponse.topNotify.size
                artList.addAll(0, artListResponse.topNotify)
            }
        } else {
            /**
             * 下滑加载更多
             */
            artList.addAll(artListResponse.datas)

        }
        // Rows are inserted at the top and removed from the middle, so the whole adapter is
        // rebound instead of single ranges.
        artListAdapter.notifyDataSetChanged()
    }

    override fun onHeaderRefresh(view: View?, position: Int) {

        // Scrolls to the top first; the 50 ms delay lets that land before the header refresh
        // starts, which then runs like a normal pull-down.
        find<RecyclerView>(R.id.home_content_recycler_view)?.scrollToPosition(0)
        Handler().postDelayed({ find<SpringView>(R.id.home_content_spring_view)?.callFresh() }, 50)
    }

    /**
     * 在当前 Fragment 的根 View 中查找控件
     */
    private fun <T : View> find(id: Int): T? = view?.findViewById<T>(id)

}
