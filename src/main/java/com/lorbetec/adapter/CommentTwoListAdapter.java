/*
 * Binds reply entries into rows with avatar, name, text, time, and a like icon with count. It
 * follows the same rules as the top-level comment list but has no reply count. Missing fields
 * become empty text, and the like state picks both icon and text colour. Taps on the row, the like
 * icon and the like count all reach one ItemClickListener with the bound position.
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
import com.lorbetec.adapter.holder.ItemCommentListTwoHolder;
import com.lorbetec.net.response.ArticalCommentTwoResponse;

import java.util.List;

import app.core.listener.ItemClickListener;

public final class CommentTwoListAdapter extends RecyclerView.Adapter<ItemCommentListTwoHolder> {

    public List<ArticalCommentTwoResponse.DatasBean> dataList;
    public Context context;
    public LayoutInflater inflater;
    public ItemClickListener clickListener;

    @Override
    public int getItemCount() {
        // A null list means no rows, which the null-bean checks below repeat.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public ItemCommentListTwoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // reply item layout resource
        View view = inflater.inflate(R.layout.item_comment_two
                , parent, false);

        return new ItemCommentListTwoHolder(view);
    }

    public final void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemCommentListTwoHolder holder, int position) {
        ArticalCommentTwoResponse.DatasBean dataBean = null;
        if (this.dataList != null) {
            dataBean = this.dataList.get(position);
        }

        // Unlike the top-level list, the head image is passed as is, so a missing bean or image
        // gives Glide a null model rather than the text "null".
        Glide.with(this.context).asBitmap().load(dataBean != null ? dataBean.getHeadImg() : null).into(holder.getAvatarImage());

        // A missing bean or null field gives an empty string, so setText never receives null.
        String userName = "";
        if (dataBean == null) {
            userName = "";
        } else {
            userName = dataBean.getUserName();
            if (userName == null) {
                userName = "";
            }
        }

        // One TextView variable is reused for name, content and time, and each is fetched fresh
        // from the holder before use.
        TextView textView = holder.getNameText();
        if (textView != null) {
            textView.setText(userName);
        }

        String content = "";
        if (dataBean == null) {
            content = "";
        } else {
            content = dataBean.getContent();
            if (content == null) {
                content = "";
            }
        }

        textView = holder.getContentText();
        if (textView != null) {
            textView.setText(content);
        }

        textView = holder.getTimeText();
        if (textView != null) {
            // The time is converted by concatenation whatever its type; a missing bean yields the
            // text "null".
            textView.setText("" + (dataBean != null ? dataBean.getTime() : null));
        }

        ImageView likeImage = null;
        TextView likeText = null;
        // isZan equal to 0 picks the unliked icon with grey text. Any other value, and a missing
        // bean, pick the liked icon with red text.
        if (dataBean != null && dataBean.getIsZan() == 0) {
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
        if (dataBean == null) {
            upCount = 0;
        } else {
            upCount = dataBean.getUpCount();
        }

        // Zero likes with a bean shows 赞; otherwise the number is shown, so 7 gives "7".
        if (dataBean != null && upCount == 0) {
            likeText = holder.getLikeText();
            if (likeText != null) {
                likeText.setText("赞");
            }
        } else {
            likeText = holder.getLikeText();
            if (likeText != null) {
                likeText.setText(String.valueOf(dataBean == null ? null : dataBean.getUpCount()));
            }
        }

        // Listeners are replaced on every bind, so a recycled holder reports the new position, not
        // the old one.
        LinearLayout itemLayout = holder.getItemLayout();
        if (itemLayout != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemClickListener listener = CommentTwoListAdapter.this.clickListener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(it, position);
                    }

                }
            });
        }

        // The like icon and like text share the row's position, so the listener must inspect the
        // clicked view to tell a like tap from a row tap.
        ImageView likeImageView = holder.getLikeImage();
        if (likeImageView != null) {
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemClickListener listener = CommentTwoListAdapter.this.clickListener;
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
                    ItemClickListener listener = CommentTwoListAdapter.this.clickListener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(it, position);
                    }

                }
            });
        }

    }


    /**
     * The context is kept for Glide requests, and the inflater is created once here for all rows.
     */
    public CommentTwoListAdapter(Context context, List<ArticalCommentTwoResponse.DatasBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }


}
