package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator (not served by any registry): a rounded line at the bottom
 * under the selected title, sliding with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** Line as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** Line of a fixed width (10dp), centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> titles = new ArrayList<>(), texts = new ArrayList<>();
    private float lineHeight, lineWidth, roundRadius;
    private int mode;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titles, List<Rect> texts) {
        this.titles = titles;
        this.texts = texts;
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= titles.size()) return;
        int next = Math.min(position + 1, titles.size() - 1);
        float left = left(position) + (left(next) - left(position)) * positionOffset;
        float right = right(position) + (right(next) - right(position)) * positionOffset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        // The colour jumps straight to the colour for position, where the library blends the
        // colours of position and the next page by positionOffset.
        if (!colors.isEmpty()) paint.setColor(colors.get(position % colors.size()));
        invalidate();
    }

    private float left(int i) {
        if (mode == MODE_EXACTLY) return titles.get(i).centerX() - lineWidth / 2;
        return (mode == MODE_WRAP_CONTENT ? texts : titles).get(i).left;
    }

    private float right(int i) {
        if (mode == MODE_EXACTLY) return titles.get(i).centerX() + lineWidth / 2;
        return (mode == MODE_WRAP_CONTENT ? texts : titles).get(i).right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
