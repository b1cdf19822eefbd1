package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for SpringView 1.x (com.liaoinstan.springview, not served by any registry): own code with the
 * members the app calls. It wraps one content view; pulling the content down past the header's limit calls
 * OnFreshListener.onRefresh, pulling it up past the footer's calls onLoadmore; callFresh starts a refresh.
 */
public class SpringView extends LinearLayout {

    /**
     * FOLLOW is the only type in this stub and setType ignores its argument, unlike SpringView,
     * which also offers OVERLAP.
     */
    public enum Type { FOLLOW }

    /** Which pulls call the listener. */
    public enum Give { BOTH, BOTTOM }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** What a header or footer gives: its view, how far it must be pulled, and the hooks of each phase. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private DragHander header, footer;
    private View headerView, footerView, content;
    private OnFreshListener listener;
    private Give give = Give.BOTH;
    private boolean enableFooter = true, busy, overLimit;
    private float downY;
    private int pulled; // > 0 header shown by that many px, < 0 footer
    private final int slop;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // the content takes what header and footer leave
        if (content != null) content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setType(Type type) {
        // FOLLOW: header and footer move with the content, which is how this layout places them
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Opens the header and refreshes, as a pull past the limit would. */
    public void callFresh() {
        if (busy || header == null) return;
        setPulled(limit(header, headerView));
        start(true);
    }

    /** Ends a refresh or a load-more: the header or footer closes. */
    public void onFinishFreshAndLoad() {
        if (pulled > 0 && header != null) header.onFinishAnim();
        if (pulled < 0 && footer != null) footer.onFinishAnim();
        busy = false;
        setPulled(0);
    }

    private boolean canPullDown() {
        // With Give.BOTTOM this stub blocks the header pull itself, unlike SpringView, where the
        // header still springs and only the onRefresh call is withheld.
        return header != null && give == Give.BOTH && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return footer != null && enableFooter && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > slop && canPullDown() || dy < -slop && canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) ((ev.getY() - downY) / 2);
                if (dy > 0 && canPullDown()) drag(header, headerView, dy, limit(header, headerView));
                else if (dy < 0 && canPullUp()) drag(footer, footerView, dy, limit(footer, footerView));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overLimit) start(pulled > 0);
                else setPulled(0);
                overLimit = false;
                return true;
        }
        return false;
    }

    private int limit(DragHander h, View v) {
        int limit = h.getDragLimitHeight(v);
        return limit > 0 ? limit : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void drag(DragHander h, View v, int dy, int limit) {
        if (pulled == 0) h.onPreDrag(v);
        setPulled(dy);
        h.onDropAnim(v, Math.abs(dy));
        boolean over = Math.abs(dy) >= limit;
        if (over != overLimit) h.onLimitDes(v, over);
        overLimit = over;
    }

    private void start(boolean top) {
        busy = true;
        if (top) {
            header.onStartAnim();
            if (listener != null) listener.onRefresh();
        } else {
            setPulled(-limit(footer, footerView));
            footer.onStartAnim();
            if (listener != null) listener.onLoadmore();
        }
    }

    private void setPulled(int px) {
        pulled = px;
        if (headerView != null) headerView.getLayoutParams().height = Math.max(px, 0);
        if (footerView != null) footerView.getLayoutParams().height = Math.max(-px, 0);
        requestLayout();
    }
}
