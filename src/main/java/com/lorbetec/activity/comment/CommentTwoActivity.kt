/*
 * Shows one first-level comment passed in through the intent, pages in its second-level replies
 * from the server, and lets the user reply to it or like it and its replies. onInitView wires the
 * views and, when the parent bean is present, bindParentComment renders it and starts
 * loadComments; onLoadmore advances page and fetches again, appending into the comments list that
 * the adapter shares. A reply goes through showReplyDialog, submitComment and insertNewComment,
 * which puts the new row at the top. A like goes through praiseComment, which updates the header
 * or one list row only after the server answers "ok". Every request posts a Gson-serialized
 * BaseRequest as the jdata body field to AppUrl.APP_URL, and opttype tells the server which
 * operation is meant.
 */
package com.lorbetec.activity.comment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.AppConfig
import app.core.common.ApiConstants
import app.core.common.AppSettings
import app.core.common.NetworkUtils
import app.core.common.ToastUtils
import app.core.listener.ItemClickListener
import common.widget.refresh.container.RefreshFooter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.adapter.CommentTwoListAdapter
import com.lorbetec.base.BaseActivity
import com.lorbetec.base.BaseRequest
import com.lorbetec.net.AppUrl
import com.lorbetec.net.request.AddCommentRequest
import com.lorbetec.net.request.GetCommentListRequest
import com.lorbetec.net.request.NewZanRequest
import com.lorbetec.net.response.ArticalCommentOneResponse
import com.lorbetec.net.response.ArticalCommentTwoResponse
import com.lorbetec.net.response.BaseResponse
import com.lorbetec.net.response.CommentListTwoResponse
import com.lorbetec.widget.CircleImageView
import com.lorbetec.widget.CommentDialog
import com.liaoinstan.springview.widget.SpringView
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 二级评论展示界面
 */
class CommentTwoActivity : BaseActivity(), ItemClickListener, SpringView.OnFreshListener, View.OnClickListener {

    /**
     * The first-level comment read from the intent. It is null when the extra is missing or of
     * another type; then the header is not bound and no initial load is made.
     */
    private var parentComment: ArticalCommentOneResponse.DatasBean? = null
    /**
     * Sent as the page field. onLoadmore increments it before each extra request, and a successful
     * response replaces it with next.page when that is present.
     */
    private var page = 0
    private lateinit var adapter: CommentTwoListAdapter
    /**
     * The adapter is built with this same list. Appends and inserts change it in place and then
     * notify the adapter, so adapter positions index straight into it.
     */
    private var comments: MutableList<ArticalCommentTwoResponse.DatasBean>? = null
    private var articleId: String? = null
    private val TAG = "CommentTwoActivity"
    private val openidLazy = lazy { AppConfig.openId }
    /**
     * Read lazily, so AppConfig.openId is fetched on the first request that needs openid, not
     * when the activity is constructed.
     */
    private val openid: String by openidLazy
    /**
     * Filled from the parent's userName in bindParentComment. It stays empty without a parent, so
     * the dialog hint then reads just "回复: ".
     */
    private var replyToName: String = ""

    override fun onInflaterLayout(): Int {
        // 二级评论页面布局
        return R.layout.activity_comment_two
    }

    /**
     * Order matters here: comments must exist before the adapter takes the reference, and the
     * intent extras must be read before bindParentComment uses parentComment.
     */
    override fun onInitView() {
        initStatsBar(android.R.color.transparent)

        // 初始化列表
        comments = ArrayList()

        val textView = findViewById<TextView>(R.id.tool_bar_normal_text)
        textView.text = "回复"

        // 返回按钮
        val backButton = findViewById<ImageView>(R.id.tool_bar_normal_back)
        backButton.setOnClickListener(this)

        // 底部评论输入框
        val writeLayout = findViewById<LinearLayout>(R.id.web_art_detail_write)
        writeLayout.setOnClickListener(this)

        // 一级评论点赞 点击事件
        val parentZanLayout = findViewById<LinearLayout>(R.id.reply_comment_one_user_zan_layout)
        parentZanLayout.setOnClickListener(this)

        // 从上一页面通过intent获取传入的一级评论bean，渲染数据
        val oneBean = intent?.getSerializableExtra("mBean") as? ArticalCommentOneResponse.DatasBean
        val id = intent?.getStringExtra("articleId")
        parentComment = oneBean
        articleId = id

        // 评论列表
        adapter = CommentTwoListAdapter(this@CommentTwoActivity, comments)
        // Row taps on the list are routed to onRecyclerViewClick, which handles likes on replies.
        adapter.setClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.comment_two_listview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // 刷新、加载
        val springView = findViewById<SpringView>(R.id.comment_two_springview)
        springView.setType(SpringView.Type.FOLLOW)
        springView.setGive(SpringView.Give.BOTTOM)
        // Only a footer is installed, which matches onLoadmore being the only pull handler that
        // does any work.
        springView.setFooter(RefreshFooter(this))
        springView.setListener(this)

        // 绑定评论和二级评论数据
        if (parentComment != null) {
            // Binding the parent also triggers the first page load, so without a parent the list
            // stays empty until a load-more pull.
            bindParentComment()
        }
    }

    override fun onInitData() {}

    override fun onClick(view: View?) {
        when (view?.id) {
            // 返回按钮
            R.id.tool_bar_normal_back -> finish()
            // 底部回复按钮
            R.id.web_art_detail_write -> {
                // 由于是回复一级评论，所以level参数传2，表示添加2级评论
                showReplyDialog(2)
            }
            // 一级评论点赞按钮
            R.id.reply_comment_one_user_zan_layout -> {
                // The isZan check is made on the client, so a comment already liked sends no
                // request. Level "1" liking the header has no list row, hence position -1.
                parentComment?.let {
                    mPrint(this@CommentTwoActivity, TAG, "isZan = ${it.isZan}")
                    if (it.isZan == 1) {
                        ToastUtils.showToast("您已赞过")
                    } else {
                        praiseComment("1", -1, it.pid.toString())
                    }
                }
            }
        }
    }

    // 滑动加载更多
    override fun onLoadmore() {
        // When offline, page is not advanced, and the footer is told to finish so it does not stay
        // in its loading state.
        if (NetworkUtils.isConnected()) {
            page++
            loadComments(parentComment?.pid)
        } else {
            findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
        }
    }

    override fun onRefresh() {
        // 暂无下拉刷新操作
    }

    // 点击二级评论列表的对应条目
    // 点赞操作
    override fun onRecyclerViewClick(v: View?, position: Int) {
        // 当评论列表为null或者position大于等于列表的size，都不做处理
        if (!(comments.isNullOrEmpty() || (comments?.size ?: 0) <= position)) {
            // The guard above ensures the list is non-empty and position < size, so it[position]
            // cannot go out of range here.
            comments?.let {
                mPrint(this@CommentTwoActivity, TAG, "isZan = ${it[position].isZan}")
                if (it[position].isZan == 1) {
                    ToastUtils.showToast("您已赞过")
                } else {
                    // 一级评论bean不为null
                    if (parentComment != null) {
                        // Level "2" carries the row position so the success callback can update
                        // that row.
                        praiseComment("2", position, it[position].pid.toString())
                    }
                }
            }
        }
    }

    // 绑定评论和二级评论数据
    private fun bindParentComment() {
        replyToName = parentComment?.userName ?: ""
        val replyToId = parentComment?.pid.toString()

        // A null headImg is replaced by an empty string before it is handed to Glide.
        Glide.with(this)
            .asBitmap()
            .load(parentComment?.headImg ?: "")
            .into(findViewById<View>(R.id.reply_comment_one_user_header) as CircleImageView)

        (findViewById<View>(R.id.reply_comment_one_user_nick) as TextView).text = parentComment?.userName
                ?: ""
        (findViewById<View>(R.id.reply_comment_one_user_content) as TextView).text = parentComment?.content
                ?: ""
        (findViewById<View>(R.id.reply_comment_one_user_time) as TextView).text = parentComment?.time

        // Any isZan value other than 0 is shown as the liked icon with the highlight colour.
        if (parentComment?.isZan == 0) {
            // 未点赞图标
            findViewById<ImageView>(R.id.reply_comment_one_user_zan_img).setImageResource(R.drawable.ic_comment_zan_normal)
            findViewById<TextView>(R.id.reply_comment_one_user_zan_num).setTextColor(Color.parseColor("#ABABAB"))
        } else {
            // 已点赞图标
            findViewById<ImageView>(R.id.reply_comment_one_user_zan_img).setImageResource(R.drawable.ic_comment_zan_selected)
            findViewById<TextView>(R.id.reply_comment_one_user_zan_num).setTextColor(Color.parseColor("#EC472D"))
        }

        (findViewById<View>(R.id.reply_comment_one_user_zan_num) as TextView).text = "${parentComment?.upCount}"

        // The first page is fetched only when connected; otherwise nothing loads until the user
        // pulls for more.
        if (NetworkUtils.isConnected()) {
            // 根据评论ID加载评论
            loadComments(parentComment?.pid)
        }
    }

    // 获取二级评论
    private fun loadComments(topId: Int?) {
        // Each page asks for 10 replies. top_id is the parent pid as text, for example pid 57
        // gives "57"; a null parent gives "null".
        val request = GetCommentListRequest()
        request.openid = openid
        request.art_id = articleId
        request.page = "$page"
        request.pagesize = "10"
        request.top_id = "$topId"

        val baseRequest: BaseRequest<GetCommentListRequest> = BaseRequest(request)
        val json = Gson().toJson(baseRequest)
        val params = RequestParams(AppUrl.APP_URL)
        // In test mode an extra header is added; the three request builders share the same header
        // setup.
        if (AppSettings.isTestMode()) {
            params.setHeader("wzreqhk2020", "1")
        }
        params.setHeader(ApiConstants.ApiKeys.appSignKey, ApiConstants.ApiKeys.partnerSign)
        params.addBodyParameter("opttype", ApiConstants.ApiKeys.commentTwoGet)
        params.addBodyParameter("jdata", json)

        mPrint(this@CommentTwoActivity, TAG, "获取2级评论 url = " + AppUrl.APP_URL + "?opttype=COMMENT_TWO_GET&jdata=$json")

        // The footer is finished in onError, onSuccess and onFinished. xUtils calls onFinished
        // after every outcome, including cancellation, so the spinner always stops.
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@CommentTwoActivity, TAG, "获取2级评论失败 ex = " + ex?.message)
                findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
            }

            override fun onSuccess(result: String?) {
                mPrint(this@CommentTwoActivity, TAG, "获取2级评论 result = $result")
                // A null result makes Gson return null, which the check below handles by skipping
                // the update.
                val response = Gson().fromJson(result, ArticalCommentTwoResponse::class.java)
                if (response != null && response.ret == "ok") {
                    // The server's next.page overrides the local counter and decides what the next
                    // load-more sends.
                    response.next?.let {
                        page = it.page
                    }
                    val datasBeans = response.datas
                    datasBeans?.let {
                        // An empty page is ignored, so no needless full refresh is made.
                        if (it.size > 0) {
                            appendComments(it)
                        }
                    }
                }
                findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
                findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
            }

        })
    }

    /**
     * Appends in place, then redraws the whole list with notifyDataSetChanged.
     */
    private fun appendComments(list: List<ArticalCommentTwoResponse.DatasBean>) {
        comments?.addAll(list)
        adapter.notifyDataSetChanged()
    }

    // 弹出回复框
    private fun showReplyDialog(level: Int) {
        val hint = "回复: $replyToName"

        // The dialog hands back the level it was built with, and that level picks the opttype in
        // submitComment.
        val dialog = CommentDialog(level, hint, object : CommentDialog.SendListener {
            override fun sendComment(level: Int, comment: String) {
                mPrint(this@CommentTwoActivity, TAG, "添加$level 级评论，内容为: $comment")
                submitComment(level, comment)
            }
        })
        // The dialog is not shown once the activity is finishing; commitAllowingStateLoss avoids
        // an exception if state has already been saved.
        if (!isFinishing) {
            val ft = supportFragmentManager.beginTransaction()
            ft.add(dialog, "commentDialog")
            ft.commitAllowingStateLoss()
        }
    }

    // 发表一级或者二级评论
    private fun submitComment(level: Int, comment: String) {

        // The same request body serves both levels. The parent pid is always sent as the parent
        // id, and only opttype differs between levels.
        val addCommentRequest = AddCommentRequest(openid, articleId.toString(), comment, parentComment?.pid.toString())
        val baseRequest: BaseRequest<AddCommentRequest> = BaseRequest(addCommentRequest)
        val json = Gson().toJson(baseRequest)

        val params = RequestParams(AppUrl.APP_URL)
        if (AppSettings.isTestMode()) {
            params.setHeader("wzreqhk2020", "1")
        }
        params.setHeader(ApiConstants.ApiKeys.appSignKey, ApiConstants.ApiKeys.partnerSign)
        // Level 1 and level 2 each map to their own add opttype; any other level sends no opttype
        // at all.
        if (level == 1) {
            params.addBodyParameter("opttype", ApiConstants.ApiKeys.commentOneAdd)
        } else if (level == 2) {
            params.addBodyParameter("opttype", ApiConstants.ApiKeys.commentTwoAdd)
        }
        params.addBodyParameter("jdata", json)

        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                mPrint(this@CommentTwoActivity, TAG, "添加 $level 级评论 result = $result")
                // 将刚刚提交的2级评论插到列表头部
                if (level == 2) {
                    // Only level-2 replies are inserted locally, since this screen lists only
                    // replies.
                    insertNewComment(result)
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@CommentTwoActivity, TAG, "添加 $level 级评论失败 ex = ${ex?.message}")
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
            }
        })
    }

    //  拿到后台刚刚提交的二级评论，拼凑成一条评论bean，插入列表顶部
    private fun insertNewComment(result: String?) {
        // Here datas is a single object describing the saved reply (uname, upic, content, cid),
        // not a list.
        val response = Gson().fromJson(result, CommentListTwoResponse::class.java)
        if (response != null && response.ret == "ok") {
            val data = response.datas
            data?.let {
                // The bean is built locally with fixed defaults: no like, zero likes, and the time
                // shown as "刚刚", instead of reloading the page.
                val bean: ArticalCommentTwoResponse.DatasBean = ArticalCommentTwoResponse.DatasBean().apply {
                    userName = (it.uname ?: "")
                    headImg = it.upic ?: ""
                    isZan = 0
                    time = ("刚刚")
                    content = (it.content)
                    pid = (it.cid)
                    upCount = 0
                }
                // Inserting at 0 shifts every existing row down by one position.
                comments?.add(0, bean)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 点赞接口
     * @param level 点赞的类型，1表示一级评论，2表示二级评论
     * @param commentId 点赞的评论ID
     */
    private fun praiseComment(level: String, position: Int, commentId: String) {
        // art_typid and req_id are sent empty, and comment_id identifies the target comment.
        val request = NewZanRequest()
        request.openid = openid
        request.art_id = articleId
        request.art_typid = ""
        request.req_id = ""
        request.comment_id = commentId
        // The level is mapped down by one for the server: "1" is sent as comment_level "0" and "2"
        // as "1".
        if (level == "1") {
            request.comment_level = "0"
        } else if (level == "2") {
            request.comment_level = "1"
        }

        val baseRequest: BaseRequest<NewZanRequest> = BaseRequest(request)
        val json = Gson().toJson(baseRequest)
        val params = RequestParams(AppUrl.APP_URL)
        if (AppSettings.isTestMode()) {
            params.setHeader("wzreqhk2020", "1")
        }
        params.setHeader(ApiConstants.ApiKeys.appSignKey, ApiConstants.ApiKeys.partnerSign)
        params.addBodyParameter("opttype", ApiConstants.ApiKeys.praiseUp)
        params.addBodyParameter("jdata", json)

        mPrint(this@CommentTwoActivity, TAG, "点赞url = " + AppUrl.APP_URL + "?opttype=PRAISE_UP&jdata=$json")

        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                mPrint(this@CommentTwoActivity, TAG, "点赞评论 result = $result")
                val response = Gson().fromJson(result, BaseResponse::class.java)
                if (response != null && response.ret == "ok") {
                    if (level == "1") {
                        // The count shown is upCount + 1, for example 4 becomes 5. The bean keeps
                        // its upCount; only isZan is set, which blocks further taps.
                        val num = (parentComment?.upCount ?: 0) + 1
                        (findViewById<View>(R.id.reply_comment_one_user_zan_num) as TextView).text = "$num"
                        // 已点赞图标
                        findViewById<ImageView>(R.id.reply_comment_one_user_zan_img).setImageResource(R.drawable.ic_comment_zan_selected)
                        findViewById<TextView>(R.id.reply_comment_one_user_zan_num).setTextColor(Color.parseColor("#EC472D"))
                        parentComment?.isZan = 1
                    } else if (level == "2") {
                        val list = comments
                        if (list != null) {
                            // The position is checked again against the current size, because the
                            // list may have changed between the tap and the response.
                            if (list.isNotEmpty() && position < list.size) {
                                list[position].isZan = 1
                                list[position].upCount = list[position].upCount + 1
                                // Only the liked row is rebound, not the whole list.
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }

            // Failures are only logged and the UI is left unchanged, so isZan stays 0 and the user
            // can tap again.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@CommentTwoActivity, TAG, "点赞失败 ex = " + ex?.message)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {}
        })
    }
}
