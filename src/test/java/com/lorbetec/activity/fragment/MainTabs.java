/*
 * Base class for tests that need a signed-in main screen. Before each test it signs in through
 * ArticleKit.start, builds MainActivity, waits for two server-driven signals, and clears the
 * intents started so far; after each test it tears the activity down. Subclasses share user,
 * controller and main, and use tab(), invitePage() and next() to reach fragments, the invite
 * page's bridge and started activities.
 */
package com.lorbetec.activity.fragment;

import static com.lorbetec.activity.web.ArticleKit.APP;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.core.common.ApiConstants;
import app.core.common.JsBridge;
import app.core.common.PrefsUtil;
import com.lorbetec.R;
import com.lorbetec.WebPage;
import com.lorbetec.activity.main.MainActivity;
import com.lorbetec.activity.web.ArticleKit;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import stubserver.State;

/** A signed-in user's main screen (WeChat and QQ installed, WeChat requests recorded) with its tabs as switchFragment opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTabs {

    State.User user;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void openMain() throws Exception {
        user = State.user(ArticleKit.start());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Waits until the quest-tab URL has been stored and the private field menuData is set,
        // read by reflection. Renaming that field breaks this wait.
        ArticleKit.idleUntil(() -> !pref(ApiConstants.ApiKeys.getBottomTabQuestUrlKey()).isEmpty() && ReflectionHelpers.getField(main, "menuData") != null);
        // Drops the starts made during setup, so next() sees only what a test causes.
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    static String pref(String key) {
        // A missing key reads as "", which openMain treats as not loaded yet.
        return PrefsUtil.getString(APP, key, "");
    }

    /** Taps a bottom tab and returns the fragment switchFragment shows for it. */
    <T extends Fragment> T tab(int id, Class<T> type) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // switchFragment tags each tab's fragment with its class name; this returns null if no
        // such fragment was added.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The bridge the invite page gets as window.mobile. */
    JsBridge invitePage() {
        // The invite page lives in the third bottom tab's ShouTuFragment web view.
        return WebPage.bridge(tab(R.id.main_ll_tab3, ShouTuFragment.class).mWebView);
    }

    Intent next() {
        // Idles first so that starts posted to the main looper have already happened.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    static View view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }
}
