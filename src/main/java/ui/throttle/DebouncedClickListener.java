package ui.throttle;

import android.view.View;

/**
 * Forwards a click to onDebouncedClick only if more than interval milliseconds have passed since
 * the last forwarded click, and drops the rest.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public int interval = 1000; // 间隔时间，单位为毫秒
    public long lastClickTime = 0; // 上一次执行的时间

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strict. With interval 1000 and a last click at 5000, a click at 6000 is
        // dropped and one at 6001 passes. Because lastClickTime starts at 0, the first click
        // always passes.
        if (currentTime - lastClickTime > interval) {
            // 如果时间差大于设置的防抖间隔，则执行真实的点击事件
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
