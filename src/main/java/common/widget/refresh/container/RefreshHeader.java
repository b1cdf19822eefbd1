/*
 * Builds a header of two full-size labels stacked in a FrameLayout, with the pull-state text
 * underneath and a coloured tip label over it, and updates the state text from SpringView's drag
 * callbacks the same way the footer does. showTip reuses the same view after a refresh: it shows
 * the tip and, when the header's height is not positive, opens the header for TIP_SHOW_MS and then
 * closes it again. Every view is created in getView, so each callback and showTip depend on
 * getView having run first.
 */
package common.widget.refresh.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.lorbetec.R;

/**
 * Pull-down header of the lists: tells the pull's state, and after a refresh shows the server's tip for a
 * moment (showTip).
 */
public class RefreshHeader implements SpringView.DragHander {

    /**
     * How long, in milliseconds, a tip keeps the header open before it collapses again.
     */
    private static final long TIP_SHOW_MS = 1500;

    private final Context context;
    private FrameLayout root;
    private TextView stateText, tipText;

    public RefreshHeader(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        root = new FrameLayout(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        root.addView(stateText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(Color.WHITE);
        tipText.setBackgroundColor(context.getResources().getColor(R.color.widget_bubble));
        tipText.setVisibility(View.GONE);
        root.addView(tipText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        // The pull needed before a release refreshes is 60 dp, which is 180 pixels at density 3.0.
        return (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPreDrag(View rootView) {
        // A new pull hides any tip still showing, so the tip does not cover the state text.
        tipText.setVisibility(View.GONE);
        stateText.setText(R.string.widget_pull_to_refresh);
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        stateText.setText(upORdown ? R.string.widget_release_to_refresh : R.string.widget_pull_to_refresh);
    }

    @Override
    public void onStartAnim() {
        tipText.setVisibility(View.GONE);
        stateText.setText(R.string.widget_refreshing);
    }

    @Override
    public void onFinishAnim() {
        stateText.setText(R.string.widget_pull_to_refresh);
    }

    /** Opens the header on the tip for a moment; an empty tip shows nothing. */
    public void showTip(String tip) {
        // Until getView has run, root is null, so a tip that arrives that early is dropped.
        if (root == null || tip == null || tip.isEmpty()) return;
        tipText.setText(tip);
        tipText.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams lp = root.getLayoutParams();
        // A positive height means the header is already open, so the tip is shown with no resize
        // and no timer, and the next pull or refresh hides it. A height of zero, or a negative
        // MATCH_PARENT or WRAP_CONTENT constant, goes on to open the header.
        if (lp == null || lp.height > 0) return;
        // Sets the height to 36 dp, which is 108 pixels at density 3.0.
        lp.height = (int) (36 * context.getResources().getDisplayMetrics().density);
        root.requestLayout();
        root.postDelayed(() -> {
            // If a pull or refresh hid the tip during the delay, the header is left as SpringView
            // has set it and is not resized here.
            if (tipText.getVisibility() != View.VISIBLE) return;
            tipText.setVisibility(View.GONE);
            lp.height = 0;
            root.requestLayout();
        }, TIP_SHOW_MS);
    }

    /** Same as showTip. */
    public void setData(String tip) {
        showTip(tip);
    }
}
