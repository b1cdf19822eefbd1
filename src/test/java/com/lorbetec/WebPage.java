/*
 * Helpers the web tests share to act as a signed-in user and as a page. signIn takes a user from
 * the stub server's state into AppConfig. fromQuestPage hosts QuestFragment in a bare activity and
 * hands its JavaScript bridge to a script. follow plays a link through the web view's client, and
 * idleUntil waits for replies from the server thread. Web views are reached through the
 * Robolectric shadow of their platform view, which records the JavaScript interfaces and
 * WebViewClient the app registered.
 */
package com.lorbetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.core.common.AppConfig;
import app.core.common.JsBridge;
import com.lorbetec.activity.fragment.QuestFragment;
import com.tencent.smtt.sdk.WebView;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import stubserver.State;
import stubserver.StubServer;

/** What the tests do as the page and the user would: sign in, follow links in a web view, wait for the server. */
public final class WebPage {

    /** Starts the stub server and signs this device in; the server's user. */
    public static State.User signIn(String device) {
        StubServer.start();
        State.User user = State.signIn(device);
        // Passes the id and token the stub server issued to AppConfig.saveUser, so app code under
        // test sees this device as signed in; the third argument is passed as it stands.
        AppConfig.saveUser(user.id, user.token, 1);
        return user;
    }

    /** What the activity-hall page (QuestFragment's web view) starts when its script calls the bridge. */
    public static Intent fromQuestPage(Consumer<JsBridge> script) {
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        QuestFragment quest = new QuestFragment();
        // commitNow attaches the fragment at once, so its web view and bridge exist before the
        // script runs.
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, quest).commitNow();
        // The bridge is the object the fragment registered under the name "mobile", the name page
        // script uses to reach it.
        script.accept(bridge(quest.webView));
        // Only the first activity the script started is returned, or null if it started none.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        main.destroy(); // the fragment leaves the event bus
        return started;
    }

    public static JsBridge bridge(WebView web) {
        return (JsBridge) shadow(web).getJavascriptInterface("mobile");
    }

    public static ShadowWebView shadow(WebView web) {
        // getView() gives the platform WebView behind the wrapper, and Robolectric's shadow of
        // that view holds the test state.
        return shadowOf((android.webkit.WebView) web.getView());
    }

    /** The page follows a link: the client may take it over, else the engine loads it and reports it finished. */
    public static void follow(WebView web, String url) {
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        ShadowWebView s = shadowOf(view);
        // When shouldOverrideUrlLoading returns true, the app took the URL itself and no page
        // events follow.
        if (!s.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            // Records the URL in history and then reports start before finish, the order a real
            // load reports them in.
            s.pushEntryToHistory(url);
            s.getWebViewClient().onPageStarted(view, url, null);
            s.getWebViewClient().onPageFinished(view, url);
        }
    }

    /** Runs the main looper (without moving its clock) until done, while the server answers. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 seconds in all. idle() runs only tasks already
        // due, so delayed posts stay queued.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Whether a TextView with this text shows over the activity (the reward notice of addJifeiView). */
    public static boolean shows(Activity a, String text) {
        return find((ViewGroup) a.getWindow().getDecorView(), text);
    }

    private static boolean find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Searches the whole tree depth-first, and the text must match exactly after toString,
            // so styled text is compared by its characters.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    || v instanceof ViewGroup && find((ViewGroup) v, text)) {
                return true;
            }
        }
        return false;
    }
}
