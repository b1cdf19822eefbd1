package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's navigator type (not served by any registry): what MagicIndicator drives. */
public interface IPagerNavigator {
    /**
     * The library's navigator type also has onAttachToMagicIndicator and
     * onDetachFromMagicIndicator, which this stub leaves out.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Rebuilds the titles and the indicator from the adapter. */
    void notifyDataSetChanged();
}
