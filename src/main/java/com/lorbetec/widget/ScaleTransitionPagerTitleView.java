/*
 * Maps the navigator's four callbacks onto one progress value from 0 to 1, and show derives both
 * colour and scale from it, so a swipe and a tap end on the same look. Set both colours before the
 * first callback; until then both are 0, which is transparent.
 */
package com.lorbetec.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title that turns from the normal to the selected colour and grows from 0.75 to full size as its page
 * comes in, and back as it goes.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {

    private static final float MIN_SCALE = 0.75f;
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int normalColor, selectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A page leaving with leavePercent 0.3 still shows 0.7 of the selected look.
        show(1f - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        show(enterPercent);
    }

    /** selected: 0 = normal look, 1 = selected look */
    private void show(float selected) {
        // ArgbEvaluator blends each channel on its own: it gives normalColor at 0 and
        // selectedColor at 1.
        setTextColor((Integer) EVALUATOR.evaluate(selected, normalColor, selectedColor));
        // The scale runs in a straight line from MIN_SCALE at 0 to 1 at 1. At selected 0.5 it is
        // 0.75 + 0.25 × 0.5 = 0.875.
        float scale = MIN_SCALE + (1f - MIN_SCALE) * selected;
        setScaleX(scale);
        setScaleY(scale);
    }
}
