/*
 * Both callbacks pass the LikeView that changed, so one listener can serve several views.
 */
package com.lorbetec.widget.like;

import com.lorbetec.widget.LikeView;

/**
 * Told when the user turns a LikeView on or off.
 */
public interface OnLikeListener {

    void liked(LikeView likeView);

    void unLiked(LikeView likeView);
}
