/*
 * Drives three main-screen tabs under Robolectric against the stub server: the invite and
 * activity-hall web tabs, and the Mine profile tab. The signed-in user, the main activity, its
 * controller and the helpers that switch tabs, read views and take the next started intent all
 * come from MainTabs. The web-tab tests check the URL each tab loads, the cookie it sets for that
 * URL and the JS bridge it installs. They also check what a followed link starts and that a second
 * tap reloads the page. The Mine tests tap each control and compare the intent it starts, the
 * clipboard, or the figures after a refresh that succeeds or fails.
 */
package com.lorbetec.activity.fragment;

import static com.lorbetec.activity.web.ArticleKit.APP;
import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.JsBridge;
import app.core.common.Navigator;
import app.core.common.ToastUtils;
import com.lorbetec.R;
import com.lorbetec.WebPage;
import com.lorbetec.activity.web.ArticleKit;
import com.lorbetec.adapter.holder.ItemMineBottomMenuHolder;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import stubserver.StubServer;

/** The invite, activity-hall and Mine tabs as MainActivity's switchFragment opens them. */
public class MineTabsTest extends MainTabs {

    /**
     * The activity class every H5 page opened from the Mine tab must start, compared by name
     * against each started intent's component.
     */
    private static final String WEB = "com.lorbetec.activity.web.DoWebViewActivity";
    /**
     * The balance text view, read by several tests to see whether a refresh has reached the
     * screen.
     */
    private static final int ACCOUNT = R.id.user_info_account_amount_text;

    /**
     * The cookie the web tabs are expected to store is built from the user id, the literal
     * "android" and the app's version name, joined by "!", with a domain attribute after them. For
     * user 4001 on site.example it starts "zx_zfb_appkey=4001!android!" and ends ";
     * domain=site.example".
     */
    private String cookie(String domain) {
        return "zx_zfb_appkey=" + user.id + "!android!" + ToastUtils.getVersionName() + "; domain=" + domain;
    }

    /**
     * Switches to the Mine tab and waits until the nickname reads "读者" plus the user id. That
     * proves the profile answer has been bound, so later reads of the figures do not race the
     * request.
     */
    private MineFragment mine() throws InterruptedException {
        MineFragment mine = tab(R.id.main_ll_tab4, MineFragment.class);
        idleUntil(() -> text(mine, R.id.user_info_nick_text).equals("读者" + user.id));
        return mine;
    }

    /**
     * Consumes exactly one started intent, so each click must be followed by one call. Otherwise a
     * leftover intent would be compared against the next expected page.
     */
    private void opensPage(String url) {
        Intent page = next();
        assertEquals(WEB, page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("loadUrl"));
    }

    @Test
    public void invitePageLoadsWithItsCookieAndBridgeItsLinksLeaveForAlipayOrTheBrowserAndARetapReloads() {
        ShouTuFragment shoutu = tab(R.id.main_ll_tab3, ShouTuFragment.class);
        // The tab's URL is read back from the preferences written at start-up, and then checked
        // against the stub server's invite page.
        String url = pref(ApiConstants.ApiKeys.getBottomTabShoutuUrlKey());
        assertEquals(StubServer.url() + "h5/invite.html", url);
        ShadowWebView web = WebPage.shadow(shoutu.mWebView);
        assertEquals(url, web.getLastLoadedUrl());
        // The invite tab stores its cookie under the site.example domain, while the activity hall
        // uses app.example.
        assertEquals(cookie("site.example"), CookieManager.getInstance().getCookie(url));
        // Pages call the app through the object registered under the name "mobile".
        assertTrue(web.getJavascriptInterface("mobile") instanceof JsBridge);
        // Following the tab's own URL keeps it inside the WebView, so the chrome-client title and
        // the hidden progress bar checked next belong to that load.
        WebPage.follow(shoutu.mWebView, url);
        web.getWebChromeClient().onReceivedTitle(ArticleKit.sys(shoutu.mWebView), "邀请好友");
        assertEquals("邀请好友", text(shoutu, R.id.tool_bar_normal_text));
        assertEquals(View.GONE, view(shoutu, R.id.shoutu_progress_bar).getVisibility());

        // A link carrying the bfzyap query parameter leaves for Alipay: the started intent's data
        // is the alipays scheme with the link URL-encoded as its url parameter.
        WebPage.follow(shoutu.mWebView, "https://pay.example/hb?bfzyap=1");
        assertTrue(next().getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fpay.example"));
        // A plain link to another page starts a view intent whose data is that URL unchanged.
        WebPage.follow(shoutu.mWebView, StubServer.url() + "h5/page.html?name=help");
        assertEquals(StubServer.url() + "h5/page.html?name=help", next().getDataString());
        // An unknown scheme starts nothing, and the WebView's last loaded URL is still the tab's
        // page, so the link was not loaded in place either.
        WebPage.follow(shoutu.mWebView, "weixin://dl/chat");
        assertNull(next());
        assertEquals(url, web.getLastLoadedUrl());

        // Loading a blank page first means the last loaded URL can only return to the tab's URL if
        // the second tap reloads it.
        ArticleKit.sys(shoutu.mWebView).loadUrl("about:blank");
        main.findViewById(R.id.main_ll_tab3).performClick();
        assertEquals(url, web.getLastLoadedUrl());
    }

    @Test
    public void activityHallLoadsWithItsCookieTitleAndBridge() {
        QuestFragment quest = tab(R.id.main_ll_tab5, QuestFragment.class);
        // The activity-hall URL also comes from the start-up preferences, under its own key.
        String url = pref(ApiConstants.ApiKeys.getBottomTabQuestUrlKey());
        assertEquals(StubServer.url() + "h5/quest.html", url);
        ShadowWebView web = WebPage.shadow(quest.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(cookie("app.example"), CookieManager.getInstance().getCookie(url));
        // The activity hall's toolbar title is fixed rather than taken from the page.
        assertEquals("活动会场", text(quest, R.id.tool_bar_normal_text));
        assertTrue(web.getJavascriptInterface("mobile") instanceof JsBridge);
    }

    @Test
    public void profileShowsTheUserAndLedgerBalancesMenusAndARetapShowsANewCredit() throws Exception {
        // The credit is added before the tab opens, so the first profile request already reports
        // 30 as both the balance and today's income.
        user.credit("read", 30, null);
        MineFragment mine = mine();
        assertEquals("邀请码: " + user.id, text(mine, R.id.user_info_user_inv_code_text));
        assertEquals("30", text(mine, ACCOUNT));
        assertEquals("30", text(mine, R.id.user_info_today_income_amount_text));
        assertEquals("学堂", text(mine, R.id.center_menu_learn_btn_text));
        assertEquals("最高得 50 元", text(mine, R.id.center_menu_inv_bottom_text));
        // The centre menu's red dot and the bottom list's three rows are shown for this user.
        assertEquals(View.VISIBLE, view(mine, R.id.center_menu_red_dot).getVisibility());
        assertEquals(3, ((RecyclerView) view(mine, R.id.bottom_list_view)).getAdapter().getItemCount());

        // Another 10 is credited and the Mine tab tapped again. Only a fresh profile request can
        // move the balance from 30 to 40, which the wait below requires.
        user.credit("read", 10, null);
        main.findViewById(R.id.main_ll_tab4).performClick();
        idleUntil(() -> text(mine, ACCOUNT).equals("40"));
        assertEquals("40", text(mine, R.id.user_info_income_amount_text));
    }

    @Test
    public void copyPutsTheInviteCodeOnTheClipboard() throws Exception {
        view(mine(), R.id.user_info_user_inv_code_copy_text).performClick();
        // Only the bare user id is copied, without the "邀请码: " prefix the label shows.
        assertEquals(user.id, APP.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void avatarCentreMenuInviteCardAndBalancesOpenTheirPages() throws Exception {
        MineFragment mine = mine();
        // Pages about the user carry openid set to the user id before the name parameter; the
        // others carry only the name.
        String page = StubServer.url() + "h5/page.html?", own = page + "openid=" + user.id + "&name=";
        // The ids and urls arrays are parallel by index, so a control added to one needs its page
        // at the same index in the other.
        int[] ids = {R.id.user_info_header_image, R.id.center_menu_tx_layout, R.id.center_menu_qb_layout, R.id.center_menu_kf_layout,
                R.id.center_menu_learn_layout, R.id.center_menu_inv_layout, R.id.user_info_account_amount_layout,
                R.id.user_info_income_amount_layout, R.id.user_info_today_income_amount_layout};
        String[] urls = {own + "profile", page + "name=withdraw", page + "name=wallet", page + "name=service", page + "name=learn",
                StubServer.url() + "h5/invite.html", own + "account", own + "income", own + "today"};
        // Each tap must start exactly one page, since opensPage consumes the next intent before
        // the following tap.
        for (int i = 0; i < ids.length; i++) {
            view(mine, ids[i]).performClick();
            opensPage(urls[i]);
        }
    }

    @Test
    public void bottomRowsOpenFavouritesQqAfterAskingOrAPageAndBannerItemsOpenAPageOrATab() throws Exception {
        MineFragment mine = mine();
        RecyclerView rows = (RecyclerView) view(mine, R.id.bottom_list_view);
        ((ItemMineBottomMenuHolder) rows.findViewHolderForAdapterPosition(0)).menuLayout.performClick();
        assertEquals("com.lorbetec.activity.collect.CollectActivity", next().getComponent().getClassName());
        ((ItemMineBottomMenuHolder) rows.findViewHolderForAdapterPosition(1)).menuLayout.performClick();
        // The second row starts nothing at first and asks in a dialog. Only its positive button
        // starts the QQ scheme intent.
        assertNull(next());
        ShadowAlertDialog ask = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("是否打开QQ?", ask.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=group", next().getDataString());
        ((ItemMineBottomMenuHolder) rows.findViewHolderForAdapterPosition(2)).menuLayout.performClick();
        opensPage(StubServer.url() + "h5/page.html?name=help");

        // The banner's first child is taken as its pager, whose children are the banner items in
        // order.
        ViewGroup pager = (ViewGroup) ((ViewGroup) view(mine, R.id.center_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        opensPage(StubServer.url() + "h5/activity.html");
        // The second banner item starts an intent carrying btnId "4" instead of a page URL.
        pager.getChildAt(1).performClick();
        assertEquals("4", next().getStringExtra("btnId"));
    }

    @Test
    public void promptShowsWhileNotificationsAreOffAndItsButtonOpensTheAppsNotificationSettings() throws Exception {
        NotificationManager notifications = APP.getSystemService(NotificationManager.class);
        // Notifications are turned off before the tab opens, so the prompt is shown on its first
        // bind.
        shadowOf(notifications).setNotificationsEnabled(false);
        MineFragment mine = mine();
        assertEquals(View.VISIBLE, view(mine, R.id.push_is_open_layout).getVisibility());
        view(mine, R.id.open_push_button).performClick();
        Intent settings = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(APP.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // After notifications are turned back on, a pause and resume is enough to hide the prompt,
        // so the tab checks the setting again when it resumes.
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.pause().resume();
        assertEquals(View.GONE, view(mine, R.id.push_is_open_layout).getVisibility());
    }

    @Test
    public void mineKeepsItsFiguresWhenARefreshFailsAndSendsASignedOutUserToSignIn() throws Exception {
        MineFragment mine = mine();
        // The figure shown before the failure; the credit below would change it if any refresh got
        // through.
        String shown = text(mine, ACCOUNT);
        user.credit("read", 10, null);
        StubServer.stop();
        try {
            main.findViewById(R.id.main_ll_tab4).performClick();
            // Twenty rounds of advancing the main looper by 100 ms and sleeping 20 ms give the
            // failing request time to finish on its own thread and post back.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals(shown, text(mine, ACCOUNT));
        } finally {
            // The server is restarted in finally, so a failed assertion cannot leave it stopped
            // for the sign-out step or later tests.
            StubServer.start();
        }
        // Saving an empty user signs out. Moving to the home tab and back makes the Mine tab open
        // again, and with no user it starts the login screen.
        AppConfig.INSTANCE.saveUser("", "", 0);
        tab(R.id.main_ll_tab1, HomeFragment.class);
        tab(R.id.main_ll_tab4, MineFragment.class);
        assertEquals(Navigator.LOGIN, shadowOf(APP).getNextStartedActivity().getComponent().getClassName());
    }
}
