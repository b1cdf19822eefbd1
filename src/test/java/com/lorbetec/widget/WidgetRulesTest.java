/*
 * Drives two widgets on their own: LikeView's toggle and its listener calls, and CustomJfLayout's
 * delayed coin timer. The timer runs on the main looper's fake clock, so idleFor takes the place
 * of real waiting.
 */
package com.lorbetec.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lorbetec.widget.like.OnLikeListener;
import com.lorbetec.widget.remote.CustomJfLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void likeClickTogglesAndNotifiesButSetLikedDoesNot() {
        LikeView like = new LikeView(context, null);
        List<String> heard = new ArrayList<>();
        like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeView v) {
                heard.add("liked");
            }

            @Override
            public void unLiked(LikeView v) {
                heard.add("unLiked");
            }
        });
        // setLiked changes the state without calling the listener.
        like.setLiked(true);
        assertTrue(like.isLiked());
        assertTrue(heard.isEmpty());
        // The first click goes from liked to unliked and reports unLiked; the second goes back and
        // reports liked.
        like.performClick();
        like.performClick();
        assertTrue(like.isLiked());
        assertEquals(List.of("unLiked", "liked"), heard);
    }

    @Test
    public void coinTimerStepsForTheGrantedCountAndReportsTheEnd() {
        CustomJfLayout jf = new CustomJfLayout(context, null);
        List<String> steps = new ArrayList<>();
        // Counts from 0 up to a maximum of 3.
        jf.setMaxTimerValue(3);
        jf.setCurTimerValue(0);
        jf.setOnTimerOverListener((cur, over) -> steps.add(cur + ":" + over));
        // Steps every 1000 ms for 2 steps. The listener gets the current value and whether the
        // maximum was reached.
        jf.onStartDelayedTimerHandler(1000L, 2);
        assertTrue(jf.isJfIng());
        // 5 s covers both steps. The timer stops after the 2 steps it was granted, and 2 is below
        // 3, so neither report is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("1:false", "2:false"), steps);
        assertFalse(jf.isJfIng());
        // The timer resumes from 2, so one step reaches the maximum of 3 and reports over. It
        // stops there even though 3 steps were granted.
        jf.onStartDelayedTimerHandler(1000L, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("1:false", "2:false", "3:true"), steps);
        assertFalse(jf.isJfIng());
    }
}
