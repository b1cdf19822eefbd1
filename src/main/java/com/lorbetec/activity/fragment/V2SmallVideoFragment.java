/*
 * Shows short videos in a two-column staggered grid, fetched from a list endpoint one page at a
 * time. A pull-down, or the delayed callFresh after the view is built, leads to
 * requestVideoList(true). A pull-up, or the adapter's load-more listener, steps page and calls
 * requestVideoList(false). Replies pass through applyVideoList, which changes smallVideoList in
 * place; the adapter was built with that same list object. The page and loading fields are shared
 * by these paths and the request callbacks. EventBus delivery, registered from onCreate to
 * onDestroy, drives scroll-to-top refreshes, scrolling to a position and a like report for
 * currentPosition.
 */
package com.lorbetec.activity.fragment;

import android.app.Activity;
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
import com.lorbetec.net.request.SmallVideoLikeRequest;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.ArtVideoListResponse.DatasBean;
import com.lorbetec.net.response.ArtVideoListResponse.LastReqBean;
import com.lorbetec.net.response.BaseResponse;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.common.Navigator;
import app.core.common.AppConfig;
import app.core.common.ApiConstants;
import app.core.common.ToastUtils;
import app.core.common.LoginUtil;
import app.util.data.ArtVideoPage;
import app.util.data.PlaytimeEvent;
import app.util.data.RefreshEvent;
import app.util.data.SmallVideoPositionEvent;
import app.core.listener.ItemClickListener;
import app.core.listener.OnLoadMoreListener;
import common.widget.refresh.container.RefreshFooter;
import common.widget.refresh.container.RefreshHeader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class V2SmallVideoFragment extends BaseFragment
  implements SpringView.OnFreshListener, ItemClickListener
{
  public final String TAG = "SmallVideoFragment";
  /**
   * Backs _$_findCachedViewById. It is created on first lookup and cleared in onDestroyView, so
   * views from a destroyed layout are not handed out again.
   */
  public HashMap _$_findViewCache;
  public SmallVideoAdapter adapter;
  /**
   * Index into smallVideoList of the last clicked item or the last position from
   * SmallVideoPositionEvent; likeVideo reads the item at this index.
   */
  public int currentPosition;
  /**
   * Created in onCreate, so it outlives view recreation. Each onViewCreated builds a new adapter
   * over this same list.
   */
  public List<DatasBean> smallVideoList;
  // The open id is resolved on first use only
  public final Lazy<String> openIdLazy = LazyKt.lazy(new Function0<String>()
  {
    @Override
    public String invoke()
    {
      return AppConfig.INSTANCE.getOpenId();
    }
  });
  
  /**
   * Page to ask for on load-more. Both load-more paths raise it by one before calling
   * requestVideoList(false).
   */
  public int page = 1;
  /**
   * Set when a request starts and cleared in every callback. Both load-more paths skip their work
   * while it is true.
   */
  public boolean loading;
  
  public final String getOpenId()
  {
    return this.openIdLazy.getValue();
  }
  
  /**
   * Needs smallVideoList and adapter to be set, so it can only run after onViewCreated. The caller
   * has already checked that getDatas() is not null.
   */
  public final void applyVideoList(boolean isRefresh, ArtVideoListResponse datas)
  {
    // A refresh replaces the whole list with page 1, while a load-more appends to it. Either way
    // the list object is changed in place and not reassigned.
    if (isRefresh) {
      this.page = 1;
      this.smallVideoList.clear();
      this.smallVideoList.addAll(0, datas.getDatas());
    } else {
      this.smallVideoList.addAll(datas.getDatas());
    }
    // A full rebind, because a refresh changes every position and an append adds at the end.
    this.adapter.notifyDataSetChanged();
  }
  
  public final void requestVideoList(boolean isRefresh)
  {
    this.loading = true;
    NewArtListRequest requestData = new NewArtListRequest();
    // The empty art type matches the empty key used to read and write the cached last_req values
    // below.
    requestData.setArt_type("");
    requestData.setOpenid(getOpenId());
    requestData.setPage(isRefresh ? 1 : this.page);
    // "down" marks a pull-to-refresh and "up" marks a load-more. A refresh asks for page 1, and
    // page itself moves to 1 only when that list is shown.
    if (isRefresh) {
      requestData.setTouch_action("down");
    } else {
      requestData.setTouch_action("up");
    }
    // Sends the filter id and request time that the last ok reply cached under the same empty key,
    // so each request carries values from the one before it.
    requestData.setLast_req(MyApplication.Companion.getCacheArtTypeById(""));
    BaseRequest<NewArtListRequest> body = new BaseRequest(requestData);
    // The whole request is serialised to JSON once; the same string is sent as jdata and printed
    // in the log line.
    String jDataParam = new Gson().toJson(body);
    mPrint(this, this.TAG, "请求视频列表v2 url = " + AppUrl.APP_URL + "?opttype=VIDEO_LIST_V2&jdata=" + jDataParam);
    ApiHttpClient apiHttpClient = ApiHttpClient.getInstance();
    // The anonymous ApiResponse handles the reply. Each of its three callbacks clears loading and
    // closes the SpringView header and footer.
    apiHttpClient.getApiService().getVideoListsData(ApiConstants.ApiKeys.getVideoListV2(), jDataParam).compose(NetworkScheduler.compose()).subscribe(new ApiResponse<ArtVideoListResponse>()
    { @Override
      public void onReqFailed(String errMsg)
      {
        V2SmallVideoFragment.this.loading = false;
        // Undoes the page step made before a load-more, with a floor of 1. For example, page 3
        // becomes 2, and page 1 goes to 0 and is clamped back to 1. A refresh made no step.
        if (!isRefresh) page -= 1;
        if (page <= 1) {
          page = 1;
        }
        // The lookup returns null once the fragment's view is gone, so a late reply skips the
        // SpringView instead of crashing.
        SpringView springView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
        if (springView != null) {
          springView.onFinishFreshAndLoad();
        }
        mPrint(V2SmallVideoFragment.this, TAG, "onRequestVideoListData::onReqFailed::[errMsg = " + errMsg + "]");
        ToastUtils.showToast("获取视频列表失败::[errMsg = " + errMsg + "]");
      }
      
      @Override
      public void onReqSuccess(ArtVideoListResponse result)
      {
        loading = false;
        // Only an "ok" reply updates the cache and the list. Any other reply shows return_msg and
        // rolls the page back the same way the failure path does.
        if ("ok".equals(result.getRet()))
        {
          if (result.getLast_req() != null)
          {
            List<LastReqBean> last_req = result.getLast_req();
            // Only the first last_req entry is cached. An empty or missing list leaves the earlier
            // cached values in place.
            if (last_req.size() > 0)
            {
              String filter_id = String.valueOf(result.getLast_req().get(0).getFilter_id());
              MyApplication.Companion.addCacheArtTypeById("", filter_id, String.valueOf(result.getLast_req().get(0).getReq_time()));
            }
          }
          // A null data list leaves the grid unchanged, although loading is still cleared and the
          // SpringView is still closed.
          if (result.getDatas() != null) {
            applyVideoList(isRefresh, result);
          }
        }
        else
        {
          if (!isRefresh) page -= 1;
          if (page <= 1) {
            page = 1;
          }
          ToastUtils.showToast(String.valueOf(result.getReturn_msg()));
        }
        SpringView springView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
        if (springView != null) {
          springView.onFinishFreshAndLoad();
        }
      }
      
      @Override
      public void onReqComplete()
      {
        loading = false;
        SpringView springView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
        if (springView != null) {
          springView.onFinishFreshAndLoad();
        }
      }
    });
  }
  
  @Override
  public void _$_clearFindViewByIdCache()
  {
    if (_$_findViewCache != null) {
      _$_findViewCache.clear();
    }
  }
  
  // Caches view lookups by id until the view is destroyed
  @Override
  public View _$_findCachedViewById(int i)
  {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    // Ids are boxed as map keys. A null result from findViewById is stored too, but because get
    // then returns null again, that id is looked up again next time.
    View view = (View)_$_findViewCache.get(i);
    if (view == null)
    {
      // Before onCreateView or after onDestroyView there is no root view, so this returns null and
      // caches nothing.
      View view0 = getView();
      if (view0 == null) {
        return null;
      }
      view = view0.findViewById(i);
      _$_findViewCache.put(i, view);
    }
    return view;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }
  
  public final void initData()
  {
    // Hides the progress bar that onViewCreated made visible.
    ProgressBar smallVideoProgressBar = (ProgressBar)_$_findCachedViewById(R.id.small_video_content_progress_bar);
    if (smallVideoProgressBar != null) {
      smallVideoProgressBar.setVisibility(View.GONE);
    }
    // callFresh is posted 50 ms later instead of being called here. It opens the header, and the
    // listener set in onViewCreated then gets onRefresh, which loads page 1.
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        SpringView sv = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
        if (sv != null) {
          sv.callFresh();
        }
      }
    }, 50L);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.smallVideoList = new ArrayList();
    try
    {
      // The isRegistered check stops a second registration if onCreate runs again on the same
      // instance. Any registration error is only printed.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_small_video_content, container, false);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Unregistering in onDestroy rather than onDestroyView means events can still arrive while no
    // view exists.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }
  
  @Override
  public void onLoadmore()
  {
    // When the user is not logged in, the footer is closed straight away so its loading state does
    // not stay on screen.
    if (LoginUtil.isLogin())
    {
      // The page is stepped before the request, and the failure paths step it back. While a
      // request is in flight nothing starts, and that request's reply closes the footer.
      if (!this.loading) {
        this.page += 1;
        requestVideoList(false);
      }
    }
    else
    {
      ToastUtils.showNetworkError();
      SpringView springView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
      if (springView != null) {
        springView.onFinishFreshAndLoad();
      }
    }
  }
  
  @Override
  public void onRecyclerViewClick(View v, int position)
  {
    // Ignores a stale position past the list end and clicks made while the fragment is detached or
    // its activity is finishing.
    if (position < this.smallVideoList.size() && getActivity() != null)
    {
      Activity localActivity = getActivity();
      if (!localActivity.isFinishing())
      {
        this.currentPosition = position;
        // The event is posted as sticky, so the screen opened next can read the list, the page and
        // the clicked position after it subscribes.
        EventBus.getDefault().postSticky(new ArtVideoPage("", this.page, this.smallVideoList, position));
        Navigator.INSTANCE.open(getActivity());
      }
    }
  }
  
  @Override
  public void onRefresh()
  {
    if (LoginUtil.isLogin())
    {
      requestVideoList(true);
    }
    else
    {
      ToastUtils.showNetworkError();
      SpringView springView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
      if (springView != null) {
        springView.onFinishFreshAndLoad();
      }
    }
  }
  
  @Subscribe
  public final void onRefreshEvent(RefreshEvent event)
  {
    // Acts only on the "video" tag while the fragment is visible to the user. An empty list does
    // nothing, since there is nothing to scroll and no pull-down is shown.
    if ("video".equals(event.getTag()) && getUserVisibleHint()) {
      if (this.smallVideoList.size() > 0)
      {
        RecyclerView smallVideoRecyclerView = (RecyclerView)_$_findCachedViewById(R.id.small_video_content_recycler_view);
        if (smallVideoRecyclerView != null) {
          smallVideoRecyclerView.scrollToPosition(0);
        }
        SpringView smallVideoSpringView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
        if (smallVideoSpringView != null) {
          // The list scrolls to the top first; 100 ms later callFresh starts the same refresh a
          // pull-down would.
          smallVideoSpringView.postDelayed(new Runnable()
          {
            @Override
            public final void run()
            {
              SpringView sv = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
              if (sv != null) {
                sv.callFresh();
              }
            }
          }, 100L);
        }
      }
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    RefreshHeader localArtListHeader = new RefreshHeader(getContext());
    ProgressBar smallVideoProgressBar = (ProgressBar)_$_findCachedViewById(R.id.small_video_content_progress_bar);
    if (smallVideoProgressBar != null) {
      smallVideoProgressBar.setVisibility(View.VISIBLE);
    }
    SpringView smallVideoSpringView = (SpringView)_$_findCachedViewById(R.id.small_video_content_spring_view);
    if (smallVideoSpringView != null)
    {
      Context context = smallVideoSpringView.getContext();
      smallVideoSpringView.setFooter(new RefreshFooter(context));
      smallVideoSpringView.setHeader(localArtListHeader);
      // FOLLOW makes the header and footer move with the content, and Give.BOTH enables both
      // pull-down refresh and pull-up load-more.
      smallVideoSpringView.setType(SpringView.Type.FOLLOW);
      smallVideoSpringView.setGive(SpringView.Give.BOTH);
      smallVideoSpringView.setListener(this);
    }
    // Two columns laid out vertically, so item heights can differ per column.
    StaggeredGridLayoutManager localStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    RecyclerView smallVideoRecyclerView = (RecyclerView)_$_findCachedViewById(R.id.small_video_content_recycler_view);
    // Not null-checked, because the layout was just inflated in onCreateView and the lookup uses
    // getView().
    smallVideoRecyclerView.setLayoutManager(localStaggeredGridLayoutManager);
    this.adapter = new SmallVideoAdapter(getContext(), this.smallVideoList);
    this.adapter.setFragment(this);
    // Matches onLoadmore except that it does not check login and does not close the footer.
    this.adapter.setOnLoadMoreListener(new OnLoadMoreListener()
    {
      @Override
      public void onLoadMore()
      {
        if (!loading)
        {
          page += 1;
          requestVideoList(false);
        }
      }
    });
    RecyclerView smallVideoRecyclerView1 = (RecyclerView)_$_findCachedViewById(R.id.small_video_content_recycler_view);
    smallVideoRecyclerView1.setAdapter(this.adapter);
    // Hides the progress bar and schedules the first refresh, which fills the list from page 1.
    initData();
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public final void receiveReportVideoPlaytime(PlaytimeEvent event)
  {
    mPrint(this, "TAG", "满足上报条件,当前播放的是:" + this.currentPosition);
    // Checks that currentPosition is still inside the list, since likeVideo indexes the list with
    // it directly.
    if ((this.smallVideoList != null) && (this.smallVideoList.size() > this.currentPosition)) {
      likeVideo();
    }
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public final void scrollSmallVideoPosition(SmallVideoPositionEvent event)
  {
    mPrint(this, "TAG", "收到了消息--> type =''" + " , pos = " + event.getPosition());
    int scrollToPos = event.getPosition();
    // Stored even when there is no view to scroll, so a later PlaytimeEvent reports this item.
    this.currentPosition = event.getPosition();
    // Without a view (registration outlives it) there is no list to scroll.
    RecyclerView smallVideoRecyclerView = (RecyclerView)_$_findCachedViewById(R.id.small_video_content_recycler_view);
    if (smallVideoRecyclerView != null) {
      smallVideoRecyclerView.smoothScrollToPosition(scrollToPos);
    }
  }
  
  public final void likeVideo()
  {
    // Reports the art_id of the item at currentPosition with the action "rec_click".
    String actionId = String.valueOf(this.smallVideoList.get(this.currentPosition).getArt_id());
    SmallVideoLikeRequest localSmallVideoLikeRequest = new SmallVideoLikeRequest(actionId, "rec_click");
    BaseRequest<SmallVideoLikeRequest> requestBaseRequest0 = new BaseRequest(localSmallVideoLikeRequest);
    String jDataParam = new Gson().toJson(requestBaseRequest0);
    ApiHttpClient apiHttpClient = ApiHttpClient.getInstance();
    // All three callbacks are empty, so the result of the report is never checked and nothing on
    // screen changes.
    apiHttpClient.getApiService().smallVideoLike(ApiConstants.ApiKeys.getReportUserAction(), jDataParam).compose(NetworkScheduler.compose()).subscribe(new ApiResponse<BaseResponse>()
    {
      @Override
      public void onReqFailed(String errMsg) {}
      
      @Override
      public void onReqSuccess(BaseResponse result) {}
      
      @Override
      public void onReqComplete() {}
    });
  }
}
