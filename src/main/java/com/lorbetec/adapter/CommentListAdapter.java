/*
 * Binds top-level comment entries into rows with avatar, name, text, time, a like icon with count,
 * and a reply count. Avatars load through Glide using the stored context. Name and content fall
 * back to empty text when missing. Taps on the whole row, the like icon and the like count all
 * call one ItemClickListener with the same position, so the listener must tell them apart by the
 * view it receives.
 */
package com.lorbetec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.lorbetec.adapter.holder.ItemCommentListOneHolder;
import com.lorbetec.net.response.ArticalCommentOneResponse;

import java.util.List;

import app.core.listener.ItemClickListener;

public final class CommentListAdapter extends RecyclerView.Adapter<ItemCommentListOneHolder> {

    public List<ArticalCommentOneResponse.DatasBean> dataList;
    public Context context;
    public LayoutInflater inflater;
    public ItemClickListener clickListener;

    @Override
    public int getItemCount() {
        // A null list means no rows; the null-bean checks in onBindViewHolder repeat this guard.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public ItemCommentListOneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // comment item layout resource
        View view = inflater.inflate(R.layout.item_comment_one
                , parent, false);

        return new ItemCommentListOneHolder(view);
    }

    public final void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemCommentListOneHolder holder, int position) {
        ArticalCommentOneResponse.DatasBean dataBean = null;
        if (this.dataList!=null){
            dataBean = this.dataList.get(position);
        }

        // Concatenating with "" turns the value into a String before loading, so a missing bean or
        // head image becomes the text "null" rather than a null model.
        Glide.with(this.context).asBitmap().load((dataBean != null ? dataBean.getHeadImg() : null) + "").into(holder.getAvatarImage());

        // Name and content each fall back to an empty string when the bean or its field is null,
        // so setText never receives null.
        String userName = "";
        if (dataBean==null){
            userName = "";
        }else {
            userName = dataBean.getUserName();
            if (userName == null) {
                userName = "";
            }
        }
        TextView nameText = holder.getNameText();
        if (nameText != null) {
            nameText.setText(userName);
        }

        String content = "";
        if (dataBean==null){
            content = "";
        }else {
            content = dataBean.getContent();
            if (content == null) {
                content = "";
            }
        }
        TextView contentText = holder.getContentText();
        if (contentText != null) {
            contentText.setText(content);
        }

        TextView timeText = holder.getTimeText();
        if (timeText != null) {
            // The time is converted by string concatenation whatever its type; a missing bean
            // yields the text "null".
            timeText.setText("" + (dataBean != null ? dataBean.getTime() : null));
        }

        ImageView likeImage = null;
        TextView likeText = null;
        // isZan equal to 0 picks the unliked icon with grey count text. Any other value, and a
        // missing bean, pick the liked icon with red text.
        if (dataBean !=null&&dataBean.getIsZan() == 0) {
            likeImage = holder.getLikeImage();
            if (likeImage != null) {
                // not liked icon
                likeImage.setImageResource(R.drawable.ic_comment_zan_normal);
            }

            likeText = holder.getLikeText();
            if (likeText != null) {
                likeText.setTextColor(Color.parseColor("#ABABAB"));
            }
        } else {
            likeImage = holder.getLikeImage();
            if (likeImage != null) {
                // liked icon
                likeImage.setImageResource(R.drawable.ic_comment_zan_selected);
            }

            likeText = holder.getLikeText();
            if (likeText != null) {
                likeText.setTextColor(Color.parseColor("#EC472D"));
            }
        }
        int upCount = 0;
        if (dataBean==null){
            upCount = 0;
        }else{
            upCount = dataBean.getUpCount();
        }

        // With a bean and zero likes the label shows 赞 instead of a number. Otherwise the count
        // itself is shown, so 12 likes gives "12".
        if (dataBean != null && upCount == 0) {
            likeText = holder.getLikeText();
            if (likeText != null) {
                likeText.setText("赞");
            }
        } else {
            likeText = holder.getLikeText();
            if (likeText != null) {
                likeText.setText(String.valueOf(dataBean==null?null:dataBean.getUpCount()));
            }
        }

        int commentCount = 0;
        if (dataBean==null){
            commentCount = 0;
        }else {
            commentCount = dataBean.getCommentCount();
        }
        TextView replyText = null;
        // Zero replies shows just 回复; any other count is put in front, so 3 gives "3回复".
        if (dataBean != null && commentCount == 0) {
            replyText = holder.getReplyText();
            if (replyText != null) {
                replyText.setText("回复");
            }
        } else {
            replyText = holder.getReplyText();
            if (replyText != null) {
                replyText.setText((dataBean==null?null:dataBean.getCommentCount()) + "回复");
            }
        }


        // Each bind sets new listeners, replacing those left on a recycled holder, so every click
        // reports this bind's position.
        LinearLayout itemLayout = holder.getItemLayout();
        if (itemLayout != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemClickListener listener = CommentListAdapter.this.clickListener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(it, position);
                    }

                }
            });
        }

        // Icon and like text report the same position as the row. A like tap is told apart from a
        // row tap only by the clicked view.
        ImageView likeImageView = holder.getLikeImage();
        if (likeImageView != null) {
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemClickListener listener = CommentListAdapter.this.clickListener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(it, position);
                    }

                }
            });
        }

        TextView likeTextView = holder.getLikeText();
        if (likeTextView != null) {
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemClickListener listener = CommentListAdapter.this.clickListener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(it, position);
                    }

                }
            });
        }

    }


    /**
     * The context is kept for every Glide request, and the inflater is built once here and reused
     * for every row.
     */
    public CommentListAdapter(Context context, List<ArticalCommentOneResponse.DatasBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }


}
