/*
 * Gives SpringView a footer built in code and moves its label through the pull states as
 * SpringView calls back. onPreDrag resets the label, onLimitDes switches it as the drag crosses
 * the limit, onStartAnim shows the spinner while the next page loads, and onFinishAnim returns to
 * the resting state. The text and progress fields are assigned only in getView, so SpringView must
 * call getView before any other callback.
 */
package common.widget.refresh.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.lorbetec.R;

/**
 * Pull-up footer of the lists: "see more", "release to load more", then a spinner while the next page loads.
 */
public class RefreshFooter implements SpringView.DragHander {

    private final Context context;
    private TextView text;
    private ProgressBar progress;

    public RefreshFooter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        // Converts 20 dp to pixels; at density 2.0 the spinner is 40 by 40 pixels.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.addView(progress, new LinearLayout.LayoutParams(size, size));
        text = new TextView(context);
        text.setText(R.string.widget_see_more);
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        // The drag distance that decides loading is 50 dp, which is 150 pixels at density 3.0.
        return (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPreDrag(View rootView) {
        text.setText(R.string.widget_see_more);
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // When SpringView passes true, the label asks the user to release; otherwise it goes back
        // to the resting text.
        text.setText(upORdown ? R.string.widget_release_to_load : R.string.widget_see_more);
    }

    @Override
    public void onStartAnim() {
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.widget_loading);
    }

    @Override
    public void onFinishAnim() {
        progress.setVisibility(View.GONE);
        text.setText(R.string.widget_see_more);
    }
}
