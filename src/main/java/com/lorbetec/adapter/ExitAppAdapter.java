/*
 * Feeds a RecyclerView with article rows from a list of DatasBean, picking one of two row layouts
 * for each item from its picture-mode string. getItemViewType maps an item to a type id,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder sends the row
 * to bindSmallHolder or bindThreeHolder by working out that type again. Both binders fill in the
 * title, the reward amount and a read description whose middle part is colored red and, if
 * flagged, bold. They then load pictures through Glide and pass taps to the ItemClickListener
 * given to setListener. The list and the listener are public fields that every row reads.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.lorbetec.adapter.holder.ItemArtListSmallHolder;
import com.lorbetec.adapter.holder.ItemArtListThreeHolder;
import com.lorbetec.adapter.holder.ItemDefaultHolder;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.response.ExitAppResponse.DatasBean;

import java.util.List;

import app.core.listener.ItemClickListener;
import app.core.common.AppSettings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 *  退出应用列表适配器类
 */
public final class ExitAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data, read by position in every callback. The constructor stores the caller's list
     * as is, so after any change to it the caller must call one of this adapter's notify methods
     * to keep the rows in step.
     */
    @NonNull
    public List<DatasBean> list;

    /**
     * Created from the constructor's context and used by onCreateViewHolder for every layout it
     * inflates.
     */
    @Nullable
    public LayoutInflater inflater;


    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder. Their values only need to differ from each other.
     */
    public final int viewTypeSmall = 10;
    public final int viewTypeThree = 11;

    /**
     * May stay null. Each click handler reads it when the click happens, so a listener set after
     * rows were bound is still called.
     */
    public ItemClickListener listener;

    public final void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public ExitAppAdapter(Context context,@NonNull List<DatasBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null mode and "M_TL_PR" give the small type, "M_TT_PB3" gives the three-picture type,
        // and any other string falls back to small.
        String art_picmode = list.get(position).getArt_picmode();
        int type = viewTypeSmall;
        if(art_picmode == null) return type;

        switch (art_picmode) {
            case "M_TL_PR": return type;
            case "M_TT_PB3": return viewTypeThree;
            default: break;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the data rather than read from the holder. Each binder
        // then checks the holder class itself and leaves the row untouched if it does not match.
        int itemViewType = getItemViewType(position);
        if (itemViewType == viewTypeSmall) {
            bindSmallHolder(holder, position);
        } else if (itemViewType == viewTypeThree) {
            bindThreeHolder(holder, position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type id gets its own layout. attachToRoot is false because RecyclerView attaches
        // the row view itself. An id that matches neither type falls through to the default layout
        // and holder.
        if (viewType == viewTypeSmall) {
            View inflate = this.inflater.inflate(R.layout.item_art_list_small_layout,
                    parent,
                    false
            );
            return new ItemArtListSmallHolder(inflate);
        } else if (viewType == viewTypeThree) {
            View inflate = this.inflater.inflate(R.layout.item_art_list_three_layout,
                    parent,
                    false
            );
            return new ItemArtListThreeHolder(inflate);
        } else {
            View inflate = this.inflater.inflate(R.layout.item_default_layout,parent,false);
            return new ItemDefaultHolder(inflate);
        }

    }


    /**
     * Fills a small-layout row: the thumbnail icon, title, reward amount, highlighted read text,
     * first cover picture and the tap handler.
     */
    public final void bindSmallHolder(RecyclerView.ViewHolder holder,int position) {
        DatasBean datasBean = list.get(position);
        if (holder instanceof ItemArtListSmallHolder) {
            String titleStr = "" + datasBean.getArt_title();
            String amtStr = String.valueOf( datasBean.getReward_amt());
            String read_descStr = "" + datasBean.getRead_desc();
            String read_bold = datasBean.getRead_bold();

            // Visibility is set in both branches so that a recycled view never keeps the previous
            // item's state. Only art_classify "2" shows the thumbnail icon.
            if (Intrinsics.areEqual(datasBean.getArt_classify(),"2")) {
                ((ItemArtListSmallHolder) holder).getThumbImage().setVisibility(View.VISIBLE);
            } else {
                ((ItemArtListSmallHolder) holder).getThumbImage().setVisibility(View.GONE);
            }
            ((ItemArtListSmallHolder) holder).getTitleText().setText(titleStr);
            ((ItemArtListSmallHolder) holder).getSourceText().setText(amtStr);
            if (!Intrinsics.areEqual(read_descStr,"")) {
                SpannableString spannableString = new SpannableString(read_descStr);
                // The span ends at length - 1, so the text needs at least five characters for
                // length to exceed 3. For example, a six-character text gives length 5 and colors
                // the characters at index 3 and 4. Shorter text empties the field instead of
                // showing it unstyled.
                int length = read_descStr.length() - 1;
                // highlight from the 4th character up to (but not including) the last one
                if (length > 3) {
                    // A read_bold of "1" adds a bold span over the same range as the red color.
                    // Any other value, null included, gives color only.
                    if (Intrinsics.areEqual(read_bold,"1")) {
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                        // SPAN_INCLUSIVE_EXCLUSIVE only matters for text inserted at the span
                        // edges later. On this fixed string it simply covers the range from 3 up
                        // to, but not including, length.
                        spannableString.setSpan(styleSpan,3,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorSpan,3,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                        spannableString.setSpan(colorSpan,3,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                    ((ItemArtListSmallHolder) holder).getDateText().setText(spannableString);
                } else {
                    ((ItemArtListSmallHolder) holder).getDateText().setText("");
                }
            } else {
                ((ItemArtListSmallHolder) holder).getDateText().setText("");
            }


            List<String> art_picList = datasBean.getArt_pic();
            // Only the first picture is used. With a null or empty list no request is made and the
            // cover view is cleared, so a recycled row drops the previous article's picture.
            if (art_picList != null && art_picList.size() > 0) {
                String picStr = art_picList.get(0);
                // The url of the first picture goes through AppSettings.fixImageUrl before
                // loading, while the three-picture row handles "//" prefixes inline.
                String url = AppSettings.fixImageUrl("" + picStr);
                // Glide is bound to the application context, so the request follows the
                // application's lifecycle rather than a screen's. Calling into() on the same view
                // replaces any earlier request still pending for it.
                Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(url).into(((ItemArtListSmallHolder) holder).getCoverImage());
            } else {
                Glide.with(MyApplication.Companion.getMappContext()).clear(((ItemArtListSmallHolder) holder).getCoverImage());
            }

            ((ItemArtListSmallHolder) holder).getItemLayout().setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the clicked row view together with the position captured when
                        // this row was bound.
                        listener.onRecyclerViewClick(v,position);
                    }
                }
            });
        }
    }

    /**
     * Fills a three-picture row using the same text rules as bindSmallHolder, but with the badge,
     * subtitle and time views. It then loads one to three pictures.
     */
    public final void bindThreeHolder(RecyclerView.ViewHolder holder,int position) {
        DatasBean datasBean = list.get(position);

        if (holder instanceof ItemArtListThreeHolder) {
            String titleStr = "" + datasBean.getArt_title();
            String amtStr = String.valueOf( datasBean.getReward_amt());
            String read_descStr = "" + datasBean.getRead_desc();
            String read_bold = datasBean.getRead_bold();

            // Both branches set visibility so that a recycled row is reset. Only art_classify "2"
            // shows the badge.
            if (Intrinsics.areEqual(datasBean.getArt_classify(),"2")) {
                ((ItemArtListThreeHolder) holder).getBadgeImage().setVisibility(View.VISIBLE);
            } else {
                ((ItemArtListThreeHolder) holder).getBadgeImage().setVisibility(View.GONE);
            }
            ((ItemArtListThreeHolder) holder).getTitleText().setText(titleStr);
            ((ItemArtListThreeHolder) holder).getSubtitleText().setText(amtStr);

            if (!Intrinsics.areEqual(read_descStr,"")) {
                SpannableString spannableString = new SpannableString(read_descStr);
                // Same span rule as the small row: a six-character text gives length 5, and only
                // the characters at index 3 and 4 are highlighted.
                int length = read_descStr.length() - 1;
                // highlight from the 4th character up to (but not including) the last one
                if (length > 3) {
                    if (Intrinsics.areEqual(read_bold,"1")) {
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                        spannableString.setSpan(styleSpan,3,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorSpan,3,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                        spannableString.setSpan(colorSpan,3,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                    ((ItemArtListThreeHolder) holder).getTimeText().setText(spannableString);
                } else {
                    ((ItemArtListThreeHolder) holder).getTimeText().setText("");
                }
            } else {
                ((ItemArtListThreeHolder) holder).getTimeText().setText("");
            }

            // The three image views are cleared first, so a recycled row keeps none of the
            // previous article's pictures.
            Glide.with(MyApplication.Companion.getMappContext()).clear(((ItemArtListThreeHolder) holder).getFirstImage());
            Glide.with(MyApplication.Companion.getMappContext()).clear(((ItemArtListThreeHolder) holder).getSecondImage());
            Glide.with(MyApplication.Companion.getMappContext()).clear(((ItemArtListThreeHolder) holder).getThirdImage());
            // protocol-relative image urls ("//...") get an explicit http scheme
            List<String> art_picList = datasBean.getArt_pic();
            // A null list skips loading, so all three views stay cleared.
            if (art_picList != null) {
                // Only lists of exactly 1, 2 or 3 pictures load anything. An empty list, or one
                // with more than 3, requests no image, and image views beyond the picture count
                // stay empty.
                switch (art_picList.size()) {
                    case 1: {
                        String pic0 = art_picList.get(0);
                        pic0 = "" + pic0;
                        // Passing false as the third argument makes the prefix check
                        // case-sensitive. A url that already carries a scheme is left as it is.
                        if (StringsKt.startsWith(pic0,"//",false)) {
                            pic0 = "http:" + pic0;
                        }
                        Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load("" + pic0).into(((ItemArtListThreeHolder) holder).getFirstImage());
                    } break;
                    case 2:{
                        // Picture i is loaded into image view i, and the third view stays cleared.
                        String pic0 = art_picList.get(0);
                        pic0 = "" + pic0;
                        String pic1 = art_picList.get(1);
                        pic1 = "" + pic1;
                        if (StringsKt.startsWith(pic0,"//",false)) {
                            pic0 = "http:" + pic0;
                        }
                        if (StringsKt.startsWith(pic1,"//",false)) {
                            pic1 = "http:" + pic1;
                        }
                        Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(pic0).into(((ItemArtListThreeHolder) holder).getFirstImage());
                        Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(pic1).into(((ItemArtListThreeHolder) holder).getSecondImage());

                    } break;
                    case 3 : {
                        // Each of the three urls gets its own "//" check, so a list can mix
                        // relative and absolute urls.
                        String pic0 = art_picList.get(0);
                        pic0 = "" + pic0;
                        String pic1 = art_picList.get(1);
                        pic1 = "" + pic1;
                        String pic2 = art_picList.get(2);
                        pic2 = "" + pic2;
                        if (StringsKt.startsWith(pic0,"//",false)) {
                            pic0 = "http:" + pic0;
                        }
                        if (StringsKt.startsWith(pic1,"//",false)) {
                            pic1 = "http:" + pic1;
                        }
                        if (StringsKt.startsWith(pic2,"//",false)) {
                            pic2 = "http:" + pic2;
                        }
                        Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(pic0).into(((ItemArtListThreeHolder) holder).getFirstImage());
                        Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(pic1).into(((ItemArtListThreeHolder) holder).getSecondImage());
                        Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(pic2).into(((ItemArtListThreeHolder) holder).getThirdImage());

                    } break;
                    default:
                        break;
                }
            }


            ((ItemArtListThreeHolder) holder).getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Same as the small row: the position passed is the one captured at bind
                        // time.
                        listener.onRecyclerViewClick(v,position);
                    }
                }
            });



        }

    }


}
