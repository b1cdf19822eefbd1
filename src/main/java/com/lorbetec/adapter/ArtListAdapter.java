/*
 * Renders a mixed List<Object> in one RecyclerView. getItemViewType picks a type from each
 * element's class, and for articles from the classify and picture-mode fields; onCreateViewHolder
 * maps that type to a layout; onBindViewHolder fills the row and wires its click. Ordinary rows
 * report to ItemClickListener, the marker row to OnHeaderRefreshListener, and binding the last row
 * to OnLoadMoreListener. The only state kept between binds is loadMoreAt. Callers own the list and
 * must notify the adapter after changing it.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.lorbetec.adapter.holder.ItemArtListOneBianHolder;
import com.lorbetec.adapter.holder.ItemArtListSmallHolder;
import com.lorbetec.adapter.holder.ItemArtListThreeHolder;
import com.lorbetec.adapter.holder.ItemArtListVideoHolder;
import com.lorbetec.adapter.holder.ItemDefaultHolder;
import com.lorbetec.adapter.holder.ItemUpLookPositionHolder;
import com.lorbetec.net.response.ArtVideoListResponse;

import java.util.List;

import app.core.common.AppSettings;
import app.core.data.ArtHeaderItem;
import app.core.listener.OnHeaderRefreshListener;
import app.core.listener.ItemClickListener;
import app.core.listener.OnLoadMoreListener;

/**
 * 文章列表适配器：文章（单图/小图/三图）、视频、置顶通知和“上次看到这里”标记行
 */
public final class ArtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids that onCreateViewHolder switches on; TYPE_NOTIFY reuses the single-image
     * layout of TYPE_ONE.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_THREE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_NOTIFY = 4;
    public static final int TYPE_POSITION = 5;
    /**
     * Fallback for any element that is not a marker, notice or article, so such objects get a
     * default row.
     */
    public static final int TYPE_DEFAULT = 6;

    public Context context;
    /**
     * Held by reference; only getItemCount treats null as empty.
     */
    public List<Object> list;
    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    public OnHeaderRefreshListener loadListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * The list size at which onLoadMore last fired; -1 means never, so the first time a last row
     * binds it always fires.
     */
    private int loadMoreAt = -1;

    /**
     * The list is kept by reference: callers change it and then notify.
     */
    public ArtListAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The activity becomes the row-click target when it listens for row clicks.
     */
    public final void setActivity(ItemClickListener activity) {
        // Same field as setItemClickListener; whichever call comes last wins.
        this.itemClickListener = activity;
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setLoadListener(OnHeaderRefreshListener listener) {
        this.loadListener = listener;
    }

    public final void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: marker and notice are tested before the DatasBean cast. Among articles,
        // classify "2" wins over picture mode, so a video whose mode is M_TT_PB3 still gets
        // TYPE_VIDEO.
        Object item = list.get(position);
        if (item instanceof ArtHeaderItem) return TYPE_POSITION;
        if (item instanceof ArtVideoListResponse.TopNotifyBean) return TYPE_NOTIFY;
        if (!(item instanceof ArtVideoListResponse.DatasBean)) return TYPE_DEFAULT;
        ArtVideoListResponse.DatasBean bean = (ArtVideoListResponse.DatasBean) item;
        if ("2".equals(bean.getArt_classify())) return TYPE_VIDEO;
        if ("M_TL_PR".equals(bean.getArt_picmode())) return TYPE_SMALL;
        if ("M_TT_PB3".equals(bean.getArt_picmode())) return TYPE_THREE;
        // Any other picture mode, or a null one, falls back to the single-image row.
        return TYPE_ONE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ONE:
            // Notices share the single-image holder; onBindViewHolder then blanks its subtitle and
            // time and hides its cover.
            case TYPE_NOTIFY:
                return new ItemArtListOneBianHolder(inflater.inflate(R.layout.item_art_list_one_bian_layout, parent, false));
            case TYPE_SMALL:
                return new ItemArtListSmallHolder(inflater.inflate(R.layout.item_art_list_small_layout, parent, false));
            case TYPE_THREE:
                return new ItemArtListThreeHolder(inflater.inflate(R.layout.item_art_list_three_layout, parent, false));
            case TYPE_VIDEO:
                return new ItemArtListVideoHolder(inflater.inflate(R.layout.item_art_list_video_layout, parent, false));
            case TYPE_POSITION:
                return new ItemUpLookPositionHolder(inflater.inflate(R.layout.item_up_look_position_layout, parent, false));
            default:
                return new ItemDefaultHolder(inflater.inflate(R.layout.item_default_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = list.get(position);
        // By default the whole row takes the click. Each branch below may replace that view, or
        // clear it to skip the generic listener.
        View clickView = holder.itemView;
        if (holder instanceof ItemUpLookPositionHolder) {
            // 点击“上次看到这里”回到顶部刷新
            ((ItemUpLookPositionHolder) holder).getPositionLayout().setOnClickListener(v -> {
                if (loadListener != null) {
                    // Only the position layout gets this listener; the marker row's own view gets
                    // none.
                    loadListener.onHeaderRefresh(v, position);
                }
            });
            // Null skips the generic click below, so the marker row never reaches
            // itemClickListener.
            clickView = null;
        } else if (item instanceof ArtVideoListResponse.TopNotifyBean) {
            ItemArtListOneBianHolder h = (ItemArtListOneBianHolder) holder;
            h.getTitleText().setText(String.valueOf(((ArtVideoListResponse.TopNotifyBean) item).title));
            h.getTitleText().setTextColor(Color.parseColor("#333333"));
            h.getSubtitleText().setText("");
            h.getTimeText().setText("");
            // The cover is hidden for notices; the TYPE_ONE branch of bindArticle sets its
            // visibility again on each bind.
            h.getCoverImage().setVisibility(View.GONE);
            // Notice taps go to itemClickListener like article taps, with the notice's position.
            clickView = h.getItemLayout();
        } else if (item instanceof ArtVideoListResponse.DatasBean) {
            // Returns the item layout of whichever holder was created for this article.
            clickView = bindArticle(holder, (ArtVideoListResponse.DatasBean) item);
        }
        if (clickView != null) {
            clickView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after binding still takes effect.
                if (itemClickListener != null) {
                    itemClickListener.onRecyclerViewClick(v, position);
                }
            });
        }
        // 滑到最后一条时自动加载更多: once per list length, so a page that adds nothing does not ask again
        if (position == getItemCount() - 1 && loadMoreListener != null && loadMoreAt != getItemCount()) {
            // The size is stored before the callback runs. With 20 rows, binding row 19 fires once
            // and sets loadMoreAt to 20; rebinding it fires nothing. If 10 rows are then appended,
            // binding row 29 sees size 30 and fires again.
            loadMoreAt = getItemCount();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Binds one article or video row and returns the view that takes the row click.
     */
    private View bindArticle(RecyclerView.ViewHolder holder, ArtVideoListResponse.DatasBean bean) {
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // throwing.
        String title = "" + bean.getArt_title();
        // 已读的文章标题置灰
        int titleColor = Color.parseColor(bean.isReadOver ? "#999999" : "#333333");
        // String.valueOf renders the reward amount as text for the secondary line.
        String amt = String.valueOf(bean.getReward_amt());
        CharSequence desc = readDesc(bean);
        List<String> pics = bean.getArt_pic();
        // The holder class, not the bean, picks the branch; it matches the bean because
        // getItemViewType and onCreateViewHolder map the two the same way.
        if (holder instanceof ItemArtListSmallHolder) {
            ItemArtListSmallHolder h = (ItemArtListSmallHolder) holder;
            // The small row's thumbnail is always hidden; the first picture goes to the cover
            // image.
            h.getThumbImage().setVisibility(View.GONE);
            h.getTitleText().setText(title);
            h.getTitleText().setTextColor(titleColor);
            h.getSourceText().setText(amt);
            h.getDateText().setText(desc);
            loadPic(pics, 0, h.getCoverImage());
            return h.getItemLayout();
        } else if (holder instanceof ItemArtListThreeHolder) {
            ItemArtListThreeHolder h = (ItemArtListThreeHolder) holder;
            // The badge is hidden on every bind.
            h.getBadgeImage().setVisibility(View.GONE);
            h.getTitleText().setText(title);
            h.getTitleText().setTextColor(titleColor);
            h.getSubtitleText().setText(amt);
            h.getTimeText().setText(desc);
            // Each slot loads only when pics has that index; with two pictures, the third slot
            // gets no load call.
            loadPic(pics, 0, h.getFirstImage());
            loadPic(pics, 1, h.getSecondImage());
            loadPic(pics, 2, h.getThirdImage());
            return h.getItemLayout();
        } else if (holder instanceof ItemArtListVideoHolder) {
            ItemArtListVideoHolder h = (ItemArtListVideoHolder) holder;
            h.getTitleText().setText(title);
            h.getTitleText().setTextColor(titleColor);
            h.getAuthorText().setText(amt);
            h.getDateText().setText(desc);
            loadPic(pics, 0, h.getCoverImage());
            return h.getItemLayout();
        } else if (holder instanceof ItemArtListOneBianHolder) {
            ItemArtListOneBianHolder h = (ItemArtListOneBianHolder) holder;
            h.getTitleText().setText(title);
            h.getTitleText().setTextColor(titleColor);
            h.getSubtitleText().setText(amt);
            h.getTimeText().setText(desc);
            // The cover shows only when there is at least one picture, so an article with no
            // pictures gets a text-only row.
            h.getCoverImage().setVisibility(pics != null && pics.size() > 0 ? View.VISIBLE : View.GONE);
            loadPic(pics, 0, h.getCoverImage());
            return h.getItemLayout();
        }
        // Fallback for any other holder type: the whole row takes the click.
        return holder.itemView;
    }

    /**
     * read_desc with the 4th up to the last character in red, bold when read_bold is "1"; texts of
     * 4 characters or fewer show empty (as in ExitAppAdapter).
     */
    private static CharSequence readDesc(ArtVideoListResponse.DatasBean bean) {
        // A null read_desc becomes "null", which has 4 characters, so it gives end 3 and shows
        // empty.
        String desc = "" + bean.getRead_desc();
        // end is the last index, and the spans below stop before it, so the final character is
        // never styled.
        int end = desc.length() - 1;
        // Example: "abcdef" gives end 5, so indexes 3 and 4 ("de") are styled and "f" is not;
        // "abcd" gives end 3 and returns empty.
        if (end <= 3) return "";
        SpannableString span = new SpannableString(desc);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 3, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if ("1".equals(bean.getRead_bold())) {
            // Bold covers the same index range as the red colour.
            span.setSpan(new StyleSpan(Typeface.BOLD), 3, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Does nothing when the list is null or too short, leaving the ImageView as it was.
     */
    private void loadPic(List<String> pics, int index, ImageView into) {
        if (pics != null && pics.size() > index) {
            // asBitmap loads a still image; the URL first passes through AppSettings.fixImageUrl,
            // and a null entry becomes the text "null".
            Glide.with(context).asBitmap().load(AppSettings.fixImageUrl("" + pics.get(index))).into(into);
        }
    }
}
