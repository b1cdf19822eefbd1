/*
 * Shows an article's first-level comments in a paged list and lets the user post a new top-level
 * comment or like one. onInitView reads the article id from the intent and binds the adapter to
 * the shared commentList. onResume then empties that list, resets page to 1 and calls
 * loadComments, and pulling up at the bottom advances page and loads the next batch, which
 * appendComments adds to the end. A new comment goes through showCommentDialog, addComment and
 * addNewComment and is inserted at the top, while praiseComment marks one row as liked. All three
 * requests POST an opttype field plus a JSON jdata body to the same URL with the same headers.
 */
package com.lorbetec.activity.comment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.CommentListAdapter;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.request.AddCommentRequest;
import com.lorbetec.net.request.GetCommentListRequest;
import com.lorbetec.net.request.NewZanRequest;
import com.lorbetec.net.response.ArticalCommentOneResponse;
import com.lorbetec.net.response.BaseResponse;
import com.lorbetec.net.response.CommentListOneResponse;
import com.lorbetec.widget.CommentDialog;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import common.widget.refresh.container.RefreshFooter;
import app.core.listener.ItemClickListener;
import app.core.common.AppConfig;
import app.core.common.NetworkUtils;
import app.core.common.Navigator;
import app.core.common.AppSettings;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;

import kotlin.Lazy;
import kotlin.LazyKt;

// 主要功能为文章评论列表的获取和处理
public final class CommentActivity extends BaseActivity implements SpringView.OnFreshListener,
        ItemClickListener, View.OnClickListener {

    /**
     * Tag passed to mPrint for every log line of this screen.
     */
    public final String TAG = "CommentActivity";

    /**
     * The same instance is handed to CommentListAdapter, so every change to it must be followed by
     * an adapter notify call. It stays null until onInitView runs.
     */
    public List<ArticalCommentOneResponse.DatasBean> commentList;

    /**
     * Starts as "0" but is replaced in onInitView by the intent extra, so it can become null.
     * onRecyclerViewClick then falls back to "0", while the requests send it unchanged.
     */
    public String articleId = "0";

    // openid is resolved lazily on first use
    public final Lazy<String> openidLazy = LazyKt.lazy(() -> AppConfig.INSTANCE.getOpenId());

    /**
     * Kotlin's Lazy reads the id from AppConfig on the first call and returns that same cached
     * value for the rest of this activity's life.
     */
    public final String getOpenid() {
        return openidLazy.getValue();
    }

    /**
     * Page number sent with the next list request, counting from 1. onLoadmore raises it before
     * loading, a successful load may overwrite it with the server's value, and a failed load
     * lowers it again.
     */
    public int page = 1;

    public CommentListAdapter adapter;

    /**
     * The back arrow closes the screen. The write bar opens the dialog with parent id 1, the only
     * value for which addComment inserts the posted comment into the list.
     */
    @Override
    public void onClick(View widget) {
        // A null view yields a null id, so neither branch runs.
        Integer id = (widget != null) ? widget.getId() : null;
        if (id != null && id == R.id.tool_bar_normal_back) {
            finish();
        } else if (id != null && id == R.id.web_art_detail_write) {
            showCommentDialog(1);
        }
    }

    /**
     * Left empty because onResume performs the first load.
     */
    @Override
    public void onInitData() {

    }

    @Override
    public void onInitView() {
        initStatsBar(android.R.color.transparent);

        ((TextView) _$_findCachedViewById(R.id.tool_bar_normal_text)).setText("评论");

        ((ImageView) _$_findCachedViewById(R.id.tool_bar_normal_back)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.web_art_detail_write)).setOnClickListener(this);

        // The list must exist before the adapter is built below, because the adapter keeps this
        // exact instance.
        commentList = new ArrayList<>();

        Intent intent = getIntent();
        articleId = (intent != null) ? intent.getStringExtra("articalId") : null;

        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.comment_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = (new CommentListAdapter(this, commentList));
        adapter.setClickListener(this);

        recyclerView.setAdapter(adapter);

        // The SpringView only accepts a pull at the bottom and shows a footer. It reports to this
        // activity, so a pull reaches onLoadmore, and onRefresh is never the loading path.
        SpringView springView = (SpringView) _$_findCachedViewById(R.id.comment_springview);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTTOM);
        springView.setFooter(new RefreshFooter(this));
        springView.setListener(this);
    }

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_comment;
    }

    /**
     * Refreshing is done by onResume instead of a top pull.
     */
    @Override
    public void onRefresh() {}

    /**
     * Advances page before the request. For example, page 1 becomes 2, and if that load fails,
     * onError sets it back to 1. When offline, page is left unchanged.
     */
    @Override
    public void onLoadmore() {
        if (!NetworkUtils.isConnected()) return;
        page++;
        loadComments();
    }

    /**
     * A tap on the row body opens the comment detail with this row's bean. A tap on the like icon
     * or the like count tries to like the comment.
     */
    @Override
    public void onRecyclerViewClick(View widget, int position) {
        Integer id = (widget != null) ? widget.getId() : null;
        if (id != null && id == R.id.comment_item) {
            Navigator.INSTANCE.openCommentDetail(this, (articleId != null) ? articleId : "0",
                    (commentList != null) ? commentList.get(position) : null);
        } else if ((id != null && (id == R.id.comment_praise)) ||
                (id != null && (id == R.id.comment_praise_count))) {
            mPrint(this, TAG, "mCommentListData.count = " + commentList.size());
            // Out-of-range positions are ignored before any list access.
            if (position >= commentList.size()) return;
            // Any value other than 1 counts as not yet liked, so the request is sent. A value of 1
            // only shows a toast.
            if (commentList.get(position).getIsZan() != 1) {
                // The numeric pid is turned into a string by concatenation.
                String commentId = "" + commentList.get(position).getPid();
                praiseComment(position, commentId);
            } else {
                ToastUtils.show("您已赞过");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected()) return;
        if (commentList != null) {
            commentList.clear();
            adapter.notifyDataSetChanged();
        }
        // Resuming always restarts from page 1 and empties the list first (the adapter is told at
        // once, so a scroll before the reload binds no stale row), so returning from a comment
        // detail shows fresh counts instead of duplicated rows. When offline, the old list and page
        // are kept as they are.
        page = 1;
        loadComments();
    }

    /**
     * Asks for the current page of first-level comments, 10 per page, with top_id "-1". The
     * request is sent asynchronously through xUtils, and both callbacks end the SpringView loading
     * state.
     */
    public final void loadComments() {
        GetCommentListRequest req = new GetCommentListRequest();
        req.setOpenid(getOpenid());
        req.setArt_id(articleId);
        req.setPage(page + "");
        req.setPagesize("10");
        req.setTop_id("-1");

        // The request object is wrapped in BaseRequest before serialising. The resulting JSON
        // string is sent as the jdata form field.
        String jsonStr = new Gson().toJson(new BaseRequest<>(req));

        RequestParams params = new RequestParams(AppUrl.APP_URL);
        // The extra header is set only for a logged-in user, while the app sign header below is
        // sent on every request.
        if (AppSettings.isLogin()) {
            params.setHeader("wzreqhk2020", "" + 1);
        }
        params.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getAppSign());

        params.addBodyParameter("opttype", ApiConstants.ApiKeys.getCommentOneGet());
        params.addBodyParameter("jdata", jsonStr);

        // Only a log line. The opttype text written here is literal and not taken from
        // ApiConstants.
        mPrint(this, TAG, "获取1级评论 url = " + AppUrl.APP_URL + "?opttype=COMMENT_ONE_GET&jdata=" + jsonStr);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                mPrint(CommentActivity.this, TAG, "获取1级评论 result = " + result);
                ArticalCommentOneResponse jsonObj = (new Gson()).fromJson(result, ArticalCommentOneResponse.class);
                // Rows are added only when ret equals "ok". Any other reply still finishes the
                // loading animation, but the list is left untouched.
                if (jsonObj != null && Objects.equals(jsonObj.getRet(), "ok")) {
                    if (jsonObj.getNext() != null) {
                        ArticalCommentOneResponse.NextBean next = jsonObj.getNext();
                        // The page number returned by the server replaces the local one, and the
                        // next onLoadmore increments from that value.
                        page = next.getPage();
                    }
                    if (jsonObj.getDatas() != null) {
                        // An empty or missing datas array adds nothing, so the list and adapter
                        // stay as they were.
                        if (jsonObj.getDatas().size() > 0) {
                            appendComments(jsonObj.getDatas());
                        }
                    }
                }
                ((SpringView) _$_findCachedViewById(R.id.comment_springview)).onFinishFreshAndLoad();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                mPrint(CommentActivity.this, TAG, "获取1级评论失败 ex = " + (ex != null ? ex.getMessage() : null));
                // Undoes the increment made by onLoadmore, but never goes below 1. For example, a
                // failed page 3 leaves page at 2, and a failed page 1 load keeps it at 1.
                if (page > 1) {
                    page--;
                } else {
                    page = 1;
                }
                ((SpringView) _$_findCachedViewById(R.id.comment_springview)).onFinishFreshAndLoad();
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }

    /**
     * The parameter shadows the field, so this.commentList is the adapter's list. New rows go at
     * the end, and the whole list is redrawn.
     */
    public final void appendComments(
            List<? extends ArticalCommentOneResponse.DatasBean> commentList) {
        if (this.commentList != null) {
            this.commentList.addAll(commentList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog passes back the parent id and the typed text, which go straight to addComment.
     * The dialog is added only while the activity is not finishing. commitAllowingStateLoss allows
     * the commit even after the instance state has been saved.
     */
    public final void showCommentDialog(final int parentId) {
        CommentDialog dialog = new CommentDialog(parentId, "优质的评论将会优先被展示", new CommentDialog.SendListener() {
            @Override
            public final void sendComment(int pId, String content) {
                mPrint(CommentActivity.this, TAG, "添加" + pId + " 级评论，内容为: " + content);
                addComment(pId, content);
            }
        });
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, "commentDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sends the openid, the article id, the comment text and two empty strings as a new comment. A
     * failure shows a toast, and a success is shown locally only for parent id 1.
     */
    public final void addComment(final int parentId, String comment) {
        AddCommentRequest req = new AddCommentRequest(getOpenid(), articleId + "",
                comment + "", "", "");
        String jsonStr = new Gson().toJson(new BaseRequest<>(req));

        RequestParams params = new RequestParams(AppUrl.APP_URL);
        if (AppSettings.isLogin()) {
            params.setHeader("wzreqhk2020", "" + 1);
        }
        params.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getAppSign());

        params.addBodyParameter("opttype", ApiConstants.ApiKeys.getCommentOneAdd()); // 添加评论
        params.addBodyParameter("jdata", jsonStr);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                mPrint(CommentActivity.this, TAG, "添加 " + parentId + " 级评论 result = " + result);
                // For any other parent id, the reply is only logged.
                if (parentId == 1) {
                    addNewComment(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                mPrint(CommentActivity.this, TAG, "添加 " + parentId + " 级评论失败 ex = " + (ex != null ? ex.getMessage() : null));
                ToastUtils.show("评论失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }

    /**
     * The bean at this position is captured before sending, so the callback can check the same
     * object is still at that position. The request likes the comment at comment_level "0".
     */
    public final void praiseComment(final int position, String commentId) {
        final ArticalCommentOneResponse.DatasBean liked = commentList.get(position);
        NewZanRequest req = new NewZanRequest();
        req.setOpenid(getOpenid());
        req.setArt_id(articleId);
        req.setArt_typid("");
        req.setReq_id("");
        req.setComment_id(commentId);
        req.setComment_level("0");

        String jsonStr = new Gson().toJson(new BaseRequest<>(req));

        RequestParams params = new RequestParams(AppUrl.APP_URL);
        if (AppSettings.isLogin()) {
            params.setHeader("wzreqhk2020", "" + 1);
        }
        params.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getAppSign());

        params.addBodyParameter("opttype", ApiConstants.ApiKeys.getPraiseUp());
        params.addBodyParameter("jdata", jsonStr);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                mPrint(CommentActivity.this, TAG, "点赞评论 result = " + result);
                BaseResponse jsonObj = (new Gson()).fromJson(result, BaseResponse.class);
                // The row at position must still be the comment that was liked, because onResume
                // may have cleared and reloaded the list while this request was in flight.
                if (jsonObj != null && Objects.equals(jsonObj.getRet(), "ok")
                        && commentList != null && commentList.size() > position
                        && commentList.get(position) == liked) {
                    // The row is updated in place instead of reloading the list. For example, a
                    // like count of 4 becomes 5, isZan becomes 1, and only that one row is
                    // redrawn.
                    commentList.get(position).setIsZan(1);
                    int upCount = commentList.get(position).getUpCount() + 1;
                    commentList.get(position).setUpCount(upCount);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                mPrint(CommentActivity.this, TAG, "点赞失败 ex = " + (ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }

    /**
     * Copies the reply's fields onto a list bean: cid becomes pid, intime becomes a time string,
     * allup and allcomment become the two counts, and isZan starts at 0. Inserting at index 0 puts
     * the new comment at the top, ahead of the loaded pages.
     */
    public final void addNewComment(String result) {
        CommentListOneResponse jsonObj = (new Gson()).fromJson(result, CommentListOneResponse.class);
        if (jsonObj != null && Objects.equals(jsonObj.getRet(), "ok")) {
            ArticalCommentOneResponse.DatasBean datas = new ArticalCommentOneResponse.DatasBean();

            CommentListOneResponse.DatasBean mDatas = jsonObj.getDatas();
            datas.setUserName(mDatas.getUname());
            datas.setHeadImg(mDatas.getUpic());
            datas.setPid(mDatas.getCid());
            datas.setContent(mDatas.getContent());
            datas.setTime("" + mDatas.getIntime());
            datas.setUpCount(mDatas.getAllup());
            datas.setCommentCount(mDatas.getAllcomment());

            datas.setIsZan(0);

            if (commentList != null) {
                commentList.add(0, datas);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Emptying the map makes the next lookup of each id call findViewById again.
     */
    @Override
    public void _$_clearFindViewByIdCache() {
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks up each view id once and caches the result in hashMap. A lookup that found nothing is
     * stored as null, so findViewById is tried again next time.
     */
    @Override
    public View _$_findCachedViewById(int viewId) {
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        View view = (View) hashMap.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            hashMap.put(viewId, view);
        }
        return view;
    }

    /**
     * Raw map from view id to View. It is created on the first lookup.
     */
    public HashMap hashMap;

}
