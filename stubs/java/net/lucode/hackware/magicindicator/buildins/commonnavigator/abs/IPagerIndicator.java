package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** Stand-in for MagicIndicator's indicator type (not served by any registry): the mark under the titles. */
public interface IPagerIndicator {
    /**
     * The library's indicator type also has onPageScrollStateChanged, which this stub leaves out.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The titles' bounds (in the navigator) and the bounds of their text, index by index. */
    void onPositionDataProvide(List<Rect> titles, List<Rect> texts);
}
