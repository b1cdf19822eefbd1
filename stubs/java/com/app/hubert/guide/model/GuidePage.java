package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for NewbieGuide's GuidePage (not served by any registry): one page of a guide. */
public class GuidePage {

    public final Map<View, HighlightOptions> highlights = new LinkedHashMap<>();
    public int backgroundColor, layoutRes;
    public int[] clickToDismissIds = new int[0];
    public Animation enterAnimation, exitAnimation;
    public boolean everywhereCancelable = true;
    public OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        // Adding the same view again replaces its options here, since the map keeps one entry per
        // view, unlike NewbieGuide, whose page keeps a list.
        highlights.put(view, options);
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public GuidePage setExitAnimation(Animation animation) {
        exitAnimation = animation;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    /** The page's own layout; a click on any of the given ids moves past the page. */
    public GuidePage setLayoutRes(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
