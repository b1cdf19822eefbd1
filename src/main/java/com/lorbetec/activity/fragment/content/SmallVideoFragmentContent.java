/*
 * Shows one video category's list in a two-column staggered grid, loaded page by page from the
 * server. Pull-down refresh, pull-up load-more and the adapter's own load-more callback all end in
 * loadVideoList. It sends the category id, open id, page and a cached last-request cursor as JSON.
 * On an ok reply it stores the new cursor, and applyVideoList replaces or extends
 * mSmallVideoListData before redrawing the adapter. page and isLoading are shared by these paths.
 * EventBus events, registered in onCreate and removed in onDestroy, can scroll the list or start a
 * refresh, and a click hands the list to the next screen as a sticky event.
 */
package com.lorbetec.activity.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.SmallVideoAdapter;
import com.lorbetec.base.BaseFragment;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.NewArtListRequest;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import common.widget.refresh.container.RefreshFooter;
import common.widget.refresh.container.RefreshHeader;
import common.core.listener.OnItemClickListener;
import app.core.listener.OnLoadMoreListener;
import app.core.listener.ItemClickListener;
import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.core.common.NetworkUtils;
import app.core.common.ToastUtils;
import app.util.data.ArtVideoPage;
import app.util.data.RefreshEvent;
import app.util.data.SmallVideoPositionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 小视频页 内容页二级fragment
 */
public final class SmallVideoFragmentContent extends BaseFragment implements SpringView.OnFreshListener,
        ItemClickListener, OnItemClickListener {

    /**
     * Log tag used by loadVideoList and its failure callback.
     */
    public final String tag = "SmallVideoFragmentContent";
    /**
     * fragment 携带参数，typeID：不同的视频分类id
     */
    public String typeId;
    /** 默认不刷新 */
    public boolean needRefresh = false;

    /**
     * Page number used for load-more, starting at 1. Load-more raises it before the request and a
     * failed load-more lowers it again, never below 1; a refresh sets it back to 1 only once its
     * list is shown.
     */
    public int page = 1;

    public RefreshHeader mDefaultHeader;

    /**
     * Set at the start of loadVideoList and cleared in every response callback; only the two
     * load-more paths check it, so a refresh is never blocked by it.
     */
    public boolean isLoading = false;

    /**
     * Created in onViewCreated with mSmallVideoListData; applyVideoList and onResume call
     * notifyDataSetChanged on it.
     */
    public SmallVideoAdapter mAdapter;

    // 视频列表
    public List<ArtVideoListResponse.DatasBean> mSmallVideoListData;

    // 创建Tab页的内容页对象
    public static final Factory Companion = new Factory();
    /**
     * Maps a boxed view id to the view found for it; a lookup that found nothing is stored as null
     * and so is searched again on the next call.
     */
    public HashMap viewCache;// 用于缓存findViewById


    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so
     * arguments go through Factory instead of constructor parameters.
     */
    public SmallVideoFragmentContent() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化视频列表，读取分类参数
        mSmallVideoListData = new ArrayList<>();
        // Without arguments typeId stays null; with arguments but no "typeId" key, String.valueOf
        // turns the missing value into the text "null".
        if (null != getArguments()) {
            typeId = String.valueOf(getArguments().getString("typeId"));
        }

        // 未注册时注册事件订阅
        try {
            // The isRegistered check avoids registering twice if onCreate runs again for this
            // instance; any exception from register is only printed, and the fragment then gets no
            // events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_small_video_content, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 已注册时注销事件订阅
        if (EventBus.getDefault().isRegistered(this)) {
            // Subscription lasts until onDestroy, past onDestroyView, so handlers may run while no
            // view exists; they rely on the cached lookup returning null then.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 懒加载
     */
    @Override
    public void onLazyLoadData() {
        super.onLazyLoadData();
        // Hides the progress bar shown in onViewCreated, then starts a refresh through the
        // SpringView, whose listener is this fragment.
        setFirstLoadData(true);// 设置首次加载完成
        mPrint(this, "TAG", "lazy data ===>");
        ProgressBar pb = (ProgressBar) _$_findCachedViewById(R.id.small_video_content_progress_bar);
        if (null != pb) pb.setVisibility(View.GONE);

        // The SpringView is looked up inside the runnable, so if the view is gone when it runs 50
        // ms later, nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (null != springView) {
                    springView.callFresh();
                }
            }
        }, 50);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (null != viewCache) {
            viewCache.clear();
        }
    }

    /**
     * Description: 获取缓存View
     * 默认获取的 view就是相对于 当前SmallVideoFragment的子view
     *
     * @param i
     * @return android.view.View
     */
    @Nullable
    @Override
    public View _$_findCachedViewById(int i) {
        if (null == viewCache) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        // A null entry means either never looked up or not found before; both cases search the
        // current view tree.
        if (null == view) {
            View view2 = getView();
            // Before onCreateView and after onDestroyView there is no view, so null is returned
            // and nothing is cached.
            if (null == view2) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; without clearing, a later view would be
        // served the old, detached views.
        _$_clearFindViewByIdCache();
    }

    /** 上拉更新 */
    @Override
    public void onLoadmore() {
        // Offline, the header and footer are closed at once so they do not stay open. page is
        // raised only when a request is actually made; while one is open, the pull starts nothing
        // and that request's reply closes the footer.
        if (NetworkUtils.isConnected()) {
            // 正常加载
            if (!isLoading) {
                // Raised before the request because loadVideoList reads page directly; for
                // example, page 2 becomes 3 and page 3 is requested.
                page++;
                loadVideoList(false);
            }
        } else {
            ToastUtils.showNoNetwork();
            SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
            if (null != springView) {
                springView.onFinishFreshAndLoad();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onRecyclerViewClick(@NotNull View convertView, int position) {
        if (position < mSmallVideoListData.size()) {
            // The position is checked against the list first, since a click can carry an index the
            // list no longer has. The sticky post stays available for the screen Navigator opens
            // to read after it starts.
            if (null == getActivity() || getActivity().isFinishing()) return;
            // 发送当前分类、页码、列表和点击位置
            EventBus.getDefault().postSticky(new ArtVideoPage(typeId, page, mSmallVideoListData, position));
            // 跳转
            Navigator.INSTANCE.start(getActivity());
        }
    }

    /** 下拉刷新 */
    @Override
    public void onRefresh() {
        // A refresh is started even while a load-more is in flight, since isLoading is not checked
        // here.
        if (NetworkUtils.isConnected()) {
            // 正常刷新
            loadVideoList(true);
        } else {
            ToastUtils.showNoNetwork();
            SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
            if (null != springView) {
                springView.onFinishFreshAndLoad();
            }
        }
    }

    @Subscribe
    public final void onRefreshEvent(@NotNull RefreshEvent event) {
        // Only events tagged "video" are handled, and only by the page whose user-visible hint is
        // set; this handler has no thread mode, so EventBus runs it on the thread that posted the
        // event.
        if ("video".equals(event.getTag())
                && getUserVisibleHint()) {
            // With an empty list the event is ignored and no refresh starts.
            if (mSmallVideoListData.size() > 0) {
                // 把当前页滑到顶部
                RecyclerView small_video_rv2 = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
                if (null != small_video_rv2) {
                    small_video_rv2.scrollToPosition(0);
                }

                SpringView s_video_spring_view = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (null != s_video_spring_view) {
                    // The refresh runs 100 ms after the jump to the top, and the SpringView is
                    // looked up again inside the runnable in case the view was destroyed
                    // meanwhile.
                    s_video_spring_view.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                            if (null != springView) {
                                springView.callFresh();
                            }
                        }
                    }, 100);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh starts false, so by default resuming does not redraw the list.
        if (needRefresh) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置SpringView
        Context context = getContext();
        // The header is kept in a field; the footer below is created from the SpringView's own
        // context.
        mDefaultHeader = new RefreshHeader(context);
        ProgressBar pb = (ProgressBar) _$_findCachedViewById(R.id.small_video_content_progress_bar);
        if (null != pb) pb.setVisibility(View.VISIBLE);

        SpringView mSpring = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
        if (null != mSpring) {
            Context mContext = mSpring.getContext();
            RefreshFooter refreshFooter = new RefreshFooter(mContext);
            mSpring.setFooter(refreshFooter);
            mSpring.setHeader(mDefaultHeader);
            mSpring.setType(SpringView.Type.FOLLOW);
            mSpring.setGive(SpringView.Give.BOTH);
            mSpring.setListener(this);
        }

        // 设置layoutManager
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // Two columns stacked vertically; items of different heights fill whichever column is
        // shorter.
        RecyclerView small_video_rv = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
        small_video_rv.setLayoutManager(manager);
        // 设置adapter
        mAdapter = new SmallVideoAdapter(getContext(), mSmallVideoListData);
        mAdapter.setRecyclerClickListener(this);
        mAdapter.setItemClickListener(this);
        // adapter 触发的加载更多
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same guard and page step as onLoadmore, but without the network check, so
                // offline the request is still sent and its failure callback rolls page back.
                if (!isLoading) {
                    page++;
                    loadVideoList(false);
                }
            }
        });
        small_video_rv.setAdapter(mAdapter);
    }


    /**
     * Runs on the main thread, so the RecyclerView can be scrolled directly; only the page whose
     * typeId matches the event reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void scrollSmallVideoPosition(@NotNull SmallVideoPositionEvent event) {
        // 通过typeID 和 所在pos滚动列表
        if (typeId.equals(event.getTypeId())) {
            // 接收到消息
            mPrint(this, "TAG", "收到了消息--> type = " + typeId + " , pos = " + event.getPosition());
            int pos = event.getPosition();
            RecyclerView small_video_rv = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
            // A page whose view the pager has destroyed has no list to scroll.
            if (null != small_video_rv) {
                small_video_rv.smoothScrollToPosition(pos);
            }
        }
    }

    /**
     * 请求数据
     */
    public final void loadVideoList(final boolean isRefresh) {
        // Set before anything else so a second load-more arriving during request setup is already
        // blocked.
        isLoading = true;
        // 小视频列表
        NewArtListRequest mRequest = new NewArtListRequest();
        mRequest.setArt_type(typeId);
        mRequest.setOpenid(getOpenId());
        // A refresh asks for page 1; page itself moves to 1 only when its list is shown.
        mRequest.setPage(isRefresh ? 1 : page);
        // touch_action tells the server the direction: "down" for a refresh, "up" for load-more.
        if (isRefresh) {
            mRequest.setTouch_action("down");
        } else {
            // 加载更多
            mRequest.setTouch_action("up");
        }
        // The cursor comes from an app-wide cache keyed by category id and is updated from the
        // reply in onReqSuccess, so each request continues from where the last reply for this
        // category left off.
        mRequest.setLast_req(MyApplication.Companion.getCacheArtTypeById(typeId));

        BaseRequest<NewArtListRequest> request = new BaseRequest<>(mRequest);
        Gson gson = new Gson();
        // The request is wrapped in BaseRequest and sent as one JSON string together with the
        // video-list API key.
        String json = gson.toJson(request);
        mPrint(this, tag, "请求视频列表v2 url = " + AppUrl.APP_URL + "?opttype=VIDEO_LIST_V2" + "&jdata=" + json);
        ApiHttpClient instance = ApiHttpClient.getInstance();

        String videoListV2 = ApiConstants.ApiKeys.getVideoListV2();
        instance.getApiService()
                .getVideoListsData(videoListV2, json)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<ArtVideoListResponse>() {
            @Override
            public void onReqSuccess(@NotNull ArtVideoListResponse result) {
                isLoading = false;
                if ("ok".equals(result.getRet())) {
                    // 存放上次读取位置
                    if (result.getLast_req() != null && result.getLast_req().size() > 0) {
                        MyApplication.Companion.addCacheArtTypeById(typeId, String.valueOf(result.getLast_req().get(0).getFilter_id()), String.valueOf(result.getLast_req().get(0).getReq_time()));
                    }

                    // 获取到数据
                    List<ArtVideoListResponse.DatasBean> datas = result.getDatas();
                    // A reply with null datas leaves the list untouched but still closes the
                    // header and footer below.
                    if (null != datas) {
                        applyVideoList(isRefresh, result);
                    }
                } else {
                    // 有错误信息
                    if (!isRefresh) page--;
                    // Traced: at page 2, load-more raises page to 3; a non-ok reply lowers it to
                    // 2, so the next load-more asks for 3 again. The clamp keeps page at least 1.
                    if (page <= 1) {
                        page = 1;
                    }
                    ToastUtils.showToast(String.valueOf(result.getReturn_msg()));
                }
                // Closed on both the ok and non-ok paths so the pull header or footer does not
                // stay open.
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (null != springView) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onReqFailed(@NotNull String errMsg) {
                isLoading = false;
                // Same rollback and clamp as a non-ok reply, so a retry asks for the same page
                // again. A refresh did not move page, so it is left as it is.
                if (!isRefresh) page--;
                // Traced: a refresh at page 1 leaves page 1; a load-more that went from 1 to 2
                // returns to 1.
                if (page <= 1) {
                    page = 1;
                }
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (null != springView) {
                    springView.onFinishFreshAndLoad();
                }
                mPrint(SmallVideoFragmentContent.this, tag, "onRequestVideoListData::onReqFailed::[errMsg = " + errMsg + "]");
                ToastUtils.showToast("获取视频列表失败::[errMsg = " + errMsg + "]");
            }

            @Override
            public void onReqComplete() {
                // Repeats the reset of the other callbacks: clears isLoading and closes the
                // SpringView.
                isLoading = false;
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (null != springView) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * Refresh replaces the whole list with page 1, load more appends to it. The data must be
     * non-null, which the caller checks. The whole adapter is redrawn either way.
     */
    public final void applyVideoList(boolean isRefresh, ArtVideoListResponse result) {
        // Only here does page return to 1 after a refresh, once the new data is in hand; a failed
        // refresh keeps the old list and page.
        if (isRefresh) {
            // 刷新就清空数据重新赋值
            page = 1;
            mSmallVideoListData.clear();
            // Inserting at 0 into the just-cleared list is the same as appending.
            mSmallVideoListData.addAll(0, result.getDatas());
        } else {
            // 添加新数据
            mSmallVideoListData.addAll(result.getDatas());
        }
        // Both branches redraw every item rather than notifying only the changed range.
        mAdapter.notifyDataSetChanged();
    }

    public final String getOpenId() {
        // The open id is read from AppConfig on the first request only; the Lazy returns the same
        // value for the rest of this fragment's life.
        return openIdLazy.getValue();
    }

    public final Lazy<String> openIdLazy = LazyKt.lazy(new Function0<String>() {
        @NotNull
        @Override
        public final String invoke() {
            return AppConfig.INSTANCE.getOpenId();
        }
    });

    public static final class Factory {
        @NotNull
        public final SmallVideoFragmentContent newInstance(@NotNull String typeId, @NotNull String typeName) {
            // The arguments are attached before the fragment is returned, so onCreate can read
            // typeId from them.
            SmallVideoFragmentContent fragment = new SmallVideoFragmentContent();
            Bundle bundle = new Bundle();
            bundle.putString("typeId", typeId);
            bundle.putString("typeName", typeName);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
