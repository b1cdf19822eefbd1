package cn.bingoogolapple.bgabanner.transformer;

/** Stand-in for BGABanner's page transition choice (not served by any registry): Default is a plain slide. */
public enum TransitionEffect {
    /**
     * Default is the only value in this stub, unlike BGABanner, whose enum offers many more
     * effects.
     */
    Default
}
