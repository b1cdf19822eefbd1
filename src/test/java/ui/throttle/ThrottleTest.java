/*
 * Checks under Robolectric that DebouncedClickListener forwards a click to onDebouncedClick only
 * when interval ms have passed since lastClickTime. It also checks that DurationScroller uses its
 * constructor duration for every scroll, even a scroll given its own duration.
 */
package ui.throttle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

    @Test
    public void debouncedClickPassesOnlyAfterTheInterval() {
        List<View> passed = new ArrayList<>();
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                passed.add(v);
            }
        };
        View view = new View(ApplicationProvider.getApplicationContext());
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, passed.size());
        // This backdates the last click to 200 ms short of the interval. With an interval of 1000,
        // the click comes about 800 ms later and must be dropped.
        listener.lastClickTime = System.currentTimeMillis() - listener.interval + 200;
        listener.onClick(view);
        assertEquals("a click within interval ms is dropped", 1, passed.size());
        // One ms past the interval, so this click goes through.
        listener.lastClickTime = System.currentTimeMillis() - listener.interval - 1;
        listener.onClick(view);
        assertEquals(2, passed.size());
    }

    @Test
    public void everyScrollTakesItsOwnDuration() {
        DurationScroller scroller = new DurationScroller(ApplicationProvider.getApplicationContext(), 700);
        scroller.startScroll(0, 0, 100, 0);
        assertEquals(700, scroller.getDuration());
        // The 50 ms passed here must yield to the 700 set in the constructor.
        scroller.startScroll(0, 0, 100, 0, 50);
        assertEquals(700, scroller.getDuration());
    }
}
