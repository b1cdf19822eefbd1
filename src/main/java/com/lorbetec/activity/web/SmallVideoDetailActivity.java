/*
 * Shows a vertically paged list of short videos and lets the user share the one on screen.
 * Registering with EventBus in onInitView delivers a sticky ArtVideoPage to receiveIntentData,
 * which fills dataList, selectPosition and typeId; the adapter is then built over that list and
 * the pager jumps to selectPosition. Each page change updates the share text, passes the position
 * to the adapter and to other subscribers, pauses the neighbouring players and starts or resumes
 * the current one. Sharing runs showShareDialog, then requestShareInfo, which posts a JSON
 * request, decrypts the reply and hands it to handleShareResponse.
 */
package com.lorbetec.activity.web;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.SmallVideoDetailAdapter;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.SmallVideoShareInfoRequest;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.SmallVideoSharePkgResponse;
import com.lorbetec.net.response.SmallVideoShareResponse;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.common.ApiConstants;
import app.core.common.AppSettings;
import app.core.common.CryptUtils;
import app.util.data.ShareDialog;
import app.core.common.ToastUtils;
import app.util.data.ArtVideoPage;
import app.util.data.ShareItem;
import app.util.data.SmallVideoPositionEvent;
import app.core.callback.ShareTargetCallback;
import app.core.share.SocialShareHelper;
import app.core.share.ShareHelper;

import kotlin.LazyKt;
import app.core.common.AppConfig;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 小视频详情
 */
public final class SmallVideoDetailActivity extends BaseActivity {
    public ViewPager2 viewPager;
    public LinearLayout shareLayout;
    public ImageView backView;
    public TextView shareTextView;
    /**
     * Sent with every SmallVideoPositionEvent; it stays empty when no ArtVideoPage has been
     * received.
     */
    public String typeId = "";
    /**
     * selectPosition is the page opened first and comes from the sticky event. currentPosition
     * follows onPageSelected and is read by the share button, onPause and onResume. Both start at
     * 0.
     */
    public int selectPosition, currentPosition;

    /**
     * Set by receiveIntentData and passed to the adapter when it is built, so the pager shows
     * these items.
     */
    public List<ArtVideoListResponse.DatasBean> dataList;

    public SmallVideoDetailAdapter adapter;
    /**
     * Used only by receiveIntentData's log; the other log calls pass "TAG".
     */
    public final String logTag = "SmallVideoDetail";

    public SmallVideoDetailActivity() {
        LazyKt.lazy(SecretKeyLoader.INSTANCE);
    }

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_small_video_detail;
    }

    @Override
    public void onInitView() {
        initStatsBar(android.R.color.transparent, false);
        mPrint(this, "TAG", "onInitView----->");
        // Registering comes first because a sticky MAIN-thread subscriber registered on the main
        // thread gets the last ArtVideoPage during register(). dataList and selectPosition are
        // therefore already set when the adapter is built and the pager is positioned below.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // With no event received, an empty list gives a pager with zero pages, and the size checks
        // in the listeners still work.
        if (dataList == null) dataList = new ArrayList<>();
        adapter = new SmallVideoDetailAdapter(this, dataList);

        backView = findViewById(R.id.small_video_detail_back_view);
        viewPager = findViewById(R.id.small_video_detail_view_pager);
        shareLayout = findViewById(R.id.small_video_detail_share_layout);
        ImageView shareImageView = findViewById(R.id.small_video_detail_share_image);
        shareTextView = findViewById(R.id.small_video_detail_share_text);

        backView.setOnClickListener(v -> finish());
        // 分享当前选中的视频
        shareLayout.setOnClickListener(v -> {
            // An empty list, or a currentPosition past the end, makes the tap do nothing.
            if (dataList != null) {
                if (dataList.size() > currentPosition) {
                    // The art id is turned into a string and identifies the video in the share
                    // request.
                    showShareDialog(String.valueOf(dataList.get(currentPosition).getArt_id()));
                }
            }
        });
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mPrint(SmallVideoDetailActivity.this, "TAG", "当前选中的是: " + position);
                System.gc();
                if (dataList != null) {
                    // A size check guards this, so a position with no item leaves the previous
                    // share text unchanged.
                    if (dataList.size() > position) {
                        shareTextView.setText(String.valueOf(dataList.get(position).getRead_desc()));
                    }
                }

                adapter.setCurrentPosition(position);
                mPrint(SmallVideoDetailActivity.this, "TAG", "详情:收到了列表自动加载更多的消息前: "
                        + (dataList != null ? Integer.valueOf(dataList.size()) : null));
                // Other subscribers get the newly selected position together with typeId, so they
                // can track which item the detail screen shows.
                EventBus.getDefault().post(new SmallVideoPositionEvent(position, typeId));

                try {
                    // currentPosition is updated before the neighbours are worked out. For
                    // example, position 3 pauses pages 2 and 4. On the first page prePosition is
                    // -1 and goes to getVideoView as is: a null player is skipped, and anything
                    // thrown ends the handler in the catch blocks.
                    currentPosition = position;
                    int prePosition = currentPosition - 1;
                    int nextPosition = currentPosition + 1;
                    // 暂停前后相邻页面的播放器
                    BaseVideoView preVideoPlayer = adapter.getVideoView(prePosition);
                    BaseVideoView nextVideoPlayer = adapter.getVideoView(nextPosition);
                    BaseVideoView curVideoPlayer = adapter.getVideoView(currentPosition);
                    if (preVideoPlayer != null)
                        preVideoPlayer.pause();
                    if (nextVideoPlayer != null)
                        nextVideoPlayer.pause();
                    // The adapter may not have a player for this page yet; there is then nothing
                    // to start.
                    if (curVideoPlayer == null) return;
                    mPrint(SmallVideoDetailActivity.this, "TAG", "curVideoPlayer.state = " + curVideoPlayer.getState());
                    // A player in state -1 is left alone here, and onResume checks for it in the
                    // same way.
                    if (curVideoPlayer.getState() == -1) {
                        return;
                    } else if (!curVideoPlayer.isPlaying()) {
                        // 根据当前播放器状态开始或恢复播放
                        switch (curVideoPlayer.getState()) {
                            case 1:
                            case 2:
                                curVideoPlayer.start();
                                break;
                            case 0:
                                String url = String.valueOf(dataList.get(position).getVideo_source());
                                curVideoPlayer.setDataSource(new DataSource(url));
                                curVideoPlayer.start();
                                break;
                            case 4:
                                curVideoPlayer.resume();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Jumps to the page from the event without animation, so the user lands on the chosen
        // video and not on page 0.
        viewPager.setCurrentItem(selectPosition, false);
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onDestroy() {
        // The adapter releases all its players before the activity is torn down. Unregistering is
        // guarded by isRegistered, like registering in onInitView.
        adapter.releaseAll();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page that was current when the activity left the foreground is marked unselected.
        // onResume later brings it back only from state 4.
        adapter.onPageUnselected(currentPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is resumed only when it exists, is not in state -1, is in state 4 and is not
        // already playing. A page in any other state is not restarted here.
        BaseVideoView curVideoPlayer = adapter.getVideoView(currentPosition);
        if (curVideoPlayer != null && curVideoPlayer.getState() != -1) {
            if (curVideoPlayer.getState() == 4) {
                if (!curVideoPlayer.isPlaying())
                    curVideoPlayer.resume();
            }
        }
    }

    /**
     * 接收粘性事件传入的视频列表和选中位置
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void receiveIntentData(ArtVideoPage event) {
        // Because the subscription is sticky, a page posted before this activity existed is still
        // delivered when it registers.
        mPrint(this, logTag, "收到了粘性消息-->" +
                " typeId:" + event.getTypeId() +
                ",pageIndex:" + event.getPageIndex() +
                ",smallList:" + event.getList().size() +
                ",position:" + event.getSelectPosition());
        // The list, start position and typeId are copied into fields that onInitView reads once
        // registration returns.
        dataList = event.getList();
        selectPosition = event.getSelectPosition();
        typeId = event.getTypeId();
        event.getPageIndex();
    }

    /**
     * Offers two targets whose keys, "weixin" and "weixintmline", pass through requestShareInfo to
     * handleShareResponse, where they pick chat or timeline. Any exception while building or
     * showing the dialog is swallowed, and then no dialog appears.
     */
    public final void showShareDialog(String artId) {
        try {
            List<ShareItem> shareItems = new ArrayList<>();
            shareItems.add(new ShareItem("weixin", R.drawable.share_wechat, "微信"));
            shareItems.add(new ShareItem("weixintmline", R.drawable.share_tmline, "朋友圈"));
            new ShareDialog(this, shareItems, new ShareTargetCallback() {
                @Override
                public void onTargetSelected(Dialog dialog, String shareType) {
                    // The dialog key is forwarded unchanged and also becomes the request's type,
                    // so the server sees which target was picked.
                    requestShareInfo(artId, shareType);
                }
            }).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Wraps artId and type in SmallVideoShareInfoRequest inside a BaseRequest and serialises it
     * with Gson. The JSON goes to smallVideoShare together with the share-data key from
     * ApiConstants. Results come back through the ApiResponse callbacks below.
     */
    public final void requestShareInfo(String artId, String type) {
        SmallVideoShareInfoRequest dataRequest = new SmallVideoShareInfoRequest(artId, type);
        BaseRequest<SmallVideoShareInfoRequest> request = new BaseRequest<>(dataRequest);
        String dataJson = new Gson().toJson(request);
        ApiHttpClient.getInstance().getApiService()
                .smallVideoShare(ApiConstants.ApiKeys.getShareDataKey(), dataJson)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<SmallVideoShareResponse>() {

                    @Override
                    public void onReqSuccess(SmallVideoShareResponse result) {
                        if (result != null) {
                            // Only a ret of exactly "ok" continues; a null or other ret falls to
                            // the toast with return_msg.
                            if (Objects.equals("ok", result.getRet())) {
                                // 返回的数据是加密的，先解密再解析
                                String decryptData = CryptUtils.create(new String[]{CryptUtils.KEY})
                                        .decrypt(String.valueOf(result.getDatas()));
                                mPrint(SmallVideoDetailActivity.this, "TAG", "解密数据: " + decryptData);
                                // Gson returns null for an empty decrypted string, so the check
                                // below skips sharing instead of passing null to
                                // handleShareResponse.
                                SmallVideoSharePkgResponse mDataJson = new Gson().fromJson(decryptData, SmallVideoSharePkgResponse.class);
                                if (mDataJson != null) {
                                    handleShareResponse(type, mDataJson);
                                }
                            } else {
                                // The server's return_msg is appended so the user sees why the
                                // share data was refused.
                                ToastUtils.show("获取分享数据失败:" + result.getReturn_msg());
                            }
                        } else {
                            // A null response body ends here with a toast and no share.
                            ToastUtils.show("解析分析数据失败");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Transport or request errors only show a toast; onReqComplete does
                        // nothing, so there is no cleanup to run.
                        ToastUtils.show("请求分享数据失败:" + errorMsg);
                    }

                    @Override
                    public void onReqComplete() {
                    }
                });
    }

    /**
     * Chooses the share path from the server's shareType. If packageName or wxAppID is empty, the
     * stored app info is cleared and the system share is used. Otherwise both are stored and
     * SocialShareHelper shares to chat or timeline according to the dialog key. A null or unknown server
     * type, or a dialog key other than the two offered, shares nothing.
     */
    public final void handleShareResponse(String shareType, SmallVideoSharePkgResponse mDataJson) {
        // dataType is the server's kind of content and differs from shareType, which is the dialog
        // key. For example, "url" with a non-empty packageName and wxAppID and the key
        // "weixintmline" stores both values, then shares shareContext as a webpage with title,
        // text and image to the timeline.
        String dataType = mDataJson.getShareType();
        if (dataType != null) {
            switch (dataType) {
                case "imageText":
                case "text":
                    if (TextUtils.isEmpty(mDataJson.getPackageName())
                            || TextUtils.isEmpty(mDataJson.getWxAppID())) {
                        AppSettings.setAppInfo("", "");
                        // This fallback shares shareContext as plain text through the system
                        // chooser, so no stored app info is needed.
                        ShareHelper.INSTANCE.shareTextWithChooser(this, String.valueOf(mDataJson.getShareContext()));
                    } else {
                        AppSettings.setAppInfo(String.valueOf(mDataJson.getPackageName()),
                                String.valueOf(mDataJson.getWxAppID()));
                        if (Objects.equals("weixin", shareType)) {
                            // "text" and "imageText" both share shareContext as text; they differ
                            // only in the label the server sends.
                            SocialShareHelper.INSTANCE.shareTextToSession(mDataJson.getShareContext());
                        } else if (Objects.equals("weixintmline", shareType)) {
                            SocialShareHelper.INSTANCE.shareTextToTimeline(mDataJson.getShareContext());
                        }
                    }
                    break;
                case "pic":
                    if (TextUtils.isEmpty(mDataJson.getPackageName())
                            || TextUtils.isEmpty(mDataJson.getWxAppID())) {
                        AppSettings.setAppInfo("", "");
                        // Only the "pic" fallback opens ShareHelper's image chooser; the
                        // other kinds share shareContext as text through the chooser.
                        ShareHelper.INSTANCE.shareImageWithChooser(this, String.valueOf(mDataJson.getShareContext()));
                    } else {
                        AppSettings.setAppInfo(String.valueOf(mDataJson.getPackageName()),
                                String.valueOf(mDataJson.getWxAppID()));
                        if (Objects.equals("weixin", shareType)) {
                            // With app info present, shareContext is passed as an image URL
                            // instead of being shown in a chooser.
                            SocialShareHelper.INSTANCE.shareImageUrlToSession(mDataJson.getShareContext());
                        } else if (Objects.equals("weixintmline", shareType)) {
                            SocialShareHelper.INSTANCE.shareImageUrlToTimeline(mDataJson.getShareContext());
                        }
                    }
                    break;
                case "url":
                    if (TextUtils.isEmpty(mDataJson.getPackageName())
                            || TextUtils.isEmpty(mDataJson.getWxAppID())) {
                        AppSettings.setAppInfo("", "");
                        // "url" falls back to sharing shareContext as text, which loses the title,
                        // text and image used by the webpage branches below.
                        ShareHelper.INSTANCE.shareTextWithChooser(this, String.valueOf(mDataJson.getShareContext()));
                    } else {
                        AppSettings.setAppInfo(String.valueOf(mDataJson.getPackageName()),
                                String.valueOf(mDataJson.getWxAppID()));
                        if (Objects.equals("weixin", shareType)) {
                            SocialShareHelper.INSTANCE.shareWebpageToSession(mDataJson.getShareContext(),
                                    mDataJson.getShareTitle(), mDataJson.getShareText(), mDataJson.getShareImg());
                        } else if (Objects.equals("weixintmline", shareType)) {
                            SocialShareHelper.INSTANCE.shareWebpageToTimeline(mDataJson.getShareContext(),
                                    mDataJson.getShareTitle(), mDataJson.getShareText(), mDataJson.getShareImg());
                        }
                    }
                    break;
                case "video":
                    if (TextUtils.isEmpty(mDataJson.getPackageName())
                            || TextUtils.isEmpty(mDataJson.getWxAppID())) {
                        AppSettings.setAppInfo("", "");
                        // "video" falls back the same way as "url": shareContext goes to the
                        // chooser as text only.
                        ShareHelper.INSTANCE.shareTextWithChooser(this, String.valueOf(mDataJson.getShareContext()));
                    } else {
                        AppSettings.setAppInfo(String.valueOf(mDataJson.getPackageName()),
                                String.valueOf(mDataJson.getWxAppID()));
                        if (Objects.equals("weixin", shareType)) {
                            // The video branches pass the same four fields as the webpage
                            // branches, with shareContext as the first argument.
                            SocialShareHelper.INSTANCE.shareVideoToSession(mDataJson.getShareContext(),
                                    mDataJson.getShareTitle(), mDataJson.getShareText(), mDataJson.getShareImg());
                        } else if (Objects.equals("weixintmline", shareType)) {
                            SocialShareHelper.INSTANCE.shareVideoToTimeline(mDataJson.getShareContext(),
                                    mDataJson.getShareTitle(), mDataJson.getShareText(), mDataJson.getShareImg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A no-argument function that returns AppConfig.INSTANCE.getSecretKey() on every call; INSTANCE
     * is shared because it holds no state.
     */
    public static final class SecretKeyLoader extends Lambda<String> implements Function0<String> {
        public static final SecretKeyLoader INSTANCE = new SecretKeyLoader();

        @Override
        public final String invoke() {
            return AppConfig.INSTANCE.getSecretKey();
        }

        public SecretKeyLoader() {
            // 0 is the arity passed to Kotlin's Lambda, matching Function0's no-argument invoke.
            super(0);
        }
    }
}
