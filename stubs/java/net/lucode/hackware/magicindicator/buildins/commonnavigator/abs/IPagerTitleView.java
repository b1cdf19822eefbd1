package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's title type (not served by any registry): one tab title. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Being left while the pager scrolls: leavePercent goes 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** Being entered while the pager scrolls: enterPercent goes 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
