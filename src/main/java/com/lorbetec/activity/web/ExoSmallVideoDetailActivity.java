/*
 * Shows a full-screen vertical pager of short videos, plays the page in view, and shares any page
 * to WeChat friends or moments. The list, start position and type id come from a sticky
 * ArtVideoPage event, which EventBus replays when onInitView registers the activity, before the
 * list and adapter are built. Adapter attach and detach callbacks feed player views to a
 * PageListPlayDetector, which follows the activity's pause and resume. A share click runs
 * shareArticle, requestShareInfo, a network call, decryption, shareWithPackage and then
 * dispatchShare, which picks the share call by content type and by whether a package name and
 * WeChat app id were supplied.
 */
package com.lorbetec.activity.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.ExoSmallVideoDetailAdapter;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.SmallVideoShareInfoRequest;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.SmallVideoSharePkgResponse;
import com.lorbetec.net.response.SmallVideoShareResponse;
import com.lorbetec.widget.video.exo.PageListPlayDetector;
import com.lorbetec.widget.video.exo.PageListPlayManager;
import com.zenreren.crypt.XzCrypt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.core.listener.ItemClickListener;
import app.core.common.AppSettings;
import app.core.common.ApiConstants;
import app.core.share.SocialShareHelper;
import app.core.share.ShareHelper;
import app.util.data.ArtVideoPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExoSmallVideoDetailActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public ImageView closeButton;

    public PageListPlayDetector playDetector;
    public ExoSmallVideoDetailAdapter adapter;
    /**
     * Replaced whole by receiveIntentData; the adapter gets the reference held when it is built in
     * onInitView, while the click listener reads this field at click time.
     */
    public List<ArtVideoListResponse.DatasBean> dataList;
    /**
     * Page shown first on open; it comes from the event and stays 0 when no event arrived.
     */
    public int selectPosition = 0;
    /**
     * Passed to the play detector as text; it stays "0" unless the event supplies another value.
     */
    public String typeId = "0";


    @Override
    public void onInitData() {

    }

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_exo_video_detail;
    }

    @Override
    public void onDestroy() {
        // Releases the players kept under the "list" key, then unregisters from EventBus; the
        // isRegistered check and the catch keep an unregister failure from breaking teardown.
        PageListPlayManager.release("list");
        super.onDestroy();

        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // playDetector is created at the end of onInitView, so these forwards rely on that having
        // run; they pause and resume playback with the screen.
        playDetector.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playDetector.onResume();
    }

    @Override
    public void onInitView() {

        initStatsBar(android.R.color.transparent, false);
        try {
            // Registering here makes EventBus deliver the sticky ArtVideoPage, which fills
            // dataList, selectPosition and typeId before the code below reads them; the
            // isRegistered check avoids the error EventBus raises on a second register.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no event, an empty list keeps the adapter and the click handler from working on
        // null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.content_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(null);

        // Hands each holder's player view to the detector while it is attached to the window and
        // removes it on detach, so the detector tracks just the views currently on screen.
        adapter = new ExoSmallVideoDetailAdapter(this, dataList) {
            @Override
            public void onViewDetachedFromWindow(@NonNull ExoSmallVideoDetailHolder holder) {
                super.onViewDetachedFromWindow(holder);
                playDetector.removeTarget(holder.playerView);
            }

            @Override
            public void onViewAttachedToWindow(@NonNull ExoSmallVideoDetailHolder holder) {
                super.onViewAttachedToWindow(holder);
                playDetector.addTarget(holder.playerView);
            }
        };
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onRecyclerViewClick(View view, int pos) {
                // The size check drops clicks whose position is past the list; concatenating with
                // "" turns the id into text whatever its type. The share view maps to channel
                // "weixin" (friends), the moments view to "weixintmline"; any other view id does
                // nothing.
                if (dataList != null && dataList.size() > pos) {
                    String artId = "" + dataList.get(pos).getArt_id();
                    if (R.id.id_exo_small_video_detail_adapter_share_count_view == view.getId()) {
                        //微信好友
                        shareArticle(ExoSmallVideoDetailActivity.this, artId, "weixin");
                    } else if (R.id.id_exo_small_video_detail_adapter_share_moments_count_view == view.getId()) {
                        //微信朋友圈
                        shareArticle(ExoSmallVideoDetailActivity.this, artId, "weixintmline");
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Jumps straight to the page the user opened, for example the 5th video when
        // selectPosition is 4.
        recyclerView.scrollToPosition(selectPosition);


        // PagerSnapHelper makes each fling settle on exactly one full item, giving one video per
        // page.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Built after the adapter and start position are set, with typeId passed as a string.
        playDetector = new PageListPlayDetector(this, recyclerView, "" + typeId);

    }

    @Override
    public void onClick(View v) {
        // 处理点击事件
        if (R.id.iv_close == v.getId()) {
            finish();
        }
    }

    /**
     * sticky lets an event posted before this activity existed still arrive, and MAIN delivers it
     * on the UI thread; a null event leaves the defaults in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveIntentData(ArtVideoPage artVideoPage) {
        if (artVideoPage != null) {
            Log.i("TAG", "收到了粘性intent消息:" + artVideoPage.getList().size() + " , typeId = " + artVideoPage.getTypeId() + ",selectPosition = " + artVideoPage.getSelectPosition());

            dataList = artVideoPage.getList();
            selectPosition = artVideoPage.getSelectPosition();
            typeId = artVideoPage.getTypeId();
        }
    }


    /**
     * Wraps the article id and channel in a BaseRequest, serialises it with Gson and posts it with
     * the share data key. Only an "ok" ret with non-empty datas is used; the failure and complete
     * callbacks are empty, so a failed request shows nothing.
     */
    public final void requestShareInfo(final String artId, final String shareChannel) {
        SmallVideoShareInfoRequest request = new SmallVideoShareInfoRequest(artId, shareChannel);
        BaseRequest<SmallVideoShareInfoRequest> baseRequest = new BaseRequest<>(request);
        Gson gson = new Gson();
        String json = gson.toJson(baseRequest);
        // 开始请求
        ApiHttpClient.getInstance().getApiService().smallVideoShare(ApiConstants.ApiKeys.getShareDataKey(), json)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<SmallVideoShareResponse>() {
                    @Override
                    public void onReqSuccess(SmallVideoShareResponse result) {
                        if (result != null && "ok".equals(result.getRet())) {
                            if (!TextUtils.isEmpty(result.getDatas())) {
                                XzCrypt xz = new XzCrypt();
                                // The payload arrives encrypted; XzCrypt decrypts it into JSON
                                // that is parsed into the share package.
                                String str = xz.decrypt("" + result.getDatas());
                                //解密字符串
                                Gson gson = new Gson();
                                SmallVideoSharePkgResponse pkgResponse = gson.fromJson(str, SmallVideoSharePkgResponse.class);

                                // A null parse result means nothing is shared; otherwise the
                                // package is handed on to dispatchShare.
                                if (pkgResponse != null) {
                                    shareWithPackage(ExoSmallVideoDetailActivity.this, shareChannel, pkgResponse);
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqComplete() {

                    }

                });
    }


    /**
     * Static entry used by the click listener; it only forwards to the instance's
     * requestShareInfo.
     */
    public static
    void shareArticle(final ExoSmallVideoDetailActivity activity, final String artId, final String shareChannel){
        activity.requestShareInfo(artId, shareChannel);
    }


    /**
     * Static entry used by the response callback; it only forwards to dispatchShare.
     */
    public static
    void shareWithPackage(final ExoSmallVideoDetailActivity activity, final String shareChannel, final SmallVideoSharePkgResponse pkgResponse){
        activity.dispatchShare(shareChannel, pkgResponse);
    }


    /**
     * First turns shareType into a code: "text" 0, "pic" 1, "imageText" 2, "video" 3. Any other
     * type leaves -1, which matches no case below, so nothing is shared; a null shareType makes
     * the String switch throw NullPointerException.
     */
    public final void dispatchShare(String shareChannel, SmallVideoSharePkgResponse pkgResponse) {
        String shareType = pkgResponse.getShareType();
        int code = -1;
        switch (shareType) {
            case "text":
                code = 0;
                break;
            case "pic":
                code = 1;
                break;
            case "imageText":
                code = 2;
                break;
            case "video":
                code = 3;
                break;
        }

        // Every case follows one pattern: when both package name and WeChat app id are present
        // they are saved by AppSettings.saveShareConfig and the SocialShareHelper call for the
        // channel runs, with a channel other than the two known ones sharing nothing; otherwise
        // the saved config is cleared with empty strings and ShareHelper shares without regard to
        // channel.
        switch (code) {
            case 0:
                //文本分享
                if (!TextUtils.isEmpty(pkgResponse.getPackageName()) && !TextUtils.isEmpty(pkgResponse.getWxAppID())) {
                    AppSettings.saveShareConfig("" + pkgResponse.getPackageName(), "" + pkgResponse.getWxAppID());
                    //指定分享包
                    if ("weixin".equals(shareChannel)) {
                        //微信好友
                        SocialShareHelper.INSTANCE.shareTextToSession(pkgResponse.getShareContext());
                    } else if ("weixintmline".equals(shareChannel)) {
                        //微信朋友圈
                        SocialShareHelper.INSTANCE.shareTextToTimeline(pkgResponse.getShareContext());
                    }
                } else {
                    AppSettings.saveShareConfig("", "");
                    ShareHelper.INSTANCE.shareTextToWeChat(ExoSmallVideoDetailActivity.this, "" + pkgResponse.getShareContext());
                }

                break;
            // Here shareContext is passed as an image URL; the fallback shares it as an image too.
            case 1:
                //图片分享
                if (!TextUtils.isEmpty(pkgResponse.getPackageName()) && !TextUtils.isEmpty(pkgResponse.getWxAppID())) {
                    AppSettings.saveShareConfig("" + pkgResponse.getPackageName(), "" + pkgResponse.getWxAppID());
                    //指定分享包
                    if ("weixin".equals(shareChannel)) {
                        //微信好友
                        SocialShareHelper.INSTANCE.shareImageUrlToSession(pkgResponse.getShareContext());
                    } else if ("weixintmline".equals(shareChannel)) {
                        //微信朋友圈
                        SocialShareHelper.INSTANCE.shareImageUrlToTimeline(pkgResponse.getShareContext());
                    }
                } else {
                    AppSettings.saveShareConfig("", "");
                    ShareHelper.INSTANCE.shareImageToWeChat(ExoSmallVideoDetailActivity.this, "" + pkgResponse.getShareContext());
                }
                break;
            // The webpage calls receive shareContext, title, text and image in that order; the
            // fallback shares shareContext alone as text, so title and image are dropped.
            case 2:
                //图文分享
                if (!TextUtils.isEmpty(pkgResponse.getPackageName()) && !TextUtils.isEmpty(pkgResponse.getWxAppID())) {
                    AppSettings.saveShareConfig("" + pkgResponse.getPackageName(), "" + pkgResponse.getWxAppID());
                    //指定分享包
                    if ("weixin".equals(shareChannel)) {
                        //微信好友
                        SocialShareHelper.INSTANCE.shareWebpageToSession(pkgResponse.getShareContext(), pkgResponse.getShareTitle(), pkgResponse.getShareText(), pkgResponse.getShareImg());
                    } else if ("weixintmline".equals(shareChannel)) {
                        //微信朋友圈
                        SocialShareHelper.INSTANCE.shareWebpageToTimeline(pkgResponse.getShareContext(), pkgResponse.getShareTitle(), pkgResponse.getShareText(), pkgResponse.getShareImg());
                    }
                } else {
                    AppSettings.saveShareConfig("", "");
                    ShareHelper.INSTANCE.shareTextToWeChat(ExoSmallVideoDetailActivity.this, "" + pkgResponse.getShareContext());
                }
                break;
            // Same argument order as the webpage case but through the video calls; the fallback
            // again shares shareContext alone as text.
            case 3:
                //视频分享
                if (!TextUtils.isEmpty(pkgResponse.getPackageName()) && !TextUtils.isEmpty(pkgResponse.getWxAppID())) {
                    AppSettings.saveShareConfig("" + pkgResponse.getPackageName(), "" + pkgResponse.getWxAppID());
                    //指定分享包
                    if ("weixin".equals(shareChannel)) {
                        //微信好友
                        SocialShareHelper.INSTANCE.shareVideoToSession(pkgResponse.getShareContext(), pkgResponse.getShareTitle(), pkgResponse.getShareText(), pkgResponse.getShareImg());
                    } else if ("weixintmline".equals(shareChannel)) {
                        //微信朋友圈
                        SocialShareHelper.INSTANCE.shareVideoToTimeline(pkgResponse.getShareContext(), pkgResponse.getShareTitle(), pkgResponse.getShareText(), pkgResponse.getShareImg());
                    }
                } else {
                    AppSettings.saveShareConfig("", "");
                    ShareHelper.INSTANCE.shareTextToWeChat(ExoSmallVideoDetailActivity.this, "" + pkgResponse.getShareContext());
                }
                break;
        }

    }


}
