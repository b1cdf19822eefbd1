/*
 * Shares state with CustomJfLayout through package-private fields. start arms a main-thread
 * Runnable that adds one to curTimerValue per delay and posts itself again until stepsLeft runs
 * out or the maximum is reached. Each step redraws and then calls the listener. stop only removes
 * the pending Runnable and keeps curTimerValue, so a later start carries on from it.
 */
package com.lorbetec.widget.remote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 计费计时圈: counts reading time one step per delay toward the maximum, telling the listener at each
 * step, and draws the share counted as a ring (type 1 fills up; any other type empties).
 */
public class CustomJifeiView extends View {

    public interface IOnTimerOverListener {
        /** isOver: the maximum has been reached. */
        void onTimerOver(int curTimerValue, boolean isOver);
    }

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * A main-looper handler, so ticks, drawing and listener calls all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    int timerType, maxTimerValue, curTimerValue, stepsLeft;
    long delayMs;
    boolean running, finished;
    IOnTimerOverListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            curTimerValue++;
            stepsLeft--;
            boolean over = curTimerValue >= maxTimerValue;
            // Example with steps 3, cur 8 and max 10: the ticks give 9 and then 10. The second
            // tick reaches the maximum and ends the run with isOver true, after two of the three
            // steps.
            running = !over && stepsLeft > 0;
            if (running) handler.postDelayed(this, delayMs);
            invalidate();
            if (listener != null) listener.onTimerOver(curTimerValue, over);
        }
    };

    public CustomJifeiView(Context context) {
        super(context);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, ring}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(Color.LTGRAY);
        ring.setColor(Color.parseColor("#FE6F61"));
    }

    /** Counts up to steps more steps, one every delayMs. */
    void start(long delayMs, int steps) {
        // Cancels any pending tick first, so two starts never run two chains at once.
        stop();
        // In these cases running stays false from the stop above, and the listener is not called.
        if (finished || curTimerValue >= maxTimerValue || steps <= 0) return;
        this.delayMs = delayMs;
        stepsLeft = steps;
        running = true;
        handler.postDelayed(tick, delayMs);
    }

    void stop() {
        handler.removeCallbacks(tick);
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so that the ring's outer edge stays inside the view.
        float half = track.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // The share counted, capped at 1: cur 30 of max 120 gives 0.25.
        float done = maxTimerValue > 0 ? Math.min(1f, curTimerValue / (float) maxTimerValue) : 0f;
        canvas.drawOval(oval, track);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. At 0.25, type 1 sweeps 90
        // degrees and any other type 270.
        canvas.drawArc(oval, -90, 360 * (timerType == 1 ? done : 1 - done), false, ring);
    }
}
