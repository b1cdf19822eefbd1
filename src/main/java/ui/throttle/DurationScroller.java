package ui.throttle;

import android.content.Context;
import android.widget.Scroller;

/**
 * Overrides both startScroll overloads so that every scroll runs for the duration given to the
 * constructor, no matter what duration the caller passes.
 */
public class DurationScroller extends Scroller {
    public int duration = 1000;  //改为自己想要的时间

    public DurationScroller(Context context, int duration){
        super(context);
        this.duration = duration;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is ignored, and this.duration is used in its place.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
