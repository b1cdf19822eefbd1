/*
 * Builds its two children in code: a hint TextView above a 48dp CustomJifeiView. Every timer call
 * passes straight through to that view's package-private fields and its start and stop. The
 * finished flag lives in the timer view, and start checks it, so once set it blocks later starts
 * until cleared. searchPage is only stored here for the caller to read back.
 */
package com.lorbetec.widget.remote;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbetec.R;

/**
 * 计费浮层 over a task page: the timer ring and its hint bubble. The page's activity starts the timer for a
 * few steps on each touch, pauses it, and marks it finished.
 */
public class CustomJfLayout extends LinearLayout {

    private final CustomJifeiView timerView;
    private final TextView toastText;
    private boolean searchPage;

    public CustomJfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 48dp to pixels; on a density-3 screen this gives 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        toastText = new TextView(context);
        toastText.setTextColor(Color.WHITE);
        toastText.setBackgroundColor(getResources().getColor(R.color.widget_bubble));
        // -2 is LayoutParams.WRAP_CONTENT, so the bubble sizes itself to its text.
        addView(toastText, new LayoutParams(-2, -2));
        timerView = new CustomJifeiView(context);
        addView(timerView, new LayoutParams(size, size));
    }

    public void setJfTimerType(int type) {
        timerView.timerType = type;
    }

    /**
     * Setting a value redraws the ring at once but neither starts nor stops the timer. A maximum
     * of 0 or less is drawn as no time counted.
     */
    public void setMaxTimerValue(int max) {
        timerView.maxTimerValue = max;
        timerView.invalidate();
    }

    public void setCurTimerValue(int cur) {
        timerView.curTimerValue = cur;
        timerView.invalidate();
    }

    public void setOnTimerOverListener(CustomJifeiView.IOnTimerOverListener listener) {
        timerView.listener = listener;
    }

    /** Finished: the timer stops and does not start again. */
    public void setFinishJfStatus(boolean finished) {
        // Clearing the flag does not restart the timer; the next onStartDelayedTimerHandler does.
        timerView.finished = finished;
        if (finished) timerView.stop();
    }

    public boolean getJfFinishFlag() {
        return timerView.finished;
    }

    public void setShowToastText(String text) {
        toastText.setText(text);
    }

    /** Counts count steps, one every delayMs (unless finished or already at the maximum). */
    public void onStartDelayedTimerHandler(long delayMs, int count) {
        timerView.start(delayMs, count);
    }

    public void onStopTimerHandler() {
        timerView.stop();
    }

    public boolean isJfIng() {
        // True from a start until the last step, the maximum or a stop.
        return timerView.running;
    }

    public boolean isSearchPage() {
        return searchPage;
    }

    public void setSearchPage(boolean searchPage) {
        this.searchPage = searchPage;
    }
}
