/*
 * Sets up the shared state the article-screen tests need and gives them small helpers to drive and
 * inspect the screens under Robolectric. start() must run first in each test: it starts the stub
 * server, signs in a fresh user, installs WeChat and QQ, and puts a recording proxy in
 * MyApplication.mWXApi. The proxy writes into the static WX list from whatever thread calls
 * sendReq. Tests then poll that list, the main looper, toasts and dialogs through idleUntil and
 * the other helpers while the server answers on its own threads.
 */
package com.lorbetec.activity.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.core.common.AppConfig;
import com.lorbetec.activity.comment.CommentActivity;
import com.lorbetec.base.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import stubserver.StubServer;

/**
 * What the article-screen tests share: the stub server, a signed-in user, WeChat and QQ installed, and
 * MyApplication's IWXAPI recording the requests the app sends (the real one can't reach WeChat here).
 */
public final class ArticleKit {

    /**
     * Static and shared by every test, so start() clears it. It is a copy-on-write list because
     * the proxy may add requests from a worker thread while the test thread polls its size.
     */
    public static final List<BaseReq> WX = new CopyOnWriteArrayList<>();
    public static final Application APP = ApplicationProvider.getApplicationContext();

    /** Returns the new user's id. */
    public static String start() {
        StubServer.start();
        // Gives an id from 300000 to 899999 that changes with the clock. For example, 1234567 µs
        // gives 1234567 % 600000 = 34567, so the id is 334567.
        String user = String.valueOf(300000 + (System.nanoTime() / 1000) % 600000);
        AppConfig.saveUser(user, "t" + user, 1);
        // Registers both packages with the shadow package manager so installed-app checks pass; a
        // test removes them again to reach the not-installed toasts.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(APP.getPackageManager()).installPackage(info);
        }
        WX.clear();
        // Only sendReq is recorded. Other methods return true when they return boolean, 0 when
        // they return int and null otherwise, because a null returned for a primitive return type
        // would throw when unboxed.
        MyApplication.mWXApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) WX.add((BaseReq) args[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        });
        return user;
    }

    /** Runs the main looper (advancing its clock) until done, while the server answers on its threads. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Allows at most 400 rounds, each advancing the looper clock 50 ms (20 s of looper time in
        // all). The 10 ms of real sleep per round lets server and background threads finish. The
        // final assert fails the test if the condition never holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    public static String toast() {
        // Runs queued main-looper work first, so a toast posted but not yet shown is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The android.webkit.WebView inside an X5 WebView. */
    public static android.webkit.WebView sys(View x5) {
        // The cast assumes the X5 view's getView() returns the system WebView in this environment.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }

    public static ShadowWebView web(View x5) {
        return shadowOf(sys(x5));
    }

    /** Taps the target with this tag in the share panel now showing. */
    public static void pick(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if no dialog has been shown or no view in it has the tag.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** Runs a bridge call on another thread, as a page's script does. */
    public static void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        // The join returns only after the bridge call ends; work the call posts to the main looper
        // still needs idling.
        t.join();
    }

    /** Posts comments one after the other from a comment screen that is created only (so it loads no list). */
    public static CommentActivity post(String art, String... texts) throws InterruptedException {
        CommentActivity writer = Robolectric.buildActivity(CommentActivity.class,
                new Intent(APP, CommentActivity.class).putExtra("articalId", art)).create().get();
        for (String t : texts) {
            // The target size is taken before posting, so each wait is for exactly one more row
            // and the comments are posted in order.
            int n = writer.commentList.size() + 1;
            writer.addComment(1, t);
            idleUntil(() -> writer.commentList.size() == n);
        }
        return writer;
    }

    /** The view put last over the activity's window (a guide, a notice). */
    public static View top(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The last child of the decor view is the one added most recently, so it is drawn on top.
        return decor.getChildAt(decor.getChildCount() - 1);
    }
}
