package com.app.hubert.guide.model;

/**
 * Stand-in for NewbieGuide's RelativeGuide (not served by any registry): a layout placed beside a highlight,
 * on the side gravity names (Gravity.TOP/BOTTOM/LEFT/RIGHT), padding px away.
 */
public class RelativeGuide {

    public final int layout, gravity, padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }
}
