/*
 * Shows a paged list of the user's saved items and opens a tapped item in a player, web or article
 * screen. onInitData creates the shared list and its adapter and requests the first page when
 * logged in, while onInitView sets up the toolbar, layout manager and load-more footer whose
 * onLoadmore asks for the next page. Each accepted response appends to mArtListData and advances
 * pageNum together, and the adapter renders that same list object.
 */
package com.lorbetec.activity.collect

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.LoginUtil
import app.core.common.Navigator
import app.core.common.ToastUtils
import app.core.listener.ItemClickListener
import common.widget.refresh.container.RefreshFooter
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.adapter.ArtListAdapter
import com.lorbetec.base.BaseActivity
import com.lorbetec.base.BaseRequest
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.CollectListRequest
import com.lorbetec.net.response.ArtVideoListResponse
import com.lorbetec.widget.MyDividerItemDecoration
import com.liaoinstan.springview.widget.SpringView
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

class CollectActivity : BaseActivity(), View.OnClickListener, SpringView.OnFreshListener, ItemClickListener {

    /**
     * Pulling down does nothing here, so pages arrive only through the first load and onLoadmore.
     */
    override fun onRefresh() {
    }

    // The openid is read once, on the first request, and reused for every later page.
    private val openid by lazy { AppConfig.openId }

    private val tag = "CollectActivity"

    lateinit var mAdapter: ArtListAdapter
    /**
     * Typed as Any, but clicks act only on ArtVideoListResponse.DatasBean entries.
     */
    lateinit var mArtListData: MutableList<Any>

    /**
     * Advanced only after an "ok" response, so a failed or rejected load asks for the same page
     * again on the next pull.
     */
    private var pageNum = 1

    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    private val collect_list_view: RecyclerView get() = findViewById(R.id.collect_list_view)
    private val collect_spring_view: SpringView get() = findViewById(R.id.collect_spring_view)
    private val tool_bar_normal_back: ImageView get() = findViewById(R.id.tool_bar_normal_back)
    private val tool_bar_normal_text: TextView get() = findViewById(R.id.tool_bar_normal_text)

    override fun onInitData() {

        mArtListData = arrayListOf()

        mAdapter = ArtListAdapter(this, mArtListData)
        mAdapter.setActivity(this)

        collect_list_view?.adapter = mAdapter

        // When logged out the list stays empty, and a later load-more is the only way to fetch
        // once the user is logged in.
        if (LoginUtil.isLogin()) {
            loadCollectList()
        } else {
            ToastUtils.showNotLogin()
        }

    }

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)

        tool_bar_normal_back.setOnClickListener(this)
        tool_bar_normal_text.text = "我的收藏"

        // Only a footer is attached, so the listener is driven by pulling up at the bottom of the
        // list.
        collect_spring_view.setFooter(RefreshFooter(this))
        collect_spring_view.setEnableFooter(true)
        collect_spring_view.setType(SpringView.Type.FOLLOW)
        collect_spring_view.setGive(SpringView.Give.BOTTOM)
        collect_spring_view.setListener(this)

        collect_list_view.layoutManager = LinearLayoutManager(this)
        collect_list_view.addItemDecoration(MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL))
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_clloect
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tool_bar_normal_back -> {
                finish()
            }
        }
    }

    override fun onLoadmore() {
        if (LoginUtil.isLogin()) {
            loadCollectList()
        } else {
            ToastUtils.showNotLogin()
        }
    }

    /**
     * Position indexes mArtListData directly, and any exception from the lookup or navigation is
     * swallowed, so a bad position does nothing.
     */
    override fun onRecyclerViewClick(view: View?, position: Int) {
        try {
            val any = mArtListData[position]

            when (any) {

                is ArtVideoListResponse.DatasBean -> {

                    // String templates turn a null field into the text "null" instead of throwing.
                    val artUrl = "${any.art_url}"
                    val artSource = "${any.art_source}"
                    val artId = "${any.art_id}"
                    val artClassify = "${any.art_classify}"

                    // Classify "2" opens the player; otherwise source "bd" opens the web screen
                    // with URL, id and classify, and anything else opens the article screen. For
                    // example, classify "1" with source "bd" goes to openWeb.
                    when ("2" == artClassify) {
                        true -> {

                            Navigator.openPlayer(this@CollectActivity, artUrl)
                        }
                        else -> when (artSource == "bd") {
                            true -> {

                                Navigator.openWeb(this@CollectActivity, artUrl, artId, artClassify)
                            }
                            else -> {
                                Navigator.openArticle(this@CollectActivity, artUrl)
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {

        }
    }

    private fun loadCollectList() {
        // The current pageNum and the lazily read openid are wrapped in BaseRequest and sent as
        // one Gson JSON string with the storeGet key.
        val data = CollectListRequest(openid, pageNum)

        val baseRequest = BaseRequest(data)
        val jsonData = Gson().toJson(baseRequest)

        ApiHttpClient
                .getInstance()
                .getApiService()
                .getCollectListData(ApiConstants.ApiKeys.storeGet, jsonData)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArtVideoListResponse>() {

                    override fun onReqSuccess(result: ArtVideoListResponse) {

                        // Nothing is cleared first, so pages accumulate: an "ok" for page 1
                        // appends its items and sets pageNum to 2.
                        if ("ok" == result.ret) {
                            pageNum++

                            mArtListData.addAll(result.datas)
                            mAdapter.notifyDataSetChanged()

                        } else {
                            ToastUtils.showToast("${result.return_msg}")
                        }

                        // Runs whether or not the server said "ok", so the footer always leaves
                        // its loading state.
                        collect_spring_view?.onFinishFreshAndLoad()
                    }

                    override fun onReqFailed(errMsg: String?) {
                        mPrint(this@CollectActivity, tag, "onRequestCollectList::onReqFailed::errMsg = [$errMsg]")

                        ToastUtils.showToast("获取收藏列表失败::msg:$errMsg")

                        collect_spring_view?.onFinishFreshAndLoad()

                    }

                    // Left empty because both outcomes already finish the footer's loading state
                    // themselves.
                    override fun onReqComplete() {
                    }
                })
    }


}
