/*
 * An image button that keeps its liked state in a field and swaps between the on and off drawables
 * to match.
 */
package com.lorbetec.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorbetec.R;
import com.lorbetec.widget.like.OnLikeListener;

/**
 * 点赞按钮: a click turns the like on or off and tells the listener; setLiked only shows a state.
 */
public class LikeView extends AppCompatImageView {

    private boolean liked;
    private OnLikeListener listener;

    /**
     * Only this two-argument constructor exists, so the view can be inflated from XML but not
     * built from a Context alone; it always starts in the off state.
     */
    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.widget_like_off);
        setOnClickListener(v -> {
            // The state flips first, so the listener sees the new value: a tap on an unliked view
            // sets liked to true, then calls liked(this).
            setLiked(!liked);
            if (listener != null) {
                if (liked) listener.liked(this);
                else listener.unLiked(this);
            }
        });
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.widget_like_on : R.drawable.widget_like_off);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
