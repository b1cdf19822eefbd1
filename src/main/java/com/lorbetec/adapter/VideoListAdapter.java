/*
 * Drives a mixed video feed whose list holds plain Objects, with each item's class choosing its
 * row. An ArtHeaderItem becomes a marker row, an ArtVideoListResponse.DatasBean a big video row,
 * and anything else an empty default row. getItemViewType maps item to type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder sends marker taps
 * to the OnHeaderRefreshListener and video taps to the ItemClickListener. Binding the last row, of
 * any kind, asks the OnLoadMoreListener for more once per list length.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.lorbetec.adapter.holder.ItemDefaultHolder;
import com.lorbetec.adapter.holder.ItemUpLookPositionHolder;
import com.lorbetec.adapter.holder.ItemVideoBigHolder;
import com.lorbetec.net.response.ArtVideoListResponse;

import java.util.List;

import app.core.common.AppSettings;
import app.core.data.ArtHeaderItem;
import app.core.listener.OnHeaderRefreshListener;
import app.core.listener.ItemClickListener;
import app.core.listener.OnLoadMoreListener;

/**
 * 视频列表适配器：大图视频和“上次看到这里”标记行。视频行点击时上报 id 为 article_view 的行根 View
 */
public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids returned by getItemViewType and switched on in onCreateViewHolder; they must stay
     * distinct from each other.
     */
    public static final int TYPE_BIG = 0;
    public static final int TYPE_POSITION = 1;
    public static final int TYPE_DEFAULT = 2;

    public Context context;
    public List<Object> list;
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    public OnHeaderRefreshListener headerRefreshListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * -1 so the first bind of a last row always fires.
     */
    private int loadMoreAt = -1;

    public VideoListAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public final void setOnLoadMore(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = list.get(position);
        if (item instanceof ArtHeaderItem) return TYPE_POSITION;
        // The header is checked first; an item of any other class falls to TYPE_DEFAULT rather
        // than failing.
        return item instanceof ArtVideoListResponse.DatasBean ? TYPE_BIG : TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BIG:
                return new ItemVideoBigHolder(inflater.inflate(R.layout.item_video_big_layout, parent, false));
            case TYPE_POSITION:
                return new ItemUpLookPositionHolder(inflater.inflate(R.layout.item_up_look_position_layout, parent, false));
            // Any type id other than the two above gets the empty default row.
            default:
                return new ItemDefaultHolder(inflater.inflate(R.layout.item_default_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = list.get(position);
        // Dispatch is by holder class, which matches the item class because both come from
        // getItemViewType; default rows get no binding here.
        if (holder instanceof ItemUpLookPositionHolder) {
            ((ItemUpLookPositionHolder) holder).getPositionLayout().setOnClickListener(v -> {
                if (headerRefreshListener != null) {
                    headerRefreshListener.onHeaderRefresh(v, position);
                }
            });
        } else if (holder instanceof ItemVideoBigHolder) {
            // The cast holds because only DatasBean items are given TYPE_BIG rows.
            ArtVideoListResponse.DatasBean bean = (ArtVideoListResponse.DatasBean) item;
            ItemVideoBigHolder h = (ItemVideoBigHolder) holder;
            h.getTitleText().setText("" + bean.getArt_title());
            h.getAuthorText().setText("" + bean.getRead_desc());
            loadPic(bean.getArt_pic(), h.getCoverImage());
            // The click goes on the holder's root view, so that root is the view handed to the
            // listener.
            h.getRootView().setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onRecyclerViewClick(v, position);
                }
            });
        }
        // 滑到最后一条时加载更多: once per list length, so a page that adds nothing does not ask again
        if (position == getItemCount() - 1 && loadMoreListener != null && loadMoreAt != getItemCount()) {
            loadMoreAt = getItemCount();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Shows only the first picture, after fixImageUrl; with a null or empty list Glide is not
     * called.
     */
    private void loadPic(List<String> pics, ImageView into) {
        if (pics != null && pics.size() > 0) {
            Glide.with(context).asBitmap().load(AppSettings.fixImageUrl("" + pics.get(0))).into(into);
        }
    }
}
