package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.Map;

/**
 * Stand-in for NewbieGuide's Controller (not served by any registry): puts the guide's pages one after the
 * other over the activity's window and takes the guide away.
 */
public class Controller {

    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout layer;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences("NewbieGuide", 0);
    }

    public void show() {
        if (layer != null || builder.pages.isEmpty()) return;
        if (!builder.alwaysShow && prefs.getInt(builder.label, 0) > 0) return;
        prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
        showPage(0);
        if (builder.listener != null) builder.listener.onShowed(this);
    }

    /** Takes the guide away (after the page's exit animation). */
    public void remove() {
        if (layer == null) return;
        final FrameLayout old = layer;
        GuidePage page = builder.pages.get(index);
        layer = null;
        long delay = 0;
        if (page.exitAnimation != null) {
            old.startAnimation(page.exitAnimation);
            delay = page.exitAnimation.getDuration();
        }
        old.postDelayed(() -> {
            if (old.getParent() != null) ((ViewGroup) old.getParent()).removeView(old);
        }, delay);
        if (builder.listener != null) builder.listener.onRemoved(this);
    }

    private void next() {
        if (index + 1 < builder.pages.size()) showPage(index + 1);
        else remove();
    }

    private void showPage(int i) {
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        if (layer != null) decor.removeView(layer);
        index = i;
        final GuidePage page = builder.pages.get(i);
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(page.backgroundColor);
        layer.setClickable(true);
        layer.setOnClickListener(v -> {
            if (page.everywhereCancelable) next();
        });
        LayoutInflater inflater = LayoutInflater.from(builder.activity);
        if (page.layoutRes != 0) {
            View view = inflater.inflate(page.layoutRes, layer, false);
            layer.addView(view);
            for (int id : page.clickToDismissIds) {
                View target = view.findViewById(id);
                if (target != null) target.setOnClickListener(v -> next());
            }
            if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view, this);
        }
        for (Map.Entry<View, HighlightOptions> e : page.highlights.entrySet()) {
            addHighlight(inflater, e.getKey(), e.getValue());
        }
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) layer.startAnimation(page.enterAnimation);
    }

    private void addHighlight(LayoutInflater inflater, View target, HighlightOptions options) {
        final FrameLayout page = layer;
        // The hole in this stub is an empty view laid over the target and does not cut the
        // background colour away, so the target stays dimmed, unlike NewbieGuide, whose layer
        // clears the highlighted area so the target shows through.
        final View hole = new View(builder.activity);
        if (options.onClickListener != null) hole.setOnClickListener(options.onClickListener);
        page.addView(hole, new FrameLayout.LayoutParams(0, 0));
        RelativeGuide relative = options.relativeGuide;
        final View guide = relative == null ? null : inflater.inflate(relative.layout, page, false);
        if (guide != null) page.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // placed once both are laid out: the hole over the target, the guide beside it
        page.post(() -> {
            Rect r = bounds(target, page);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height());
            lp.leftMargin = r.left;
            lp.topMargin = r.top;
            hole.setLayoutParams(lp);
            if (guide == null) return;
            guide.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(page.getHeight(), View.MeasureSpec.AT_MOST));
            FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int pad = relative.padding;
            switch (relative.gravity) {
                case Gravity.TOP: glp.topMargin = r.top - guide.getMeasuredHeight() - pad; glp.leftMargin = r.left; break;
                case Gravity.LEFT: glp.leftMargin = r.left - guide.getMeasuredWidth() - pad; glp.topMargin = r.top; break;
                case Gravity.RIGHT: glp.leftMargin = r.right + pad; glp.topMargin = r.top; break;
                default: glp.topMargin = r.bottom + pad; glp.leftMargin = r.left; break;
            }
            guide.setLayoutParams(glp);
        });
    }

    private static Rect bounds(View target, View page) {
        int[] t = new int[2], p = new int[2];
        target.getLocationInWindow(t);
        page.getLocationInWindow(p);
        int left = t[0] - p[0], top = t[1] - p[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }
}
