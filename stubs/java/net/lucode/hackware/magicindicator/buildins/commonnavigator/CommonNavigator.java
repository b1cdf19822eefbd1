package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's CommonNavigator (not served by any registry): a scrolling row of the
 * adapter's titles with its indicator under them; selection and scroll are passed to both.
 */
public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {

    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int current;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        FrameLayout root = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        indicatorContainer = new FrameLayout(context);
        root.addView(indicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                if (title instanceof TextView) ((TextView) title).setGravity(Gravity.CENTER);
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (current >= count) current = 0;
        onPageSelected(current);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicator == null) return;
        List<Rect> bounds = new ArrayList<>(), texts = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            Rect box = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            bounds.add(box);
            Rect text = new Rect(box);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                int w = (int) tv.getPaint().measureText(tv.getText().toString());
                text.left = box.centerX() - w / 2;
                text.right = text.left + w;
            }
            texts.add(text);
        }
        indicator.onPositionDataProvide(bounds, texts);
        indicator.onPageSelected(current);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int n = titles.size();
        if (position < 0 || position >= n) return;
        // Every scroll is passed on as left to right: the title at position is left, and the next
        // one entered, by positionOffset. The library's navigator works out the direction itself
        // and can report right to left.
        titles.get(position).onLeave(position, n, positionOffset, true);
        if (position + 1 < n) titles.get(position + 1).onEnter(position + 1, n, positionOffset, true);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        int n = titles.size();
        if (position < 0 || position >= n) return;
        current = position;
        for (int i = 0; i < n; i++) {
            if (i == position) titles.get(i).onSelected(i, n);
            else titles.get(i).onDeselected(i, n);
        }
        if (indicator != null) indicator.onPageSelected(position);
        View v = titleContainer.getChildAt(position);
        if (v != null) smoothScrollTo(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, 0);
    }

    /**
     * Scroll state is dropped here, where the library passes it on to its title helper and to its
     * indicator.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
