/*
 * Covers DoWebViewActivity (the H5 activity page) and HuDongWebActivity (the interactive ad), both
 * opened with intents built the way the app's own code builds them. The WebPage helpers sign in a
 * stub-server user, turn a bridge call into the intent it starts, reach the WebView's shadow and
 * bridge, follow links, and poll for shown messages. The assertions cover loaded URLs, cookies,
 * bridge callbacks, which links leave the app, DownloadManager requests, and the user's coin
 * balance on the server.
 */
package com.lorbetec.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import androidx.fragment.app.FragmentActivity;
import app.core.common.JsBridge;
import app.core.common.Navigator;
import com.lorbetec.R;
import com.lorbetec.WebPage;
import com.tencent.smtt.sdk.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import stubserver.State;
import stubserver.StubServer;

/** The H5 activity page and the interactive ad, opened from the activity hall's bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    @Test
    public void activityPageLoadsWithCookieAndBridgeTakesRefreshRewardAndCloseNullUrlGoesBack() {
        State.User user = WebPage.signIn("h5-page");
        String url = StubServer.url() + "h5/luckTurn.action";
        // The intent the bridge call started is reused to build the activity, so the test runs the
        // same extras the app would pass.
        Intent open = WebPage.fromQuestPage(mobile -> mobile.openDoWebActivity(url));
        ActivityController<DoWebViewActivity> controller = Robolectric.buildActivity(DoWebViewActivity.class, open).setup();
        DoWebViewActivity page = controller.get();
        ShadowWebView web = WebPage.shadow(page.findViewById(R.id.do_web_detail));
        assertEquals(url, web.getLastLoadedUrl());
        // The cookie must be set for the page URL before loading and must carry the signed-in
        // user's id in this format.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("zx_zfb_appkey=" + user.id + "!android!"));

        JsBridge mobile = WebPage.bridge(page.findViewById(R.id.do_web_detail));
        mobile.onNotifyPageRefresh("#FF5722");
        // A pause and resume after onNotifyPageRefresh makes the page call its share-notify
        // script.
        controller.pause().resume();
        assertEquals("javascript:shareNofifyFunc()", web.getLastLoadedUrl());
        mobile.showRewardColorDialog("分享奖励 +10 金币");
        assertTrue(WebPage.shows(page, "分享奖励 +10 金币"));
        mobile.closeDoWebActivity();
        assertTrue(page.isFinishing());

        // A copy of the same intent without loadUrl must close the page and start the main screen
        // instead.
        Intent noUrl = new Intent(open);
        noUrl.removeExtra("loadUrl");
        DoWebViewActivity none = Robolectric.buildActivity(DoWebViewActivity.class, noUrl).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("com.lorbetec.activity.main.MainActivity", shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachNewAdPageIsBilledOnceAndTheNoticeShowsTheServersMessage() throws Exception {
        State.User user = WebPage.signIn("h5-ad");
        // Ad pages differ only in the trailing p number, so ad + 1, ad + 2 and ad + 3 are three
        // distinct pages.
        String ad = StubServer.url() + "h5/ad.html?hd=1&p=";
        Intent open = WebPage.fromQuestPage(mobile -> mobile.onOpenHuDongAdActivity(ad + 1, "互动广告", "7"));
        HuDongWebActivity page = Robolectric.buildActivity(HuDongWebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.hd_ad_web);
        assertEquals(ad + 1, WebPage.shadow(web).getLastLoadedUrl());
        int before = user.balance();

        WebPage.follow(web, ad + 2);
        WebPage.idleUntil(() -> WebPage.shows(page, "互动奖励 +10 金币"));
        // Going to page 2 again earns nothing, and page 3 earns 5. The balance must rise by
        // exactly 10 + 5 = 15, which proves the repeated page was not billed.
        WebPage.follow(web, ad + 2);
        WebPage.follow(web, ad + 3);
        WebPage.idleUntil(() -> WebPage.shows(page, "互动奖励 +5 金币"));
        assertEquals(before + 15, user.balance());
    }

    /** The activity page: a task page reloads on each return, weixin:// goes out, a file is downloaded (with or without a mime type), a pushed page's back goes to main. */
    @Test
    public void activityPageReloadsTaskPagesSendsAppLinksOutDownloadsFilesAndAPushedPageGoesBackToMain() {
        WebPage.signIn("h5-branches");
        String url = StubServer.url() + "h5/task.html?from=push#/extra/exdytask";
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator.INSTANCE.openPushWeb(main, url);
        ActivityController<DoWebViewActivity> controller = Robolectric.buildActivity(DoWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DoWebViewActivity page = controller.get();
        WebView view = page.findViewById(R.id.do_web_detail);
        ShadowWebView web = WebPage.shadow(view);
        // The marker is appended at the very end of the pushed URL, after the #/extra/exdytask
        // fragment.
        assertEquals(url + "&bfzyaphdhb=1", web.getLastLoadedUrl());
        // The count is taken after setup so the assertion isolates the one reload caused by
        // returning to the page.
        int reloads = web.getReloadInvocations();
        controller.pause().resume();
        assertEquals(reloads + 1, web.getReloadInvocations());

        WebPage.follow(view, "weixin://dl/business/?t=1");
        assertEquals("weixin://dl/business/?t=1", shadowOf(page).getNextStartedActivity().getDataString());
        web.getDownloadListener().onDownloadStart(StubServer.url() + "app.apk", "", "", "application/vnd.android.package-archive", 1);
        // The download is queued through the main looper, so one second of looper time is run
        // before the request is counted.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // A null mime type must still be queued, taking the request count from 1 to 2.
        web.getDownloadListener().onDownloadStart(StubServer.url() + "notes.txt", "", "", null, 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        page.findViewById(R.id.tool_bar_normal_back).performClick();
        assertEquals("com.lorbetec.activity.main.MainActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ad page hands other schemes and downloads to the system, unbilled. */
    @Test
    public void adPageHandsOtherSchemesAndDownloadsToTheSystemWithoutBilling() {
        WebPage.signIn("h5-ad-out");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator.INSTANCE.openHuDongAd(main, StubServer.url() + "h5/ad.html?hd=2", "互动广告", "8");
        HuDongWebActivity page = Robolectric.buildActivity(HuDongWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = page.findViewById(R.id.hd_ad_web);
        WebPage.follow(view, "market://details?id=com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(page).getNextStartedActivity().getDataString());
        // On the ad page an APK download is not queued; it is started as an intent whose data is
        // the file URL.
        WebPage.shadow(view).getDownloadListener().onDownloadStart(StubServer.url() + "game.apk", "", "", "application/vnd.android.package-archive", 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(StubServer.url() + "game.apk", shadowOf(page).getNextStartedActivity().getDataString());
        // Only the first ad page is in the list, so neither the market link nor the download added
        // an entry.
        assertEquals(1, page.getUrlList().size());
    }
}
