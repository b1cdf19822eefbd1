/*
 * Shows small-video categories as swipeable tabs: once the view exists it hides the search
 * toolbar, shows the video toolbar and requests the category list. A successful reply is stored as
 * JSON in preferences and becomes the tab list. A failed request reloads the last stored list
 * instead. setupTabs builds the ViewPager adapter and the MagicIndicator navigator from the shared
 * field mDatasBeanArrayList, so that field must be assigned before each call. Every view lookup
 * goes through a per-instance id-to-view map, which is emptied when the view is destroyed.
 */
package com.lorbetec.activity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbetec.R;
import com.lorbetec.adapter.TabFragmentPageAdapter;
import com.lorbetec.base.BaseFragment;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.ArticleVideoTypeRequest;
import com.lorbetec.net.response.ArticleVideoTypeResponse;
import com.lorbetec.widget.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import app.core.common.PrefsUtil;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import app.core.common.AppConfig;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SmallVideoFragment extends BaseFragment {

   /**
    * Maps a view id to its looked-up view; created on first lookup and cleared in onDestroyView so
    * views from a destroyed layout are not reused.
    */
   public HashMap _$_findViewCache ;

   public final String tag = "SmallVideoFragment";

   /**
    * Each lazy runs its provider once per fragment instance, on the first getValue call, and
    * returns that same string afterwards.
    */
   public final Lazy openIdLazy = LazyKt.lazy(OpenIdProvider.INSTANCE);
   public final Lazy mServerArtTypeVerKey = LazyKt.lazy(CacheKeyProvider.INSTANCE);
   /**
    * Shared by the pager adapter and the navigator adapter; it starts empty, so the navigator
    * reports zero tabs until a load assigns a list.
    */
   public List<? extends ArticleVideoTypeResponse.DatasBean> mDatasBeanArrayList = new ArrayList<>();

   public final String getOpenId() {
      return (String)openIdLazy.getValue();
   }

   public final String getServerTypeVersion() {
      return (String)mServerArtTypeVerKey.getValue();
   }

   public final void initData() {
      fetchVideoTypes();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate( savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_small_video, container, false);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      _$_clearFindViewByIdCache();
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onViewCreated(View view,  Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      setStatusBar(_$_findCachedViewById(R.id.small_video_fill_statue_bar_view));

      LinearLayout ll_tool_bar_search_home = (LinearLayout) _$_findCachedViewById(R.id.tool_bar_search_home);
      if (ll_tool_bar_search_home != null) {
         ll_tool_bar_search_home.setVisibility(View.GONE);
      }

      LinearLayout ll_tool_bar_video_home = (LinearLayout) _$_findCachedViewById(R.id.tool_bar_video_home);
      if (ll_tool_bar_video_home != null) {
          ll_tool_bar_video_home.setVisibility(View.VISIBLE);
      }

      // Runs only after the view exists, because setupTabs finds the pager and indicator through
      // getView().
      initData();
   }

   /**
    * Sends the open id with category "video". On success it saves the list and builds tabs; on
    * failure it falls back to the saved list.
    */
   public final void fetchVideoTypes() {
      ArticleVideoTypeRequest mArticleVideoTypeRequest = new ArticleVideoTypeRequest(getOpenId(),"video");
      BaseRequest<ArticleVideoTypeRequest> mBaseRequest = new BaseRequest<>(mArticleVideoTypeRequest);
      String loginRequestJson = new Gson().toJson(mBaseRequest);
      ApiHttpClient.getInstance().getApiService()
              .getArticleVideoTitleTypeData(ApiConstants.ApiKeys.getArtType(),loginRequestJson)
              .compose(NetworkScheduler.compose())
              .subscribe(new ApiResponse<ArticleVideoTypeResponse>() {
         @Override
         public void onReqSuccess(ArticleVideoTypeResponse result) {
            // An "ok" reply with null datas changes nothing; a reply that is not "ok" only shows
            // return_msg, leaving the current tabs in place.
            if(Intrinsics.areEqual(result.getRet(),"ok")){
               if(result.getDatas() != null){
                  String mSaveToLocalData = new Gson().toJson(result.getDatas());

                  mPrint(SmallVideoFragment.this, tag,"测试本地保存[存进]视频标题::[mSaveToLocalData="+mSaveToLocalData+"]");

                  // Writes back the version string getServerTypeVersion returned: the stored
                  // value, or "-1" if none was stored when the lazy first ran.
                  PrefsUtil.put(MyApplication.Companion.getMappContext(),ApiConstants.ApiKeys.getServerArtSmallVideoTypeVerKey(),getServerTypeVersion());
                  PrefsUtil.put(MyApplication.Companion.getMappContext(),ApiConstants.ApiKeys.getLocalSmallVideoTypeVerKey(),mSaveToLocalData);
                  // Assigned before setupTabs because both adapters read this field rather than
                  // taking the list as an argument.
                  mDatasBeanArrayList = result.getDatas();

                  setupTabs();
               }
            }else{
               ToastUtils.show(String.valueOf(result.getReturn_msg()));
            }
         }

         @Override
         public void onReqFailed(String errMsg) {
            mPrint(SmallVideoFragment.this,tag,"onRequestVideoTypeData::onReqFailed::[errMsg = "+errMsg+"]");

            // Fall back to the titles saved by the last successful request
            mDatasBeanArrayList = loadSavedDatas();
            // Zero items means nothing was saved yet or the saved JSON failed to parse; either way
            // the user sees the error instead of empty tabs.
            if(mDatasBeanArrayList.size()>0) {
               setupTabs();
            } else {
               ToastUtils.show("获取视频标题失败: " + errMsg);
            }
         }

         @Override
         public void onReqComplete() {

         }
      });
   }

   /**
    * Returns an empty list when the preference holds the default empty string, and also when Gson
    * throws, since the assignment never happens and the initial empty list is returned.
    */
   public final List<ArticleVideoTypeResponse.DatasBean> loadSavedDatas() {
      List<ArticleVideoTypeResponse.DatasBean> mAllDatas = new ArrayList<>();
      try {
         String mSaveToLocalData = PrefsUtil.get(MyApplication.Companion.getMappContext(),ApiConstants.ApiKeys.getLocalSmallVideoTypeVerKey(),"");

         if(!Intrinsics.areEqual(mSaveToLocalData,"")) {
            mAllDatas = new Gson().fromJson(mSaveToLocalData,
                  new TypeToken<List<ArticleVideoTypeResponse.DatasBean>>(){}.getType());
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }

      return mAllDatas;
   }

   public final void setupTabs() {
      try {
         // The reply can arrive after the fragment has left its activity; getChildFragmentManager
         // needs the fragment attached, so nothing is built then.
         if(isAdded()) {
            TabFragmentPageAdapter pageAdapter = new TabFragmentPageAdapter(getChildFragmentManager(),(List) mDatasBeanArrayList,2);
            ViewPager mPager = (ViewPager)_$_findCachedViewById(R.id.small_video_vp_content);
            if (mPager != null) {
               mPager.setAdapter(pageAdapter);
            }

            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
               @Override
               public int getCount() {
                  // Tab count follows the same list the pager adapter received, keeping titles and
                  // pages one-to-one.
                  return mDatasBeanArrayList.size();
               }

               @Override
               public IPagerTitleView getTitleView(Context context, int index) {
                  ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(getContext());
                  titleView.setNormalColor(Color.parseColor("#999999"));
                  titleView.setSelectedColor(Color.parseColor("#000000"));
                  // The index runs from 0 to getCount() - 1, so it always falls inside the current
                  // list.
                  titleView.setText(mDatasBeanArrayList.get(index).getArt_typename());
                  titleView.setPadding(25,0,25,0);
                  titleView.setTextSize(18.0f);
                  // A title tap moves the pager to that title's page; the pager is fetched at
                  // click time, so a destroyed view makes the tap do nothing.
                  titleView.setOnClickListener(v -> {
                     ViewPager mPager1 = (ViewPager)_$_findCachedViewById(R.id.small_video_vp_content);
                     if (mPager1 != null) {
                        mPager1.setCurrentItem(index);
                     }
                  });
                  return titleView;
               }

               @Override
               public IPagerIndicator getIndicator(Context context) {
                  LinePagerIndicator indicator = new LinePagerIndicator(context);
                  indicator.setColors(Color.parseColor("#FE6F61"));
                  indicator.setLineHeight(10.0f);
                  indicator.setRoundRadius(6.0f);
                  indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                  return indicator;
               }
            });

            MagicIndicator magicIndicator = (MagicIndicator)_$_findCachedViewById(R.id.video_mi_art_type);
            if (magicIndicator != null) {
               magicIndicator.setNavigator(commonNavigator);
            }

            // Links the pager's scroll and selection events to the indicator so the line and title
            // scaling follow swipes.
            ViewPagerHelper.bind(((MagicIndicator)_$_findCachedViewById(R.id.video_mi_art_type)),((ViewPager)_$_findCachedViewById(R.id.small_video_vp_content)));

            // Rebuilding tabs after a reload restarts at the first page, and the indicator is told
            // page 0 is selected so its highlight matches the pager.
            ViewPager mPager2 = (ViewPager)_$_findCachedViewById(R.id.small_video_vp_content);
            if (mPager2 != null) {
               mPager2.setCurrentItem(0,true);
            }

            MagicIndicator mMagicIndicator =  ((MagicIndicator)_$_findCachedViewById(R.id.video_mi_art_type));
            if (mMagicIndicator != null) {
               mMagicIndicator.onPageSelected(0);
            }
         }

      }catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public View _$_findCachedViewById(int i) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap<>();
      }

      // A missing entry and a stored null both read as null here and lead to a fresh lookup.
      View view = (View)_$_findViewCache.get(i);
      if (view == null) {
         // getView() is null before onCreateView returns and after the view is destroyed; then
         // null is returned and nothing is cached.
         View view1 =  this.getView();
         if(view1 != null){
            view = view1.findViewById(i);
            // A null result from findViewById is cached too, but is looked up again next time
            // because it reads as a miss.
            _$_findViewCache.put(i, view);
         } else {
            view = null;
         }
      }

      return view;
   }

   @Override
   public void _$_clearFindViewByIdCache() {
      // Leaves the map allocated but empty, so lookups for the next view hierarchy start over.
      if (_$_findViewCache != null) {
         _$_findViewCache.clear();
      }
   }

   /**
    * Supplies the open id sent with the video type request. It is read from AppConfig once, on first
    * use of openIdLazy.
    */
   public static final class OpenIdProvider extends Lambda<String> implements Function0<String> {
      /**
       * Single shared instance handed to LazyKt.lazy by every fragment instance.
       */
      public static final OpenIdProvider INSTANCE = new OpenIdProvider();

      @Override
      public final String invoke() {
         return  AppConfig.INSTANCE.getOpenId();
      }

      public OpenIdProvider() {
         // Arity 0 matches Function0, which takes no arguments.
         super(0);
      }
   }

   /**
    * Supplies the stored server version for small-video types, read from preferences with "-1"
    * when nothing was stored; mServerArtTypeVerKey reads it once per fragment.
    */
   public static final class CacheKeyProvider extends Lambda<String> implements Function0<String> {

      public static final CacheKeyProvider INSTANCE = new CacheKeyProvider();

      @Override
      public final String invoke() {
         // Read from the application context, so it works before the fragment is attached.
         return PrefsUtil.get(MyApplication.Companion.getMappContext(),ApiConstants.ApiKeys.getServerArtSmallVideoTypeVerKey(),"-1");
      }

      public CacheKeyProvider() {
         super(0);
      }
   }
}
