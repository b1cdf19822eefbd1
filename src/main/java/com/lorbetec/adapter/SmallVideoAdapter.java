/*
 * Feeds a grid of short-video cards, each showing the bean's title and its first picture, loaded
 * through Glide after AppSettings.fixImageUrl. A tap is passed, with the row position, to the
 * ItemClickListener and then to the OnItemClickListener, whichever are set. Binding the last row
 * asks the OnLoadMoreListener for another page. loadMoreAt records the list length at that
 * request, so binding the same last row again does not ask again until the list length changes.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.lorbetec.net.response.ArtVideoListResponse;

import java.util.List;

import app.core.common.AppSettings;
import app.core.listener.ItemClickListener;
import app.core.listener.OnLoadMoreListener;
import common.core.listener.OnItemClickListener;

/**
 * 小视频两列瀑布流适配器
 */
public final class SmallVideoAdapter extends RecyclerView.Adapter<SmallVideoAdapter.Holder> {

    public Context context;
    public List<ArtVideoListResponse.DatasBean> list;
    public LayoutInflater inflater;
    public ItemClickListener recyclerClickListener;
    public OnItemClickListener itemClickListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * List length at the most recent load-more request; starting at -1 lets the first bind of a
     * last row always fire.
     */
    private int loadMoreAt = -1;

    public SmallVideoAdapter(Context context, List<ArtVideoListResponse.DatasBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The fragment becomes the row-click target.
     */
    public final void setFragment(ItemClickListener fragment) {
        // Writes the same field as setRecyclerClickListener, so whichever of the two is called
        // last wins.
        this.recyclerClickListener = fragment;
    }

    public final void setRecyclerClickListener(ItemClickListener listener) {
        this.recyclerClickListener = listener;
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setLoadMoreListener(OnLoadMoreListener listener) {
        // Same field as setOnLoadMoreListener; either name sets it.
        this.loadMoreListener = listener;
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_small_video_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ArtVideoListResponse.DatasBean bean = list.get(position);
        holder.titleText.setText("" + bean.getArt_title());
        List<String> pics = bean.getArt_pic();
        // Only the first picture is used; with a null or empty list Glide is not called for this
        // row.
        if (pics != null && pics.size() > 0) {
            Glide.with(context).asBitmap().load(AppSettings.fixImageUrl("" + pics.get(0))).into(holder.coverImage);
        }
        // Both listeners may be set at once, and each receives the same view and bind-time
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (recyclerClickListener != null) {
                recyclerClickListener.onRecyclerViewClick(v, position);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
        // 滑到最后一条时加载更多: once per list length, so a page that adds nothing does not ask again
        if (position == getItemCount() - 1 && loadMoreListener != null && loadMoreAt != getItemCount()) {
            loadMoreAt = getItemCount();
            loadMoreListener.onLoadMore();
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;
        public final TextView titleText;

        /**
         * Views are looked up once per holder, so binding never searches the row layout.
         */
        public Holder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.small_video_item_cover);
            titleText = view.findViewById(R.id.small_video_item_title);
        }
    }
}
