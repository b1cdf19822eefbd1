package com.lorbetec.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import app.core.common.ApiConstants;
import app.core.common.PrefsUtil;
import com.lorbetec.R;
import com.lorbetec.activity.login.LoginActivity;
import com.lorbetec.activity.main.MainActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabsTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private MainActivity main;

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void signInAndOpenMain() throws Exception {
        StubServer.start();
        PrefsUtil.putString(app, ApiConstants.ApiKeys.getDialogPermissionShowKey(), "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idleUntil(() -> !PrefsUtil.getString(app, ApiConstants.ApiKeys.getBottomTabShoutuUrlKey(), "").isEmpty());
    }

    @Test
    public void explore() throws Exception {
        main.findViewById(R.id.main_ll_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShouTuFragment st = (ShouTuFragment) main.getSupportFragmentManager().findFragmentByTag(ShouTuFragment.class.getName());
        WebView web = (WebView) st.mWebView.getView();
        System.out.println("URL " + shadowOf(web).getLastLoadedUrl());
        System.out.println("COOKIE " + android.webkit.CookieManager.getInstance().getCookie(shadowOf(web).getLastLoadedUrl()));
        main.findViewById(R.id.main_ll_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        idleUntil(() -> ((android.widget.TextView) mine.requireView().findViewById(R.id.user_info_nick_text)).getText().length() > 0);
        System.out.println("NICK " + ((android.widget.TextView) mine.requireView().findViewById(R.id.user_info_nick_text)).getText());
        main.findViewById(R.id.main_ll_tab5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuestFragment q = (QuestFragment) main.getSupportFragmentManager().findFragmentByTag(QuestFragment.class.getName());
        System.out.println("QURL " + shadowOf((WebView) q.webView.getView()).getLastLoadedUrl());
    }
}
