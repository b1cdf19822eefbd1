/*
 * Checks the call order BaseActivity imposes on its subclasses and when BaseFragment calls
 * onLazyLoadData. It uses small subclasses that only record what happened: Screen logs each
 * template hook, and Tab counts loads and sets and clears the first-load flag itself.
 */
package com.lorbetec.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The template order of BaseActivity and the lazy load of BaseFragment, which every screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseScreenTest {

    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int onInflaterLayout() {
            calls.add("layout");
            // A platform layout that holds text1, so the view lookup can succeed without app
            // resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onInitView() {
            // the layout is already set when onInitView runs
            calls.add(_$_findCachedViewById(android.R.id.text1) != null ? "view" : "view without layout");
        }

        @Override
        public void onInitData() {
            calls.add("data");
        }
    }

    /** Loads like HomeFragmentContent: marks the load done in onLazyLoadData and undone in onDestroyView. */
    public static class Tab extends BaseFragment {
        int loads;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onLazyLoadData() {
            super.onLazyLoadData();
            loads++;
            // Setting the flag is what stops a second visible hint from loading again.
            setFirstLoadData(true);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clearing the flag when the view goes lets the next view load again.
            setFirstLoadData(false);
        }
    }

    @Test
    public void activityInflatesThenInitsViewThenData() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(List.of("layout", "view", "data"), screen.calls);
    }

    @Test
    public void fragmentLoadsOnceWhenVisibleAndAgainAfterItsViewIsRecreated() {
        Screen host = Robolectric.buildActivity(Screen.class).setup().get();
        Tab tab = new Tab();
        // Hidden before it is added, so the add alone does not load.
        tab.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(0, tab.loads);

        tab.setUserVisibleHint(true);
        // The repeated hint finds the flag already set, so the count stays at 1.
        tab.setUserVisibleHint(true);
        assertEquals(1, tab.loads);

        // Detaching destroys the view and attaching recreates it. With the hint still true the
        // recreated view loads again, so the count reaches 2.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(2, tab.loads);
    }
}
