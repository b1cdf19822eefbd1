package com.lorbetec.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import app.core.common.JsBridge;
import com.lorbetec.R;
import com.lorbetec.WebPage;
import com.tencent.smtt.sdk.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import stubserver.State;
import stubserver.StubServer;

/** J49-J50: the H5 activity page and the interactive ad, opened from the activity hall's bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    @Test
    public void j49ActivityPageLoadsWithCookieAndBridgeTakesRefreshRewardAndCloseNullUrlGoesBack() {
        State.User user = WebPage.signIn("h5-page");
        String url = StubServer.url() + "h5/luckTurn.action";
        Intent open = WebPage.fromQuestPage(mobile -> mobile.openDoWebActivity(url));
        ActivityController<DoWebViewActivity> controller = Robolectric.buildActivity(DoWebViewActivity.class, open).setup();
        DoWebViewActivity page = controller.get();
        ShadowWebView web = WebPage.shadow(page.findViewById(R.id.do_web_detail));
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("zx_zfb_appkey=" + user.id + "!android!"));

        JsBridge mobile = WebPage.bridge(page.findViewById(R.id.do_web_detail));
        mobile.onNotifyPageRefresh("#FF5722");
        controller.pause().resume();
        assertEquals("javascript:shareNofifyFunc()", web.getLastLoadedUrl());
        mobile.showRewardColorDialog("分享奖励 +10 金币");
        assertTrue(WebPage.shows(page, "分享奖励 +10 金币"));
        mobile.closeDoWebActivity();
        assertTrue(page.isFinishing());

        Intent noUrl = new Intent(open);
        noUrl.removeExtra("loadUrl");
        DoWebViewActivity none = Robolectric.buildActivity(DoWebViewActivity.class, noUrl).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("com.lorbetec.activity.main.MainActivity", shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j50EachNewAdPageIsBilledOnceAndTheNoticeShowsTheServersMessage() throws Exception {
        State.User user = WebPage.signIn("h5-ad");
        String ad = StubServer.url() + "h5/ad.html?hd=1&p=";
        Intent open = WebPage.fromQuestPage(mobile -> mobile.onOpenHuDongAdActivity(ad + 1, "互动广告", "7"));
        HuDongWebActivity page = Robolectric.buildActivity(HuDongWebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.hd_ad_web);
        assertEquals(ad + 1, WebPage.shadow(web).getLastLoadedUrl());
        int before = user.balance();

        WebPage.follow(web, ad + 2);
        WebPage.idleUntil(() -> WebPage.shows(page, "互动奖励 +10 金币"));
        WebPage.follow(web, ad + 2);
        WebPage.follow(web, ad + 3);
        WebPage.idleUntil(() -> WebPage.shows(page, "互动奖励 +5 金币"));
        assertEquals(before + 15, user.balance());
    }
}
