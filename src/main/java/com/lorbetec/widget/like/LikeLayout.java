/*
 * Every touch that reaches this layout goes through one GestureDetector, which tells a single tap
 * from a double tap and calls the matching listener. Either listener may be null, and a null one
 * is skipped. The listeners are Kotlin Function0 values, so Kotlin callers can pass lambdas
 * directly.
 */
package com.lorbetec.widget.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Touch layer over a video: one tap calls the pause listener, a double tap the like listener.
 */
public class LikeLayout extends FrameLayout {

    private Function0<Unit> onPauseListener, onLikeListener;
    private final GestureDetector detector;

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture, so the detector keeps receiving
                // the rest of it. Without it no tap would be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPauseListener != null) onPauseListener.invoke();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onLikeListener != null) onLikeListener.invoke();
                return true;
            }
        });
    }

    public void setOnPauseListener(Function0<Unit> listener) {
        onPauseListener = listener;
    }

    public void setOnLikeListener(Function0<Unit> listener) {
        onLikeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
