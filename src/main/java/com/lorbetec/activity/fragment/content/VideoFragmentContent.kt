/*
 * Shows a paged list of video items for one type id, which is refreshed by pulling down and
 * extended by pulling up or by the adapter's load-more hook. onViewCreated wires a SpringView and
 * a RecyclerView whose adapter shares mVideoListData. onLazyLoadData, header taps and "video"
 * RefreshEvents all call callFresh, which leads through onRefresh to requestVideoList(true).
 * requestVideoList sends the page, the touch action and the cached last_req for this type, stores
 * the returned last_req and merges the items through applyVideoListResponse. The page and loading
 * fields are shared by every request path, and the EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.lorbetec.activity.fragment.content

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.adapter.VideoListAdapter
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
import app.core.common.ApiConstants
import app.core.common.AppConfig
import app.core.common.LoginUtil
import app.core.common.Navigator
import app.core.common.ToastUtils
import app.core.data.ArtHeaderItem
import app.util.data.RefreshEvent
import app.core.listener.OnHeaderRefreshListener
import app.core.listener.ItemClickListener
import app.core.listener.OnLoadMoreListener
import common.widget.refresh.container.RefreshFooter
import common.widget.refresh.container.RefreshHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/*视频分类*/
class VideoFragmentContent : BaseFragment(), SpringView.OnFreshListener, ItemClickListener,OnHeaderRefreshListener {

    private val TAG = "VideoFragmentContent"

    private lateinit var mAdapter: VideoListAdapter
    private lateinit var mTypeId: String
    private lateinit var mTypeName: String
    private lateinit var mDefaultHeader: RefreshHeader
    /**
     * This is the same list instance handed to the adapter. It holds DatasBean items and at most
     * one ArtHeaderItem, because applyVideoListResponse removes the old header before it adds a
     * new one.
     */
    private lateinit var mVideoListData: MutableList<Any>
    /**
     * A pull-down sends the current page unchanged. A pull-up advances it before the request and
     * rolls it back on failure. onDestroyView resets it to 1.
     */
    private var page: Int = 1
    /**
     * Set true when a request starts and cleared by each of its callbacks. Both load-more paths
     * check it.
     */
    private var loading: Boolean = false
    /**
     * The last tip from a successful reply, shown on the refresh header 500 ms later.
     */
    private var tip: String = ""
    /**
     * Read from AppConfig on the first request only; lazy keeps that value for the fragment's
     * lifetime.
     */
    private val openId: String by lazy {
        AppConfig.openId
    }

    companion object {
        /**
         * The bundle keys "typeId" and "typeName" must match the keys read back in onCreate.
         */
        fun newInstance(typeId: String, typeName: String): VideoFragmentContent {
            val fragment = VideoFragmentContent()
            val bundle = Bundle()
            bundle.putString("typeId", typeId)
            bundle.putString("typeName", typeName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoListData = ArrayList()
        arguments?.let {
            // A missing key gives null, which toString turns into the text "null".
            mTypeId = it.getString("typeId").toString()
            mTypeName = it.getString("typeName").toString()
        }
        // The isRegistered check avoids registering twice, since EventBus throws when a subscriber
        // is registered twice.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in a field so the success callback can show the server tip on this header.
        mDefaultHeader = RefreshHeader(context)
        // The progress bar stays visible until onLazyLoadData hides it.
        val progressBar: ProgressBar? = view.findViewById(R.id.video_content_progress_bar)
        progressBar?.setVisibility(View.VISIBLE)
        val springView: SpringView = view.findViewById(R.id.video_content_spring_view)
        springView.setFooter(RefreshFooter(springView.context))
        springView.setHeader(mDefaultHeader)
        springView.setType(SpringView.Type.FOLLOW)
        springView.setGive(SpringView.Give.BOTH)
        // SpringView's pull-down and pull-up reach onRefresh and onLoadmore below.
        springView.setListener(this)
        val recyclerView: RecyclerView = view.findViewById(R.id.video_content_recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.addItemDecoration(MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        // Because the adapter shares mVideoListData, the in-place edits plus notifyDataSetChanged
        // are what update the screen. context!! throws if the fragment is detached.
        mAdapter = VideoListAdapter(context!!, mVideoListData)
        mAdapter.setHeaderRefreshListener(this)
        mAdapter.setItemClickListener(this)
        // This is a second pull-up path beside the SpringView footer, and it has the same loading
        // guard. Unlike onLoadmore, it does not check the login state.
        mAdapter.setOnLoadMore(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (!loading) {
                    page++
                    requestVideoList(false)
                }
            }
        })
        recyclerView.setAdapter(mAdapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the first load as done, hides the progress bar, then calls callFresh 50 ms later.
     * SpringView answers that call with onRefresh.
     */
    override fun onLazyLoadData() {
        super.onLazyLoadData()
        setFirstLoadData(true)
        val progressBar: ProgressBar? = view?.findViewById(R.id.video_content_progress_bar)
        progressBar?.setVisibility(View.GONE)
        Handler().postDelayed({
            val springView: SpringView? = view?.findViewById(R.id.video_content_spring_view)
            springView?.callFresh()
        }, 50)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached last_req means the next request for this type sends none.
        MyApplication.removeCacheArtTypeById(mTypeId)
        page = 1
        // Resets the page and the first-load flag when the view is torn down.
        setFirstLoadData(false)
        Glide.get(MyApplication.mappContext).clearMemory()
        mPrint(this, TAG, "当前文章已经销毁:: mTypeName = $mTypeName , mTypeId = $mTypeId")
    }

    override fun onRefresh() {
        // When logged out, no request is made, so the header has to be closed here.
        if (LoginUtil.isLogin()) {
            requestVideoList(true)
        } else {
            ToastUtils.showLoginTip()
            val springView: SpringView? = view?.findViewById(R.id.video_content_spring_view)
            springView?.onFinishFreshAndLoad()
        }
    }

    override fun onLoadmore() {
        // This is the same login gate as onRefresh, and the footer is closed directly when the
        // user is logged out.
        if (LoginUtil.isLogin()) {
            // While a request is in flight nothing starts; that request's reply closes the footer.
            if (!loading) {
                page++
                requestVideoList(false)
            }
        } else {
            ToastUtils.showLoginTip()
            val springView: SpringView? = view?.findViewById(R.id.video_content_spring_view)
            springView?.onFinishFreshAndLoad()
        }
    }

    override fun onHeaderRefresh(view: View?, id: Int) {
        // Scrolls to the top first, then calls callFresh after 50 ms.
        this.view?.findViewById<RecyclerView>(R.id.video_content_recycler_view)?.scrollToPosition(0)
        Handler().postDelayed({
            val springView: SpringView? = this.view?.findViewById(R.id.video_content_spring_view)
            springView?.callFresh()
        }, 50)
    }

    /**
     * Only taps on article_view are handled. Position indexes mVideoListData, so a header item at
     * that position is ignored. Routing works like this: art_classify "2" opens the URL; otherwise
     * art_source "bd" uses openBd; anything else uses openStore. For example, classify "1" with
     * source "bd" goes to openBd. Any exception, such as an out-of-range position, is swallowed.
     */
    override fun onRecyclerViewClick(parentView: View?, position: Int) {
        when (parentView?.id) {
            R.id.article_view -> {
                try {
                    var videoBean: ArtVideoListResponse.DatasBean? = null
                    if (mVideoListData[position] is ArtVideoListResponse.DatasBean) {
                        videoBean = mVideoListData[position] as ArtVideoListResponse.DatasBean?
                    }
                    if (videoBean == null) {
                        return
                    }
                    // Concatenating with "" turns a null field into the text "null".
                    val artUrl = "" + videoBean.art_url
                    val artSource = "" + videoBean.art_source
                    val artId = "" + videoBean.art_id
                    val artClassify = "" + videoBean.art_classify
                    val activity = activity ?: return
                    if (!activity.isFinishing) {
                        if ("2" == artClassify) {
                            Navigator.openUrl(activity, artUrl)
                        } else {
                            if (artSource == "bd") {
                                Navigator.openBd(activity, artUrl, artId, artClassify)
                            } else {
                                Navigator.openStore(activity, artUrl)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The page is already advanced by the caller for a pull-up, not for a pull-down. Here loading
     * is set so the adapter's load-more hook skips overlapping requests until a callback clears it.
     */
    private fun requestVideoList(isDown: Boolean) {
        loading = true
        val newSpRequest = NewArtListRequest()
        newSpRequest.art_type = mTypeId
        newSpRequest.openid = openId
        newSpRequest.page = page
        // "down" marks a refresh and "up" marks a next-page request.
        if (isDown) {
            newSpRequest.touch_action = "down"
        } else {
            newSpRequest.touch_action = "up"
        }
        // This is the last_req cached for this type by an earlier success, or whatever the cache
        // returns after onDestroyView removed it.
        newSpRequest.last_req = MyApplication.getCacheArtTypeById(mTypeId)
        val mAppRequest: BaseRequest<NewArtListRequest> = BaseRequest<NewArtListRequest>(newSpRequest)
        // The whole BaseRequest wrapper is serialized and sent under the videoList key.
        val jSon = Gson().toJson(mAppRequest)
        mPrint(this, TAG, "请求视频列表 url = " + AppUrl.APP_URL + "?opttype=VIDEO_LIST&jdata=" + jSon)
        ApiHttpClient.getInstance().getApiService()
            .getVideoListsData(ApiConstants.ApiKeys.videoList, jSon)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArtVideoListResponse>() {
                override fun onReqSuccess(result: ArtVideoListResponse) {
                    loading = false
                    // Only ret "ok" counts as success; any other value takes the rollback branch.
                    if (result.ret == "ok") {
                        val lastReqList = result.last_req
                        if (lastReqList != null && lastReqList.size > 0) {
                            // Only the first element is used, and !! throws if that element is
                            // null.
                            val lastReq: ArtVideoListResponse.LastReqBean = lastReqList[0]!!
                            MyApplication.addCacheArtTypeById(mTypeId, lastReq.filter_id.toString(), lastReq.req_time.toString())
                        }
                        // A null datas skips the merge, but the tip is still shown.
                        if (result.datas != null) {
                            applyVideoListResponse(isDown, result)
                        }
                        tip = "" + result.tip
                        Handler().postDelayed({ mDefaultHeader.showTip(tip) }, 500)
                    } else {
                        // The page advanced for a pull-up is rolled back but kept at least 1.
                        // Page 3 falls to 2; page 1 falls to 0 and is reset to 1. A pull-down
                        // advanced nothing.
                        if (!isDown) page--
                        if (page <= 1) {
                            page = 1
                        }
                        ToastUtils.showError("" + result.return_msg)
                    }
                    // The header and footer are closed in both branches.
                    view?.findViewById<SpringView?>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                }

                override fun onReqFailed(errMsg: String?) {
                    // Clears loading so both load-more paths can start a new request.
                    loading = false
                    // This is the same rollback as a rejected reply: after a pull-up the page drops
                    // by one with a floor of 1.
                    if (!isDown) page--
                    if (page <= 1) {
                        page = 1
                    }
                    view?.findViewById<SpringView?>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                    mPrint(this@VideoFragmentContent, TAG, "onRequestVideoListData::onReqFailed::[errMsg = $errMsg]")
                    ToastUtils.showError("获取视频列表失败::[errMsg = $errMsg]")
                }

                override fun onReqComplete() {
                    // Clears loading and closes the header and footer when the request completes.
                    loading = false
                    view?.findViewById<SpringView?>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                }
            })
    }

    /**
     * A pull-down with a non-empty list removes the old ArtHeaderItem, puts a new one at index 0,
     * and then prepends the new items before it. The header therefore sits between the new and the
     * older items. For example, [A,B,H,C] with new [X,Y] becomes [A,B,C], then [H,A,B,C], then
     * [X,Y,H,A,B,C]. A pull-down on an empty list adds no header. A pull-up appends the items at
     * the end.
     */
    private fun applyVideoListResponse(isDown: Boolean, datas: ArtVideoListResponse) {
        if (isDown) {
            if (mVideoListData.size != 0) {
                val iterator = mVideoListData.iterator()
                while (iterator.hasNext()) {
                    val obj: Any? = iterator.next()
                    if (obj is ArtHeaderItem) {
                        iterator.remove()
                        break
                    }
                }
                mVideoListData.add(0, ArtHeaderItem("art"))
            }
            mVideoListData.addAll(0, datas.datas)
        } else {
            mVideoListData.addAll(datas.datas)
        }
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only events tagged "video" are handled, only while the fragment is user-visible, and
        // only if the list has items.
        if (event.tag == "video") {
            if (getUserVisibleHint()) {
                if (mVideoListData.size > 0) {
                    view?.findViewById<RecyclerView?>(R.id.video_content_recycler_view)?.scrollToPosition(0)
                    val springView: SpringView? = view?.findViewById(R.id.video_content_spring_view)
                    if (springView != null) {
                        // The SpringView is looked up again inside the delayed block, so a view
                        // destroyed within those 100 ms gives null and nothing runs.
                        springView.postDelayed({
                            view?.findViewById<SpringView?>(R.id.video_content_spring_view)?.callFresh()
                        }, 100)
                    }
                }
            }
        }
    }
}
