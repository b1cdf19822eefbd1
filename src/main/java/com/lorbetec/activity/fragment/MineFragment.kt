/*
 * Shows the signed-in user's profile page. It fetches one data bundle from the server and uses it
 * to fill several sections: a header of user details and account amounts, a row of four center
 * buttons, an invite card, an image banner and a bottom list. The first successful reply goes
 * through bindData, which fills every section and wires up the banner and the list. Later replies
 * come when the fragment is shown again or when a RefreshEvent tagged mine arrives; they go
 * through updateSummary, which refreshes only the amounts, the upline code and the invite card.
 * The reply is kept in mineData, and every tap handler reads its link from there.
 */
package com.lorbetec.activity.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorbetec.R
import com.lorbetec.adapter.MineMenuAdapter
import com.lorbetec.base.BaseFragment
import com.lorbetec.base.BaseRequest
import com.lorbetec.base.MyApplication
import com.lorbetec.net.AppUrl
import com.lorbetec.net.client.ApiHttpClient
import com.lorbetec.net.client.ApiResponse
import com.lorbetec.net.client.NetworkScheduler
import com.lorbetec.net.request.MineInfoRequest
import com.lorbetec.net.response.MineInfoResponse
import com.lorbetec.widget.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.core.common.Navigator
import app.core.common.ApiConstants
import app.core.common.AppSettings
import app.core.common.ToastUtils
import app.core.common.AppConfig
import app.core.common.LoginUtil
import app.util.data.RefreshEvent
import app.core.listener.ItemClickListener

class MineFragment : BaseFragment(), View.OnClickListener, ItemClickListener {

    /**
     * Log tag shared by the Log.i calls and every mPrint call in this class.
     */
    private val tag = "MineFragment"

    /**
     * Read from AppConfig through MineFragmentCookieSeed the first time requestMineData runs. It
     * is then reused for every later request from this fragment instance, so a later change in
     * AppConfig does not reach it.
     */
    private val xzwlSign by lazy(MineFragmentCookieSeed)

    /**
     * Last accepted reply body. Null means no reply has been accepted yet, and requestMineData
     * uses that to choose bindData over updateSummary. The click handlers in onClick read their
     * links from here.
     */
    private var mineData: MineInfoResponse.DatasBean? = null

    /**
     * Null until the first bindData that has a bottom list creates it, then kept.
     * onRecyclerViewClick resolves a tapped position against this adapter's list.
     */
    private var bottomMenuAdapter: MineMenuAdapter? = null

    private var mToolBarLayout: LinearLayout? = null
    private var mToolBarText: TextView? = null

    private var mTopUserInfoHeaderImage: CircleImageView? = null
    private var mTopUserInfoNickText: TextView? = null
    private var mTopUserInfoShareLevelImage: ImageView? = null
    private var mTopUserUpCodeText: TextView? = null
    private var mTopUserInfoInvCodeText: TextView? = null
    private var mTopUserInfoInvCodeCopy: TextView? = null

    private var mTopUserAccountLayout: LinearLayout? = null
    private var mTopUserAccountText: TextView? = null
    private var mTopUserInComeLayout: LinearLayout? = null
    private var mTopUserInComeText: TextView? = null
    private var mTopUserTodayInComeLayout: LinearLayout? = null
    private var mTopUserTodayIncomeText: TextView? = null

    /**
     * The four center buttons, in the order TX, QB, KF and Learn, map to indices 0 to 3 of the
     * menu center list. The same order holds when bindData fills them and when onClick opens their
     * links.
     */
    private var mCenterMenuTXLayout: LinearLayout? = null
    private var mCenterMenuTXImage: ImageView? = null
    private var mCenterMenuTXText: TextView? = null

    private var mCenterMenuQBLayout: LinearLayout? = null
    private var mCenterMenuQBImage: ImageView? = null
    private var mCenterMenuQBText: TextView? = null

    private var mCenterMenuKFLayout: LinearLayout? = null
    private var mCenterMenuKFImage: ImageView? = null
    private var mCenterMenuKFText: TextView? = null

    private var mCenterMenuLearnLayout: LinearLayout? = null
    private var mCenterMenuLearnImage: ImageView? = null
    private var mCenterMenuLearnText: TextView? = null

    /**
     * Invite card, filled from the menu invt entry by both bindData and updateSummary. Its red dot
     * shows only when the entry's sign is exactly 1.
     */
    private var mCenterMenuInvLayout: ConstraintLayout? = null
    private var mCenterMenuInvLeftImage: ImageView? = null
    private var mCenterMenuInvTopText: TextView? = null
    private var mCenterMenuInvBottomText: TextView? = null
    private var mCenterMenuInvRedDot: TextView? = null

    private var mCenterMenuBanner: BGABanner? = null
    private var mBottomMenuListView: RecyclerView? = null

    /**
     * Prompt row that onResume shows while notifications are reported off. Its button opens the
     * notification settings.
     */
    private var mPushIsOpenLayout: LinearLayout? = null
    private var mPushToOpenBtn: TextView? = null

    /**
     * Called once from onViewCreated. Without a login it sends the user to log in instead of
     * requesting, so mineData stays null and the page keeps its layout defaults.
     */
    fun initData() {
        if (LoginUtil.isLogin()) {
            requestMineData()
        } else {
            ToastUtils.gotoLogin()
        }
    }

    /**
     * Every branch reads its target from mineData. A web link opens only when it is non-empty and
     * the host activity exists and is not finishing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.user_info_header_image -> {
                // Until the first response arrives, mineData is null and these taps do nothing. A
                // missing link is empty, so it opens nothing.
                val info = mineData?.userInfo?.info
                if (info != null) {
                    val linkUrl = info.userLinkUrl ?: ""
                    if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                        Navigator.openWebView(activity!!, linkUrl)
                    }
                }
            }

            // Copies the raw user code, without the label prefix that bindData shows in front of
            // it on screen. With no context the tap does nothing.
            R.id.user_info_user_inv_code_copy_text -> {
                val info = mineData?.userInfo?.info
                if (info != null) {
                    val invCode = info.usercode
                    context?.let {
                        AppSettings.copy(invCode,it)
                    }
                }
            }

            // Index 0 of the center list. This branch and the QB and KF branches need at least
            // three entries; the Learn branch needs at least four.
            R.id.center_menu_tx_layout -> {
                val txBean = mineData?.menu?.center
                if (txBean != null) {
                    if (txBean.size > 2) {
                        val bean = txBean[0]
                        val linkUrl = bean.linkUrl ?: ""
                        if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                            Navigator.openWebView(activity!!, linkUrl)
                        }
                    }
                }

            }

            R.id.center_menu_qb_layout -> {

                val qbBean = mineData?.menu?.center
                if (qbBean != null) {
                    if (qbBean.size > 2) {
                        val bean = qbBean[1]
                        val linkUrl = bean.linkUrl ?: ""
                        if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                            Navigator.openWebView(activity!!, linkUrl)
                        }
                    }
                }

            }

            R.id.center_menu_kf_layout -> {

                val kfBean = mineData?.menu?.center
                if (kfBean != null) {
                    if (kfBean.size > 2) {
                        val bean = kfBean[2]
                        val linkUrl = bean.linkUrl ?: ""
                        if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                            Navigator.openWebView(activity!!, linkUrl)
                        }
                    }
                }

            }

            R.id.center_menu_learn_layout -> {

                val learnBean = mineData?.menu?.center
                if (learnBean != null) {
                    if (learnBean.size > 3) {
                        val bean = learnBean[3]
                        val linkUrl = bean.linkUrl ?: ""
                        if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                            Navigator.openWebView(activity!!, linkUrl)
                        }
                    }
                }

            }

            // The invite card is a single entry, so there is no size check here, only the null and
            // empty-link checks.
            R.id.center_menu_inv_layout -> {

                val invBean = mineData?.menu?.invt
                if (invBean != null) {
                    val linkUrl = invBean.linkUrl ?: ""
                    if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                        Navigator.openWebView(activity!!, linkUrl)
                    }
                }
            }

            // The three amount tiles open three different URLs from the same account entry:
            // accountUrl, incomeUrl and todayAccountUrl.
            R.id.user_info_account_amount_layout -> {
                val accountBean = mineData?.userInfo?.account
                if (accountBean != null) {
                    val linkUrl = accountBean.accountUrl ?: ""
                    if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                        Navigator.openWebView(activity!!, linkUrl)
                    }
                }
            }

            R.id.user_info_income_amount_layout -> {
                val accountBean = mineData?.userInfo?.account
                if (accountBean != null) {
                    val linkUrl = accountBean.incomeUrl ?: ""
                    if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                        Navigator.openWebView(activity!!, linkUrl)
                    }
                }
            }

            R.id.user_info_today_income_amount_layout -> {
                val accountBean = mineData?.userInfo?.account
                if (accountBean != null) {
                    val linkUrl = accountBean.todayAccountUrl ?: ""

                    if (linkUrl != "" && activity != null && !activity!!.isFinishing) {
                        Navigator.openWebView(activity!!, linkUrl)
                    }
                }
            }

            // Opens the system notification settings through ToastUtils. When the user comes back,
            // onResume rechecks the state and shows or hides the prompt.
            R.id.open_push_button -> {

                ToastUtils.openNotificationSettings(activity)

            }
            else -> {
            }
        }

    }

    /**
     * Registration here and unregistration in onDestroy keep RefreshEvents reaching
     * onRefreshMineData from onCreate to onDestroy, including while the fragment is hidden. The
     * isRegistered check stops a second registration of the same instance, and any exception is
     * only printed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * Matches the registration in onCreate. Exceptions are printed, not rethrown.
     */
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

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Data is refreshed when the fragment is shown again. Each switch from hidden to visible
     * repeats initData's login check and request, while hiding only logs. Because mineData is
     * usually set by then, a successful reply goes through updateSummary rather than bindData.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.i(tag, "请求用户数据")
            if (LoginUtil.isLogin()) {
                requestMineData()
            } else {
                ToastUtils.gotoLogin()
            }
        } else {
            Log.i(tag, "不需要请求")
        }

    }

    /**
     * Resolves the tapped row against the adapter's own list. An opentype of store opens the store
     * page. An opentype of qq first asks for confirmation, then opens the link through
     * ToastUtils.openQq. Any other type opens the link in the web view. Any exception, such as a
     * position outside the list, is caught and the tap is dropped.
     */
    override fun onRecyclerViewClick(view: View?, position: Int) {
        if (activity != null && !activity!!.isFinishing) {

            try {
                val linkUrl: String
                val bottomDatas = bottomMenuAdapter?.list ?: return
                val bottomData = bottomDatas[position]
                // String concatenation turns a null link into the text null, not an empty string.
                linkUrl = "" + bottomData.linkUrl
                if (bottomData.opentype == "store") {
                    if (activity != null) {
                        Navigator.openStore(activity!!)
                        return
                    } else {
                        throw NullPointerException()
                    }
                }
                if (bottomData.opentype == "qq") {
                    if (context != null) {
                        // setCancelable(false) below means only the two buttons close this dialog.
                        // The negative button uses the shared MineFragmentDismissListener.
                        val builder = AlertDialog.Builder(context).setTitle("提示").setMessage("是否打开QQ?")
                            .setNegativeButton("取消", MineFragmentDismissListener)
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {

                                    dialog?.dismiss()

                                    // linkUrl was captured from the tapped row when the dialog was
                                    // built. It refers to that row even if the adapter's list
                                    // changes while the dialog is open.
                                    ToastUtils.openQq(activity!!, linkUrl)

                                }
                            })
                        builder.setCancelable(false).create().show()
                    }
                    return
                }
                if (activity != null) {
                    Navigator.openWebView(activity!!, linkUrl)
                    return
                } else {
                    throw NullPointerException()
                }

            }catch (e: Exception){
                return
            }
        }
    }

    /**
     * Delivered on the main thread, so it can touch views directly. Only events tagged mine start
     * a request; all others are ignored. Unlike initData, it does not check the login first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMineData(event: RefreshEvent) {
        if (event.tag == "mine") {
            requestMineData()
        }
    }

    /**
     * Rechecks the notification state on every resume, which covers the return from the settings
     * screen opened by open_push_button. The prompt row shows while ToastUtils.isPushOpen reports
     * false, and it is hidden if that check throws.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (!ToastUtils.isPushOpen(context)) {
                if (mPushIsOpenLayout != null) {
                    mPushIsOpenLayout!!.visibility = View.VISIBLE
                } else {
                    throw NullPointerException()
                }
            } else {
                if (mPushIsOpenLayout != null) {
                    mPushIsOpenLayout!!.visibility = View.GONE
                } else {
                    throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            if (mPushIsOpenLayout != null) {
                mPushIsOpenLayout!!.visibility = View.GONE
            } else {
                throw NullPointerException()
            }

        }

    }

    /**
     * initData comes last so that no reply can be handled before bindViews has assigned the view
     * fields that both binders write to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBar(view.findViewById(R.id.mine_fill_statue_bar_view))
        bindViews(view)
        initData()
    }

    /**
     * Wraps a MineInfoRequest carrying the sign in a BaseRequest and serializes it to JSON with
     * Gson. That JSON is sent as the jdata value, with ApiConstants.infMe as the operation,
     * matching the URL that is printed for debugging. Only a reply whose ret is ok and whose datas
     * is present changes the screen.
     */
    private fun requestMineData() {
        val infoRequest = MineInfoRequest(xzwlSign)
        val baseRequest = BaseRequest(infoRequest)
        val encodeStr = Gson().toJson(baseRequest)
        mPrint(this, tag, "获取用户数据 url = " + AppUrl.APP_URL + "?opttype=INF_ME&jdata=" + encodeStr)
        val apiHttpClient = ApiHttpClient.getInstance()
        apiHttpClient.apiService.getMineInfoData(ApiConstants.infMe, encodeStr)
                .compose<MineInfoResponse>(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<MineInfoResponse>() {
                    override fun onReqSuccess(result: MineInfoResponse) {

                        // Any other ret shows the server's return_msg as a toast, and mineData is
                        // left as it was.
                        if (result.ret == "ok") {
                            if (result.datas != null) {
                                // mineData is tested before it is overwritten. The first accepted
                                // reply gets the full bindData and every later one only
                                // updateSummary, so the center buttons, banner and bottom list
                                // keep what the first reply set.
                                if (mineData == null) {
                                    this@MineFragment.mineData = result.datas
                                    this@MineFragment.bindData(result.datas!!)
                                } else {
                                    this@MineFragment.mineData = result.datas
                                    this@MineFragment.updateSummary(result.datas!!)
                                }
                            }
                        } else {
                            ToastUtils.showToast(result.return_msg.toString())
                        }

                    }

                    // A failure is only logged. mineData and the screen keep their previous state,
                    // and nothing here retries.
                    override fun onReqFailed(errMsg: String) {
                        mPrint(this@MineFragment, tag, "onRequestUserInfoData::onReqFailed::[errMsg = $errMsg]")

                    }

                    override fun onReqComplete() {

                    }
                })
    }

    /**
     * Looks up each view by id and casts it to its expected class, so a layout missing an id or
     * using a different view class fails here. All tappable parts share this fragment as their
     * listener, and onClick tells them apart by id.
     */
    private fun bindViews(view: View) {
        val scrollView = view.findViewById<View>(R.id.mine_container_scroll_view) as NestedScrollView
        mToolBarLayout = view.findViewById<View>(R.id.tool_bar_layout) as LinearLayout
        mToolBarText = view.findViewById<View>(R.id.tool_bar_title_text) as TextView
        mTopUserInfoHeaderImage = view.findViewById<View>(R.id.user_info_header_image) as CircleImageView
        mTopUserInfoNickText = view.findViewById<View>(R.id.user_info_nick_text) as TextView
        mTopUserInfoInvCodeText = view.findViewById<View>(R.id.user_info_user_inv_code_text) as TextView
        mTopUserInfoInvCodeCopy = view.findViewById<View>(R.id.user_info_user_inv_code_copy_text) as TextView
        mTopUserUpCodeText = view.findViewById<View>(R.id.user_info_user_up_code_text) as TextView
        mTopUserInfoShareLevelImage = view.findViewById<View>(R.id.user_info_share_level_image) as ImageView

        mTopUserAccountLayout = view.findViewById<View>(R.id.user_info_account_amount_layout) as LinearLayout
        mTopUserAccountText = view.findViewById<View>(R.id.user_info_account_amount_text) as TextView

        mTopUserInComeLayout = view.findViewById<View>(R.id.user_info_income_amount_layout) as LinearLayout
        mTopUserInComeText = view.findViewById<View>(R.id.user_info_income_amount_text) as TextView

        mTopUserTodayInComeLayout = view.findViewById<View>(R.id.user_info_today_income_amount_layout) as LinearLayout
        mTopUserTodayIncomeText = view.findViewById<View>(R.id.user_info_today_income_amount_text) as TextView

        mCenterMenuTXLayout = view.findViewById<View>(R.id.center_menu_tx_layout) as LinearLayout
        mCenterMenuTXImage = view.findViewById<View>(R.id.center_menu_tx_image) as ImageView
        mCenterMenuTXText = view.findViewById<View>(R.id.center_menu_tx_btn_text) as TextView

        mCenterMenuQBLayout = view.findViewById<View>(R.id.center_menu_qb_layout) as LinearLayout
        mCenterMenuQBImage = view.findViewById<View>(R.id.center_menu_qb_image) as ImageView
        mCenterMenuQBText = view.findViewById<View>(R.id.center_menu_qb_btn_text) as TextView

        mCenterMenuKFLayout = view.findViewById<View>(R.id.center_menu_kf_layout) as LinearLayout
        mCenterMenuKFImage = view.findViewById<View>(R.id.center_menu_kf_image) as ImageView
        mCenterMenuKFText = view.findViewById<View>(R.id.center_menu_kf_btn_text) as TextView

        mCenterMenuLearnLayout = view.findViewById<View>(R.id.center_menu_learn_layout) as LinearLayout
        mCenterMenuLearnImage = view.findViewById<View>(R.id.center_menu_learn_image) as ImageView
        mCenterMenuLearnText = view.findViewById<View>(R.id.center_menu_learn_btn_text) as TextView

        mCenterMenuInvLayout = view.findViewById<View>(R.id.center_menu_inv_layout) as ConstraintLayout
        mCenterMenuInvLeftImage = view.findViewById<View>(R.id.center_menu_inv_left_image) as ImageView
        mCenterMenuInvTopText = view.findViewById<View>(R.id.center_menu_inv_top_text) as TextView
        mCenterMenuInvBottomText = view.findViewById<View>(R.id.center_menu_inv_bottom_text) as TextView
        mCenterMenuInvRedDot = view.findViewById<View>(R.id.center_menu_red_dot) as TextView

        mCenterMenuBanner = view.findViewById<View>(R.id.center_banner) as BGABanner

        mBottomMenuListView = view.findViewById<View>(R.id.bottom_list_view) as RecyclerView

        mPushIsOpenLayout = view.findViewById<View>(R.id.push_is_open_layout) as LinearLayout
        mPushToOpenBtn = view.findViewById<View>(R.id.open_push_button) as TextView

        // The list needs a context for its layout manager and divider. Nested scrolling is turned
        // off so the list scrolls together with the outer NestedScrollView rather than on its own.
        if (context != null) {
            mBottomMenuListView!!.layoutManager = LinearLayoutManager(context)
            val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            divider.setDrawable(context!!.resources.getDrawable(R.drawable.list_divider))
            mBottomMenuListView!!.addItemDecoration(divider)
            mBottomMenuListView!!.isNestedScrollingEnabled = false
        }

        mTopUserInfoHeaderImage!!.setOnClickListener(this)
        mTopUserInfoInvCodeCopy!!.setOnClickListener(this)
        mTopUserAccountLayout!!.setOnClickListener(this)
        mTopUserInComeLayout!!.setOnClickListener(this)
        mTopUserTodayInComeLayout!!.setOnClickListener(this)
        mCenterMenuTXLayout!!.setOnClickListener(this)
        mCenterMenuQBLayout!!.setOnClickListener(this)
        mCenterMenuKFLayout!!.setOnClickListener(this)
        mCenterMenuLearnLayout!!.setOnClickListener(this)
        mCenterMenuInvLayout!!.setOnClickListener(this)
        mPushToOpenBtn!!.setOnClickListener(this)

        // The toolbar starts hidden, although bindData still writes the user name into its title.
        mToolBarLayout!!.visibility = View.GONE

    }

    /**
     * Refresh path for every reply after the first. The amounts are updated only when both info
     * and account are present, unlike bindData, which fills them whenever account exists. The
     * invite card is redrawn in full; the center buttons, banner and bottom list are left
     * untouched.
     */
    private fun updateSummary(dataBean: MineInfoResponse.DatasBean) {
        if (dataBean.userInfo != null) {
            val userInfoBean = dataBean.userInfo
            if (userInfoBean!!.info != null) {
                if (userInfoBean.account != null) {
                    val accountBean = userInfoBean.account
                    mTopUserAccountText!!.text = "" + accountBean!!.account
                    mTopUserInComeText!!.text = "" + accountBean.income
                    mTopUserTodayIncomeText!!.text = "" + accountBean.todayAccount
                }
                // A null upline code hides the line with INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                if (userInfoBean.info!!.upusercode == null) {
                    mTopUserUpCodeText!!.visibility = View.INVISIBLE
                } else {
                    mTopUserUpCodeText!!.visibility = View.VISIBLE
                    val masterId = "师傅ID: " + userInfoBean.info!!.upusercode
                    mTopUserUpCodeText!!.text = masterId
                }
            }
        }
        if (dataBean.menu != null) {
          val invtBean = dataBean.menu!!.invt
            if (invtBean != null) {
                val iconUrl = "" + invtBean.picUrl
                val title = "" + invtBean.title
                val redDotSign = "" + invtBean.redDotSign
                loadImage(iconUrl, mCenterMenuInvLeftImage!!)
                mCenterMenuInvTopText!!.text = title
                // With no titleTip, the bottom text keeps whatever the previous bind put there.
                if (invtBean.titleTip != null) {
                    val cTip = invtBean.titleTip!!
                    val tipText = "" + cTip.value
                    val colorStr = "" + invtBean.titleTip!!.color
                    //设置字体的颜色
                    val colorSpan = ForegroundColorSpan(Color.parseColor(colorStr))
                    // The span runs from 0 to the tip's length, so the whole tip takes the
                    // server's color. colorStr must be in a form Color.parseColor accepts, such as
                    // #RRGGBB, or parseColor throws an IllegalArgumentException.
                    val ss = SpannableString(tipText)
                    ss.setSpan(colorSpan, 0, tipText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mCenterMenuInvBottomText!!.text = ss
                }
                // Only the exact text 1 shows the dot. Any other value hides it, including a null
                // sign, which concatenation turned into the text null.
                if (redDotSign == "1") {
                    mCenterMenuInvRedDot!!.visibility = View.VISIBLE
                } else {
                    mCenterMenuInvRedDot!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Full first-time bind of the header, amounts, center buttons, invite card, banner and bottom
     * list. The menu block sits inside the userInfo check, so a reply that has a menu but no
     * userInfo leaves every section unfilled.
     */
    private fun bindData(dataBean: MineInfoResponse.DatasBean) {

        if (dataBean.userInfo != null) {

            val userInfoBean = dataBean.userInfo

            if (userInfoBean!!.info != null) {

                // The same user name goes both to the hidden toolbar title and to the nick text
                // below.
                mToolBarText!!.text = "" + userInfoBean.info!!.username

                val headerUrl = "" + userInfoBean.info!!.headurl
                loadImage(headerUrl, mTopUserInfoHeaderImage!!)

                val userNickText = "" + userInfoBean.info!!.username
                mTopUserInfoNickText!!.setText(userNickText)

                // The user code is shown with a label prefix, while the copy action in onClick
                // copies the bare code.
                val invCode = "邀请码: " + userInfoBean.info!!.usercode
                mTopUserInfoInvCodeText!!.setText(invCode)

                if (userInfoBean.info!!.upusercode == null) {
                    mTopUserUpCodeText!!.visibility = View.INVISIBLE
                } else {
                    mTopUserUpCodeText!!.visibility = View.VISIBLE
                    val masterId = "师傅ID: " + userInfoBean.info!!.upusercode
                    mTopUserUpCodeText!!.setText(masterId)
                }

                mPrint(this, tag, "收徒等级::picUrl = " + userInfoBean.info!!.stLevelPicUrl)
                mPrint(this, tag, "分享等级::picUrl = " + userInfoBean.info!!.shareLevelPicUrl)

                // Only an empty string hides the level badge; a null URL leaves it visible. The
                // load below runs in both cases.
                if (userInfoBean.info!!.shareLevelPicUrl == "") {
                    mTopUserInfoShareLevelImage!!.visibility = View.GONE
                } else {
                    mTopUserInfoShareLevelImage!!.visibility = View.VISIBLE
                }

                loadImage("" + userInfoBean.info!!.shareLevelPicUrl, mTopUserInfoShareLevelImage!!)

            }

            if (userInfoBean.account != null) {
                //账户<余额>
                mTopUserAccountText!!.text = "" + userInfoBean.account!!.account
                //累计</总收入>
                mTopUserInComeText!!.text = "" + userInfoBean.account!!.income
                //今日</总收入>
                mTopUserTodayIncomeText!!.text = "" + userInfoBean.account!!.todayAccount
            }

            if (dataBean.menu != null) {

                // The four buttons are filled only when the list has at least four entries;
                // otherwise they keep their layout defaults.
                if (dataBean.menu!!.center != null && dataBean.menu!!.center!!.size > 3) {

                    //提现
                    loadImage("" + dataBean.menu!!.center!![0].picUrl, mCenterMenuTXImage!!)
                    mCenterMenuTXText!!.text = "" + dataBean.menu!!.center!![0].title

                    //钱包
                    loadImage("" + dataBean.menu!!.center!![1].picUrl, mCenterMenuQBImage!!)
                    mCenterMenuQBText!!.text = "" + dataBean.menu!!.center!![1].title

                    //客服
                    loadImage("" + dataBean.menu!!.center!![2].picUrl, mCenterMenuKFImage!!)
                    mCenterMenuKFText!!.text = "" + dataBean.menu!!.center!![2].title

                    //学习
                    loadImage("" + dataBean.menu!!.center!![3].picUrl, mCenterMenuLearnImage!!)
                    mCenterMenuLearnText!!.text = "" + dataBean.menu!!.center!![3].title

                }

                if (dataBean.menu!!.invt != null) {
                    val invtBean = dataBean.menu!!.invt
                    val iconUrl = "" + invtBean!!.picUrl
                    val title = "" + invtBean.title
                    val redDotSign = "" + invtBean.redDotSign
                    loadImage(iconUrl, mCenterMenuInvLeftImage!!)
                    mCenterMenuInvTopText!!.text = title
                    if (invtBean.titleTip != null) {
                        val cTip = invtBean.titleTip!!
                        val tipText = "" + cTip.value
                        val colorStr = "" + invtBean.titleTip!!.color
                        //设置字体的颜色
                        val colorSpan = ForegroundColorSpan(Color.parseColor(colorStr))
                        val ss = SpannableString(tipText)
                        ss.setSpan(colorSpan, 0, tipText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        mCenterMenuInvBottomText!!.text = ss
                    }
                    if (redDotSign == "1") {
                        mCenterMenuInvRedDot!!.visibility = View.VISIBLE
                    } else {
                        mCenterMenuInvRedDot!!.visibility = View.GONE
                    }
                }

                // A missing or empty banner list hides the banner entirely.
                if (dataBean.menu!!.banner != null && dataBean.menu!!.banner!!.size > 0) {
                    mCenterMenuBanner!!.visibility = View.VISIBLE
                    val bannerDataBeans = dataBean.menu!!.banner!!
                    // The four lists are filled in one loop, so index i in each one describes
                    // banner entry i. The click delegate relies on this to look up the link and
                    // type by the clicked position. tips gets one empty string per image to go
                    // with imgUrls in setData.
                    val imgUrls: MutableList<String?> = ArrayList<String?>()
                    val redirectUrls: MutableList<String?> = ArrayList<String?>()
                    val opTypes: MutableList<String?> = ArrayList<String?>()
                    val tips: MutableList<String?> = ArrayList<String?>()
                    for (bean: MineInfoResponse.DatasBean.MenuBean.BannerBean in bannerDataBeans) {
                        imgUrls.add(bean.picUrl.toString())
                        redirectUrls.add(bean.linkUrl ?: "")
                        opTypes.add(bean.opttype.toString())
                        tips.add("")
                    }

                    mCenterMenuBanner!!.setTransitionEffect(TransitionEffect.Default)
                    // Autoplay runs only with two or more images, so a single image stays still.
                    mCenterMenuBanner!!.setAutoPlayAble(imgUrls.size > 1)

                    mCenterMenuBanner!!.setAdapter(object : BGABanner.Adapter<View?, Any?> {
                        // Each model is cast to the image URL string that came from imgUrls, and
                        // each item view is cast to an ImageView to load it into.
                        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                            val imageUrl = model as String
                            loadImage(imageUrl,itemView as ImageView)
                        }
                    })

                    mCenterMenuBanner!!.setData(imgUrls, tips)

                    mCenterMenuBanner!!.setDelegate(object : BGABanner.Delegate<View?, Any?> {

                        // Each known op type opens a task screen with a fixed string argument and
                        // returns without using the link. For example, video passes 1 and home
                        // passes 0. Any other type falls through and opens the link in the web
                        // view if the link is not empty. The size checks skip positions beyond the
                        // captured lists.
                        override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                            if (activity != null && !activity!!.isFinishing) {
                                if (redirectUrls.size > position && opTypes.size > position) {
                                    val linkUrl = "" + redirectUrls[position]
                                    val opType = "" + opTypes[position]
                                    when (opType) {
                                        "me" -> {
                                            Navigator.openTask(
                                                activity!!,
                                                "3", true)
                                            return
                                        }
                                        "home" -> {
                                            Navigator.openTask(
                                                activity!!,
                                                "0", true)
                                            return
                                        }
                                        "st" -> {
                                            Navigator.openTask(
                                                activity!!,
                                                "2", true)
                                            return
                                        }
                                        "task" -> {
                                            Navigator.openTask(
                                                activity!!,
                                                "4", true)
                                            return
                                        }
                                        "video" -> {
                                            Navigator.openTask(activity!!,
                                                    "1", true)
                                            return
                                        }
                                    }
                                    if (linkUrl != "") {
                                        Navigator.openWebView(activity!!, linkUrl)
                                    }
                                }
                            }
                        }
                    })
                } else {
                    mCenterMenuBanner!!.visibility = View.GONE
                }

                //底部菜单
                if (context != null && dataBean.menu!!.bottom != null) {
                    if (bottomMenuAdapter == null) {
                        // The adapter is created once, with the bottom list from this response,
                        // and it is attached with this fragment as the item click listener. Clicks
                        // are resolved against this list, the one shown.
                        bottomMenuAdapter = MineMenuAdapter(context!!, dataBean.menu!!.bottom as List<MineInfoResponse.DatasBean.MenuBean.BottomBean>)
                        bottomMenuAdapter!!.setItemClickListener(this)
                        mBottomMenuListView!!.adapter = bottomMenuAdapter
                    }
                    bottomMenuAdapter!!.notifyDataSetChanged()
                }

            }

        }

    }

    /**
     * Glide is given the application context, so these requests follow the application's lifecycle
     * rather than this fragment's. Each image is decoded as a bitmap straight into the target
     * view.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        Glide.with(MyApplication.mappContext)
                .asBitmap()
                .load(url)
                .into(imageView)
    }

    /**
     * Initializer for the lazy xzwlSign. lazy calls invoke once, on first access, and caches the
     * seed it returns.
     */
    object MineFragmentCookieSeed : Function0<String> {
        override fun invoke(): String {
            return AppConfig.getCookieSeed()
        }
    }

    /**
     * Shared negative-button handler for the QQ dialog. It only dismisses the dialog.
     */
    object MineFragmentDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
