/*
 * Backs a full-screen pager of short videos in which every page has its own player, created with
 * its holder. onBindViewHolder fills the title and cover, files the page's player in videoViews
 * under its position, and starts playback only on currentPosition. The host sets currentPosition,
 * calls onPageUnselected on the page being left, and calls releaseAll to stop every player.
 * onViewRecycled removes and stops a recycled page's player. Each completed play posts a
 * PlaytimeEvent to the default EventBus.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.lorbetec.R;
import com.lorbetec.net.response.ArtVideoListResponse;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.core.common.AppSettings;
import app.util.data.PlaytimeEvent;

/**
 * 小视频详情 ViewPager2 适配器：每页一个全屏播放器，按位置记录已绑定页面的播放器
 */
public final class SmallVideoDetailAdapter extends RecyclerView.Adapter<SmallVideoDetailAdapter.Holder> {

    public Context context;
    public List<ArtVideoListResponse.DatasBean> list;
    public LayoutInflater inflater;
    /**
     * The page that starts playing as soon as it binds; it must be set before that page binds, or
     * the page binds without a source.
     */
    public int currentPosition;
    /**
     * Position to player for bound pages; binding removes a holder's player from any old key
     * first, so one player is filed under at most one position.
     */
    public final HashMap<Integer, BaseVideoView> videoViews = new HashMap<>();

    public SmallVideoDetailAdapter(Context context, List<ArtVideoListResponse.DatasBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * The player of a bound page, or null for a position out of range or not bound.
     */
    public final BaseVideoView getVideoView(int position) {
        return videoViews.get(position);
    }

    /**
     * 页面离开时暂停它的播放器
     */
    public final void onPageUnselected(int position) {
        BaseVideoView videoView = getVideoView(position);
        // Checking isPlaying leaves players that are already paused or stopped alone.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public final void releaseAll() {
        // Stops every filed player and then empties the map; pages bound later are filed again by
        // onBindViewHolder.
        for (BaseVideoView videoView : videoViews.values()) {
            videoView.stopPlayback();
        }
        videoViews.clear();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_small_video_detail_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ArtVideoListResponse.DatasBean bean = list.get(position);
        holder.titleText.setText("" + bean.getArt_title());
        List<String> pics = bean.getArt_pic();
        if (pics != null && pics.size() > 0) {
            Glide.with(context).asBitmap().load(AppSettings.fixImageUrl("" + pics.get(0))).into(holder.coverImage);
        }
        // A holder reused for a new position still has its player filed under the old one;
        // removing it by value first means that, for a holder moved from page 2 to page 5, only 5
        // maps to the player afterwards.
        videoViews.values().remove(holder.videoView);
        videoViews.put(position, holder.videoView);
        // 当前页绑定时直接开始播放；其他页由页面切换时的回调开始
        if (position == currentPosition) {
            // A fresh DataSource is built from the bean on every bind of the current page, so a
            // rebind restarts from that bean's source.
            holder.videoView.setDataSource(new DataSource(String.valueOf(bean.getVideo_source())));
            holder.videoView.start();
        }
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Removing before stopping keeps getVideoView from returning a player whose page is no
        // longer bound.
        videoViews.values().remove(holder.videoView);
        holder.videoView.stopPlayback();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final BaseVideoView videoView;
        public final ImageView coverImage;
        public final TextView titleText;

        public Holder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.small_video_detail_item_cover);
            titleText = view.findViewById(R.id.small_video_detail_item_title);
            // The root of the row layout must be a FrameLayout with the cover at child index 0,
            // since the player created here is cast-inserted at index 1 below.
            videoView = new BaseVideoView(view.getContext());
            // 播放完一遍即满足上报条件 (小视频页据此上报 rec_click)
            videoView.setOnPlayerEventListener((eventCode, bundle) -> {
                if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) {
                    EventBus.getDefault().post(new PlaytimeEvent());
                }
            });
            // 播放器盖在封面上、标题下
            ((FrameLayout) view).addView(videoView, 1, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
