/*
 * Calls the JsBridge methods that the main screen's web pages use, directly from Java, and checks
 * what each call leaves behind. That means started activities and services, toasts, clipboard
 * contents, dialogs, download requests, and WeChat SDK requests recorded in ArticleKit.WX.
 * MainTabs supplies the signed-in main screen, and invitePage() or the quest tab's web view
 * supplies the bridge instance. Installed packages are simulated through Robolectric's package
 * manager. next() idles the main looper before reading the next started activity, so posted work
 * runs first.
 */
package com.lorbetec.activity.fragment;

import static com.lorbetec.activity.web.ArticleKit.APP;
import static com.lorbetec.activity.web.ArticleKit.WX;
import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static com.lorbetec.activity.web.ArticleKit.pick;
import static com.lorbetec.activity.web.ArticleKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import app.core.common.AppConfig;
import app.core.common.JsBridge;
import app.core.common.Navigator;
import com.lorbetec.R;
import com.lorbetec.WebPage;
import com.lorbetec.activity.web.ArticleKit;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import stubserver.Reply;
import stubserver.Routes;
import stubserver.ServerCrypt;
import stubserver.StubServer;

/** The JS bridge as the invite and activity-hall pages call it on the main screen. */
public class JsBridgeJobsTest extends MainTabs {

    private static final String WECHAT = "com.tencent.mm";

    /**
     * Registers the package along with a launcher entry for ACTION_MAIN/CATEGORY_LAUNCHER limited
     * to that package, so launcher lookups for pkg resolve to the given activity.
     */
    private static void install(String pkg, String launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(APP.getPackageManager()).installPackage(info);
        ResolveInfo start = new ResolveInfo();
        start.activityInfo = new ActivityInfo();
        start.activityInfo.packageName = pkg;
        start.activityInfo.name = launcher;
        shadowOf(APP.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), start);
    }

    private static String clip() {
        // Reads the first clip item's text; throws if nothing has been copied yet.
        return APP.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private SendMessageToWX.Req wx() throws InterruptedException {
        // Waits until exactly one request is recorded, then removes it so WX is empty for the next
        // wx() call.
        idleUntil(() -> WX.size() == 1);
        return (SendMessageToWX.Req) WX.remove(0);
    }

    @Test
    public void linkPanelOffersQqOnlyWhenAskedAndEachTargetGetsTheServersCard() throws Exception {
        JsBridge mobile = invitePage();
        String img = StubServer.url() + "img/invite.png", link = StubServer.url() + "h5/page.html?name=join";
        // A last argument of "0" builds the panel without a qq option, which is checked by tag on
        // the latest dialog. "1" adds the option.
        mobile.shareAllUrlTarget("邀请你一起读资讯", "资讯随享", "读资讯赚金币", img, link, link, "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("qq"));
        mobile.shareAllUrlTarget("邀请你一起读资讯", "资讯随享", "读资讯赚金币", img, link, link, "1");
        pick("qq");
        // The share intent starts asynchronously, so this wait keeps next() from returning null.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent qq = next();
        assertEquals("mqqapi://share/to_fri?share_id=1100000000", qq.getDataString());
        assertEquals("资讯随享", qq.getStringExtra("title"));
        assertEquals(link, qq.getStringExtra("targetUrl"));

        mobile.shareUrlToPYQ("邀请你一起读资讯", "资讯随享", "读资讯赚金币", img, link, link);
        SendMessageToWX.Req card = wx();
        // Scene 1 is SendMessageToWX.Req.WXSceneTimeline, the moments target.
        assertEquals(1, card.scene);
        assertEquals(link, ((WXWebpageObject) card.message.mediaObject).webpageUrl);
    }

    @Test
    public void imagePanelSendsThePictureToWeChatAndTheSystemShareAsksForWeChat() throws Exception {
        JsBridge mobile = invitePage();
        String poster = StubServer.url() + "img/poster.png";
        mobile.shareAllImageTarget("邀请海报", poster);
        pick("weixin");
        SendMessageToWX.Req req = wx();
        // Scene 0 is WXSceneSession, a single chat.
        assertEquals(0, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // With WeChat removed, the system image share only toasts and opens nothing.
        shadowOf(APP.getPackageManager()).deletePackage(WECHAT);
        mobile.shareSystemToImage(poster);
        assertEquals("还没有安装微信，无法分享!", toast());
    }

    @Test
    public void textGoesStraightToWeChatToMomentsThroughTheServerOrToTheSystemSheet() throws Exception {
        JsBridge mobile = invitePage();
        mobile.shareWxPkgToText("读资讯赚金币");
        // Text to WeChat bypasses the SDK and starts its share activity directly, passing the text
        // as EXTRA_TEXT.
        Intent chat = next();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        assertEquals("读资讯赚金币", chat.getStringExtra(Intent.EXTRA_TEXT));
        mobile.shareTextToPYQ("邀请", "读资讯赚金币");
        SendMessageToWX.Req moments = wx();
        assertEquals(1, moments.scene);
        assertEquals("读资讯赚金币", ((WXTextObject) moments.message.mediaObject).text);
        // Saves the live INF_SHARE_AP route from Routes' static APP map so it can be put back
        // afterwards.
        Routes.Route share = ((Map<String, Routes.Route>) ReflectionHelpers.getStaticField(Routes.class, "APP")).get("INF_SHARE_AP");
        // Replaces the reply with encrypted text that is not the expected share data, so the
        // bridge must show its parse-failure toast.
        Routes.register("INF_SHARE_AP", req -> Reply.ok(ServerCrypt.encrypt(ServerCrypt.SHARE_KEY, "分享暂停")));
        try {
            mobile.shareTextToPYQ("邀请", "读资讯赚金币");
            idleUntil(() -> "解析分享数据失败[001]".equals(toast()));
        } finally {
            // Restoring the route in finally keeps it intact for later tests even if the wait
            // times out.
            Routes.register("INF_SHARE_AP", share);
        }
        mobile.shareSystemToText("读资讯赚金币");
        Intent sheet = next();
        // The system text share wraps an ACTION_SEND intent inside a chooser.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals("读资讯赚金币", ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rewardNoticeShowsOnTheMainScreenFromTheRewardJsonOrPlainTextFromThePagesThread() throws Exception {
        JsBridge mobile = WebPage.bridge(tab(R.id.main_ll_tab5, QuestFragment.class).webView);
        // JSON input shows its value_pre text, while plain-text input is shown as given.
        mobile.showRewardColorDialog("{\"value_pre\":\"阅读奖励 +10 金币\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebPage.shows(main, "阅读奖励 +10 金币"));
        // Made through ArticleKit.fromPage; the looper is then idled so anything posted to the
        // main thread runs before the check.
        ArticleKit.fromPage(() -> mobile.showRewardColorDialog("转盘奖励 +5 金币"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebPage.shows(main, "转盘奖励 +5 金币"));
    }

    @Test
    public void pageSwitchesTabsOpensPagesAndItsCancelSignsOut() {
        JsBridge mobile = invitePage();
        // "task" produces an intent back to the main screen with btnId "4". It has to be delivered
        // through newIntent for the tab to switch.
        mobile.checkTab("task");
        Intent tab = next();
        assertEquals("4", tab.getStringExtra("btnId"));
        controller.newIntent(tab);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(QuestFragment.class.getName()).isVisible());
        String page = StubServer.url() + "h5/activity.html", partner = StubServer.url() + "partner/cpu.baidu.com/detail/1004.html";
        mobile.openTbsPage(page);
        assertEquals(page, next().getStringExtra("loadUrl"));
        mobile.onStartBDActivity("1004", "0", partner);
        Intent bd = next();
        assertEquals("com.lorbetec.activity.web.OtherWebDetailActivity", bd.getComponent().getClassName());
        assertEquals(partner, bd.getStringExtra("loadUrl"));
        assertEquals("1004", bd.getStringExtra("artId"));
        // Cancel finishes the main screen, starts login and clears the saved user id.
        mobile.cancel();
        assertTrue(main.isFinishing());
        assertEquals(Navigator.LOGIN, next().getComponent().getClassName());
        assertEquals("", AppConfig.INSTANCE.getUserId());
    }

    @Test
    public void pageReadsChannelVersionsNetworkSystemUserInstallsUsageAccessAndClipboard() {
        JsBridge mobile = invitePage();
        assertEquals("official", mobile.getAppChannel());
        assertEquals(1, mobile.getAppVersion());
        assertEquals("1.0.0", mobile.getAppVersionName());
        // Sets an active, connected Wi-Fi network so that getNetType returns "1".
        shadowOf(APP.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", mobile.getNetType());
        assertEquals(35, mobile.getOSVersion());
        assertEquals(user.id, mobile.getUserOpenID());
        assertEquals("1", mobile.checkAppInstall(WECHAT));
        assertEquals("0", mobile.checkAppInstall("com.taobao.taobao"));
        // Usage access counts as available only once something resolves
        // ACTION_USAGE_ACCESS_SETTINGS.
        assertFalse(mobile.hasUsageStatsManager());
        shadowOf(APP.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), new ResolveInfo());
        assertTrue(mobile.hasUsageStatsManager());
        APP.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", "¥AbC123¥"));
        assertEquals("¥AbC123¥", mobile.getClipboardStr());
    }

    @Test
    public void copyTextAndATaobaoCodeThatOpensTaobaoOnlyWhenTaobaoIsInstalled() {
        JsBridge mobile = invitePage();
        // Empty input is rejected with a toast.
        mobile.onCopyJust("");
        assertEquals("要复制的字符串不能为空", toast());
        mobile.onCopyJust("ABC123");
        assertEquals("复制>ABC123<成功!现在可以去粘贴了", toast());
        assertEquals("ABC123", clip());
        String item = "https://item.taobao.com/item.htm?id=1";
        // With that app absent, the code is still copied but a toast asks for the app. onTaobao
        // then falls back to an implicit view intent with no component.
        mobile.onCopy("¥TB111¥");
        assertEquals("¥TB111¥", clip());
        assertEquals("没有找到淘宝app,请先下载淘宝", toast());
        mobile.onTaobao("", item);
        Intent browser = next();
        assertNull(browser.getComponent());
        assertEquals(item, browser.getDataString());

        // Once installed, copying also starts the app's launcher activity, and onTaobao targets
        // its browser activity explicitly.
        install("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        mobile.onCopy("¥TB222¥");
        assertEquals("淘口令 已复制到剪切板 ->自动打开 淘宝app", toast());
        assertEquals("com.taobao.tao.welcome.Welcome", next().getComponent().getClassName());
        mobile.onTaobao("", item);
        Intent taobao = next();
        assertEquals("com.taobao.browser.BrowserActivity", taobao.getComponent().getClassName());
        assertEquals(item, taobao.getDataString());
    }

    @Test
    public void pageOpensTheStoreAlipayQqSchemesAndInstalledAppsWhileMissingAppsTakeTheirFallback() throws Exception {
        JsBridge mobile = invitePage();
        // The store intent is started from the application context, so it is read from
        // shadowOf(APP). It opens this app's own details, limited to the given store package.
        mobile.openAppStore("com.example.market");
        Intent store = shadowOf(APP).getNextStartedActivity();
        assertEquals("market://details?id=" + APP.getPackageName(), store.getDataString());
        assertEquals("com.example.market", store.getPackage());
        mobile.onZhiFuBao("https://pay.example/hb");
        // The target URL travels URL-encoded inside the scheme.
        assertTrue(next().getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fpay.example"));
        assertTrue(mobile.openQQ("k123"));
        assertTrue(next().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        // The package is not installed yet, so this call starts no activity; assertNull below
        // confirms it once the share's SEND intent has been taken.
        mobile.startApptoMainPage("com.example.game", null, true);
        mobile.openShareApp("com.example.game", "读资讯", "https://s.example/1", "zxsx://back");
        // openShareApp starts a service naming the target package, plus an ACTION_SEND carrying
        // the link as text.
        assertEquals("com.example.game", shadowOf(APP).getNextStartedService().getStringExtra("share_package"));
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://s.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(next());
        install("com.example.game", "com.example.game.Main");
        mobile.startApptoMainPage("com.example.game", null, true);
        Intent game = next();
        assertEquals("com.example.game.Main", game.getComponent().getClassName());
        // The flags must be exactly NEW_TASK | CLEAR_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, game.getFlags());

        // The mini-program launch shows a toast and records a WXLaunchMiniProgram request. WX.get
        // leaves that request in the list.
        mobile.openWxMiniProgram("gh_0001", user.id);
        assertEquals("正在打开小程序...", toast());
        assertEquals("gh_0001", ((WXLaunchMiniProgram.Req) WX.get(0)).userName);
    }

    @Test
    public void apkDownloadsThroughTheDownloadManagerAndANonHttpLinkOpensTheBrowser() {
        JsBridge mobile = invitePage();
        String apk = StubServer.url() + "apk/game.apk";
        mobile.onLoadApp(apk);
        // An http link becomes the first DownloadManager request, with a destination ending in
        // .apk.
        DownloadManager.Request request = shadowOf(APP.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(apk, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(".apk"));
        // A non-http link is opened with a view intent instead.
        mobile.onLoadApp("market://details?id=com.example.game");
        assertEquals("market://details?id=com.example.game", next().getDataString());
    }

    @Test
    public void pageOpensUsageAccessAndTheAppsDetailsSettings() {
        JsBridge mobile = invitePage();
        mobile.toOpenUsageStatsManagerActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next().getAction());
        mobile.toPermissionActivity();
        Intent details = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings screen targets this app through a package: URI.
        assertEquals("package:com.lorbetec", details.getDataString());
    }

    @Test
    public void newUserShareResultOpensTheMainScreensDialogAndTheOfferWallOnlyLogs() throws Exception {
        JsBridge mobile = invitePage();
        // Made through ArticleKit.fromPage; the dialog exists only after the main looper runs what
        // the call posted.
        ArticleKit.fromPage(() -> mobile.newUserShouTuShareResult("师徒分享", "读资讯赚金币", StubServer.url() + "img/invite.png",
                StubServer.url() + "h5/invite.html", "weixin", "50"));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is found by its tag and carries the share title and reward amount as
        // arguments.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("passNewUserDialog");
        assertEquals("师徒分享", dialog.requireArguments().getString("shareTitle"));
        assertEquals("50", dialog.requireArguments().getString("rewardNum"));
        // The offer-wall call must not start any activity.
        mobile.onOpenJifenQiang(0, "slot", "key");
        assertNull(next());
    }
}
