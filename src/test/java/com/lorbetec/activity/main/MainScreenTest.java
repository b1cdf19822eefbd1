/*
 * Opens the main screen after the sign-in screen, then checks what start-up and the main screen's
 * controls do against the stub server under Robolectric. signIn builds the main activity's
 * controller from the intent the sign-in screen starts, without running setup. Tests that need
 * server state or package-manager entries set them up first, then call ready. ready waits for the
 * start-up answer by watching the tab URL it stores. The dialog helper finds each start-up dialog
 * by fragment tag and checks that its box is not narrower than its layout asks. WeChat requests
 * and process exits are captured by a proxy and a security manager, so the tests can assert on
 * them.
 */
package com.lorbetec.activity.main;

import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.JsBridge;
import app.core.common.Navigator;
import app.core.common.PrefsUtil;
import app.core.common.ToastUtils;
import app.core.data.UserSignSucEvent;
import com.google.gson.JsonObject;
import com.lorbetec.R;
import com.lorbetec.activity.fragment.HomeFragment;
import com.lorbetec.activity.fragment.MineFragment;
import com.lorbetec.activity.fragment.QuestFragment;
import com.lorbetec.activity.fragment.ShouTuFragment;
import com.lorbetec.activity.login.LoginActivity;
import com.lorbetec.base.MyApplication;
import com.lorbetec.widget.ExitAppDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.MainRoutes;
import stubserver.State;
import stubserver.StubServer;

/** The main screen as the sign-in stand-in opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's width: the exit dialog's 320dp box fits
public class MainScreenTest {

    private static final String WEB_DETAIL = "com.lorbetec.activity.web.WebDetailActivity";
    /**
     * The application context, used for preferences, the package manager and system services.
     */
    private final Context app = ApplicationProvider.getApplicationContext();
    private final List<BaseReq> wechat = new CopyOnWriteArrayList<>();
    /**
     * Built by signIn and set up by ready or by a test itself, so state can be arranged before
     * start-up runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private State.User user;

    @Before
    public void startServer() {
        StubServer.start();
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the home tab's endless animations end
    }

    @After
    public void restore() {
        // Tests change the version the server reports, which is static, so it is reset to "1" for
        // the next test.
        MainRoutes.version = "1";
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Signs in through the stand-in (a new user each test) and returns the main screen it opens. */
    private MainActivity signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-in screen starts the main screen once it has signed a user in. Waiting for that
        // start means a user id is stored.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        user = State.user(AppConfig.INSTANCE.getUserId());
        // The controller is only built here, so the main activity has not been created or started
        // yet.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity());
        return main = controller.get();
    }

    /** Opens the main screen and waits for APP_INIT's answer (it stores the tab URLs). */
    private MainActivity open() throws Exception {
        signIn();
        return ready();
    }

    private MainActivity ready() throws Exception {
        controller.setup();
        // Start-up has answered once the activity-hall URL preference is no longer empty.
        idleUntil(() -> !PrefsUtil.getString(app, ApiConstants.bottomTabQuestUrlKey, "").isEmpty());
        idle(100);
        return main;
    }

    /** The dialog fragment under tag once it shows; its box is as wide as its layout's root names. */
    private DialogFragment dialog(String tag) throws InterruptedException {
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        idle(100);
        int layout = d instanceof ExitAppDialog ? R.layout.dialog_exit_app : R.layout.dialog_widget_common;
        // Inflating into a FrameLayout parent, without attaching, gives the layout root its
        // declared layout params. The width read is in pixels, or a negative constant for match or
        // wrap, which makes the check pass trivially.
        int named = LayoutInflater.from(main).inflate(layout, new FrameLayout(main), false).getLayoutParams().width;
        // The dialog's content must be at least that wide. The 320dp exit box, for example, must
        // not be squeezed below 320dp on the 360dp-wide screen.
        assertTrue(tag + " narrower than its layout", d.requireDialog().findViewById(android.R.id.content).getWidth() >= named);
        return d;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private Fragment tab(Class<?> cls) {
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The system WebView inside a tab's X5 WebView (Robolectric records its loads and JS interfaces). */
    private static android.webkit.WebView web(Fragment tab, int id) {
        // The X5 WebView's getView is cast to the system WebView, whose shadow records its loads
        // and JS interfaces.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) tab.requireView().findViewById(id)).getView();
    }

    /** WeChat installed, its SDK recording what the app sends. */
    private void wechat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = ApiConstants.getWechatPackage();
        shadowOf(app.getPackageManager()).installPackage(wx);
        // Records sendReq's argument and answers true for boolean methods, 0 for int ones and null
        // otherwise.
        MyApplication.mWXApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) wechat.add((BaseReq) a[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        });
    }

    /**
     * Written by whatever thread calls exit, so it is volatile for the test thread's read.
     */
    private volatile Integer exitStatus;

    /** Runs action, which must end the process (System.exit, seen by a security manager; EventBus swallows its throw). */
    private void assertExits(Runnable action) {
        // The manager allows every permission but turns exit into a recorded status and a
        // SecurityException, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager in finally keeps later tests from running under it even when
            // the action fails.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exitStatus);
    }

    @Test
    public void tabsSwitchAndKeepTheirFragmentsAndARetapRefreshesTheTab() throws Exception {
        open();
        assertTrue(tab(HomeFragment.class).isVisible());
        main.findViewById(R.id.main_ll_tab4).performClick();
        idle(100);
        Fragment mine = tab(MineFragment.class);
        assertTrue(mine.isVisible());
        assertFalse(tab(HomeFragment.class).isVisible());
        // The selected tab's label takes the opaque colour 0xFFF94E4B.
        assertEquals(0xFFF94E4B, ((TextView) main.findViewById(R.id.main_text_tab4)).getCurrentTextColor());
        main.findViewById(R.id.main_ll_tab5).performClick();
        idle(100);
        QuestFragment quest = (QuestFragment) tab(QuestFragment.class);
        assertTrue(quest.isVisible() && !mine.isVisible());
        android.webkit.WebView view = web(quest, R.id.quest_web_view);
        // Blanking the page before the retap means the last loaded URL can only be the quest page
        // again if the retap reloaded it.
        view.loadUrl("about:blank");
        main.findViewById(R.id.main_ll_tab5).performClick();
        idle(100);
        assertEquals(StubServer.url() + "h5/quest.html", shadowOf(view).getLastLoadedUrl());
        main.findViewById(R.id.main_ll_tab4).performClick();
        idle(100);
        // Returning to the Mine tab reuses the same fragment instance rather than creating a new
        // one.
        assertEquals(mine, tab(MineFragment.class));
        assertTrue(mine.isVisible());
    }

    @Test
    public void startUpConfigurationIsStoredAndANewUserGetsTheRedPacketDialog() throws Exception {
        signIn();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.store.one";
        // A store that answers the app's market link is registered before setup, so start-up
        // reports its package to the server as "markets".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())), store);
        ready();
        assertEquals("com.store.one", MainRoutes.DEVICES.get(user.id).get("markets").getAsString());
        assertEquals(StubServer.url() + "h5/invite.html", PrefsUtil.getString(app, ApiConstants.bottomTabShoutuUrlKey, ""));
        assertEquals("1", PrefsUtil.getString(app, ApiConstants.searchFunHidden, ""));
        assertEquals("3101", PrefsUtil.getString(app, ApiConstants.userInCityIdKey, ""));
        // Start-up also fills the in-memory article-type cache.
        assertFalse(MyApplication.cacheArtType.isEmpty());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("新人红包 1.00", text(reward, R.id.widget_dialog_title));
        reward.findViewById(R.id.widget_dialog_ok).performClick();
        // The red-packet dialog's OK starts the main screen with btnId "0", closes the dialog and
        // leaves no sign dialog behind.
        Intent home = started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("btnId"));
        assertFalse(reward.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("userSignDialog"));
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // A server version of "2", above the app's, makes start-up offer the update.
        MainRoutes.version = "2";
        open();
        Dialog update = dialog("updateAppDialog").getDialog();
        assertEquals("1. 修复已知问题\n2. 阅读体验优化", text(update, R.id.widget_dialog_message));
        update.findViewById(R.id.widget_dialog_ok).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming enqueues a DownloadManager request for the stub server's apk URL and closes
        // the dialog.
        assertEquals(StubServer.url() + "apk/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertFalse(update.isShowing());
    }

    @Test
    public void signInDialogOpensTheShareCardWhoseShareEarnsTheDayReward() throws Exception {
        wechat();
        signIn();
        // The red-packet entry is in place before setup runs, and start-up then shows the sign
        // dialog.
        user.credit("redpacket", 0, "redpacket");
        controller.setup();
        Dialog sign = dialog("userSignDialog").getDialog();
        assertEquals("已签到 0 天，今日签到分享可得金币", text(sign, R.id.widget_dialog_message));
        sign.findViewById(R.id.widget_dialog_ok).performClick();
        Dialog share = dialog("userSignShareDialog").getDialog();
        // The share dialog's cancel button is the one that sends the card to a WeChat chat.
        share.findViewById(R.id.widget_dialog_cancel).performClick();
        idleUntil(() -> !wechat.isEmpty());
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) wechat.get(0)).scene);
        // The day's reward is only settled after a pause and resume. The user's balance then
        // reaches 10, and a notice over the screen reads "10".
        controller.pause().resume();
        idleUntil(() -> user.balance() == 10);
        idleUntil(() -> shows("10"));
        EventBus.getDefault().post(new UserSignSucEvent()); // a second share the same day earns nothing
        controller.pause().resume();
        // The server refuses the second sign, and its reason is shown after "计费失败:".
        idleUntil(() -> "计费失败:今天已经签到过了".equals(ToastUtils.getText()));
        assertEquals(10, user.balance());
    }

    /** The notice BaseActivity.addJifeiView lays over the screen. */
    private boolean shows(String text) {
        android.view.ViewGroup root = (android.view.ViewGroup) main.getWindow().getDecorView();
        // The notice is added last to the decor view, so only its final child is checked.
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof TextView && ((TextView) last).getText().toString().equals(text);
    }

    @Test
    public void operationsPopUpsShowOneAfterTheOtherAndOpenWhereTheyPoint() throws Exception {
        signIn();
        user.credit("redpacket", 0, "redpacket");
        // With the red packet and today's sign both credited, start-up shows the task pop-up.
        user.credit("sign", 10, "sign:" + LocalDate.now());
        controller.setup();
        Dialog popup = dialog("userTaskDialog").getDialog();
        popup.findViewById(R.id.widget_dialog_ok).performClick();
        Intent page = started();
        assertEquals("com.lorbetec.activity.web.DoWebViewActivity", page.getComponent().getClassName());
        assertEquals(StubServer.url() + "h5/activity.html", page.getStringExtra("loadUrl"));
        // The first OK opens the activity page but leaves the dialog showing for the next pop-up.
        // The second OK starts the main screen with btnId "4" and closes it.
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.widget_dialog_ok).performClick();
        assertEquals("4", started().getStringExtra("btnId"));
        idle(100);
        assertFalse(popup.isShowing());
    }

    @Test
    public void theInvitePagesShareResultShowsTheRewardAndSharesToTheChosenTarget() throws Exception {
        wechat();
        open();
        main.findViewById(R.id.main_ll_tab3).performClick();
        idle(100);
        JsBridge js = (JsBridge) shadowOf(web(tab(ShouTuFragment.class), R.id.shoutu_webView)).getJavascriptInterface("mobile");
        // Calls the bridge as the invite page would, with title, text, image, link, target
        // "weixin" and the amount "2.00".
        js.newUserShouTuShareResult("一起读资讯", "读资讯赚金币", StubServer.url() + "img/invite.png", StubServer.url() + "h5/invite.html", "weixin", "2.00");
        DialogFragment pass = dialog("passNewUserDialog");
        // The reward dialog receives the sign data as its "signBean" argument and shows the amount
        // in its title.
        assertTrue(pass.requireArguments().containsKey("signBean"));
        assertEquals("恭喜获得 2.00", text(pass.getDialog(), R.id.widget_dialog_title));
        pass.getDialog().findViewById(R.id.widget_dialog_ok).performClick();
        // Its OK shares the invite link to a WeChat chat, the target the page passed.
        idleUntil(() -> !wechat.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
        assertEquals(StubServer.url() + "h5/invite.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void backOffersUnreadArticlesOneOpensLeaveEndsTheApp() throws Exception {
        open();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        DialogFragment exit = dialog("mExitAppDialog");
        RecyclerView list = exit.getDialog().findViewById(R.id.widget_exit_list);
        // The exit dialog lists articles once the request for them answers; tapping the first
        // opens its page from the stub server's art path.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        idle(100);
        list.getChildAt(0).performClick();
        Intent article = started();
        assertEquals(WEB_DETAIL, article.getComponent().getClassName());
        assertTrue(article.getStringExtra("loadUrl").startsWith(StubServer.url() + "art/"));
        idle(100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog again = dialog("mExitAppDialog").getDialog();
        // Back then brings up the dialog again, and its confirm button must exit the process with
        // status 0.
        assertExits(() -> again.findViewById(R.id.widget_exit_confirm).performClick());
    }

    @Test
    public void startUpFailureToastsLeavesTheActivityTabOffAndBackFallsToTheDoublePress() throws Exception {
        signIn();
        StubServer.stop();
        controller.setup();
        // With the server down, start-up toasts a message that starts with "获取数据失败:" and stores no
        // tab URLs.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取数据失败:"));
        main.findViewById(R.id.main_ll_tab5).performClick();
        idle(100);
        // Without its stored URL, tapping the activity tab creates no quest fragment.
        assertNull(tab(QuestFragment.class));
        // Without the start-up answer, back falls to the double press: the first press is consumed
        // with a toast and the second exits with status 0.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals("在按一次退出", ToastUtils.getText());
        assertExits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
    }

    @Test
    public void aVersionThatIsNoNumberShowsNoStartUpDialog() throws Exception {
        MainRoutes.version = "1.0.1";
        open();
        idle(2000);
        // After two seconds no dialog has shown and no dialog fragment has been added.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void thePagesCancelLogsOutAndOpensSignIn() throws Exception {
        open();
        main.findViewById(R.id.main_ll_tab5).performClick();
        idle(100);
        JsBridge js = (JsBridge) shadowOf(web(tab(QuestFragment.class), R.id.quest_web_view)).getJavascriptInterface("mobile");
        // The page's cancel call clears the user id, opens the sign-in screen and finishes the
        // main screen. It also leaves the permission-dialog and first-install preferences set.
        js.cancel();
        assertEquals(Navigator.LOGIN, started().getComponent().getClassName());
        assertEquals("", AppConfig.INSTANCE.getUserId());
        assertEquals("1", PrefsUtil.getString(app, ApiConstants.dialogPermissionShowKey, ""));
        assertEquals(1, PrefsUtil.getInt(app, ApiConstants.firstInstallApp, 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushedArticleOpensOnceAfterTheMainScreenResumes() throws Exception {
        // The push fields are set before open, as if the app had been launched from a push.
        MyApplication.isNeedEnterPushWeb = 1;
        MyApplication.jgPushType = "art";
        MyApplication.jgPushUrl = StubServer.url() + "art/1001.html";
        MyApplication.jgPushSource = "self";
        MyApplication.jgPushSourceId = "1001";
        MyApplication.jgPushClazz = "1";
        open();
        // The pushed article opens after a delay, so 2500 ms pass before its intent is read; it
        // carries isPush 1.
        idle(2500);
        Intent push = started();
        assertEquals(WEB_DETAIL, push.getComponent().getClassName());
        assertEquals(StubServer.url() + "art/1001.html", push.getStringExtra("loadUrl"));
        assertEquals(1, push.getIntExtra("isPush", 0));
        shadowOf(main).clearNextStartedActivities();
        // A second resume with the started intents cleared must open nothing, so the push opens
        // once.
        controller.pause().resume();
        idle(3000);
        assertNull(started());
    }

    @Test
    public void deviceInformationIsSentOnceThePhoneStatePermissionIsGranted() throws Exception {
        open();
        // Start-up sends the device record without brand until the phone-state permission is
        // granted.
        assertFalse(MainRoutes.DEVICES.get(user.id).has("brand"));
        // Request code 1024 with result 0, PERMISSION_GRANTED, makes the app send the full device
        // record, including brand, version_code "1" and os "android".
        main.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        idleUntil(() -> MainRoutes.DEVICES.get(user.id).has("brand"));
        JsonObject device = MainRoutes.DEVICES.get(user.id);
        assertEquals("1", device.get("version_code").getAsString());
        assertEquals("android", device.get("os").getAsString());
    }
}
