/*
 * Drives the launcher screen WelcomeActivityJ and the PermissionActivity screen under Robolectric
 * against the in-process stub server, whose StartRoutes.openAt sets the app's open time for each
 * test. Each flow is followed across screens by taking the Intent a screen started from its shadow
 * and building the next activity from it: countdown to restart to agreement, agreement to main,
 * and permissions to settings or sign-in and then main. Server replies arrive on other threads, so
 * waits alternate the main looper's fake clock with short real sleeps. The agreement answer is
 * kept in PrefsUtil, and later launches in the same test read it.
 */
package com.lorbetec.activity.welcome;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.core.common.PrefsUtil;
import com.lorbetec.R;
import com.lorbetec.activity.login.LoginActivity;
import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StartRoutes;
import stubserver.StubServer;

/** The start-up screens and the launcher check, from the manifest's LAUNCHER intent against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Compared by class name string, since the tests only check which screen was started.
     */
    private static final String MAIN = "com.lorbetec.activity.main.MainActivity";
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void startServer() {
        StubServer.start();
        // One minute in the past means the open time has already come, so every test except the
        // countdown one goes straight on to the agreement or permissions.
        StartRoutes.openAt = Instant.now().getEpochSecond() - 60;
    }

    private ActivityController<WelcomeActivityJ> launcher() {
        // Built from the package's launch intent so the activity gets the same action and
        // categories as a start from the launcher.
        return Robolectric.buildActivity(WelcomeActivityJ.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs the main looper (advancing its clock) until done, while the server answers on its threads. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 50 ms fake time plus a 10 ms real sleep, about 25 s of looper
        // time; the real sleep gives the server threads time to post their replies.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Fails here, at the wait, when the condition never came true, instead of letting a later
        // assertion fail on stale state.
        assertTrue(done.getAsBoolean());
    }

    private void agree(String answer) {
        // "1" means the agreement was accepted and "0" that it was not; a start with "1" skips the
        // dialog and asks for permissions.
        PrefsUtil.putString(app, ApiConstants.ApiKeys.getDialogPermissionShowKey(), answer);
    }

    @Test
    public void countdownHoldsTheUserUntilTheOpenTimeThenTheRestartGoesOnToTheAgreement() throws Exception {
        // An open time 90 s ahead makes the server answer with a countdown, so the screen must
        // hold the user.
        StartRoutes.openAt = Instant.now().getEpochSecond() + 90;
        WelcomeActivityJ welcome = launcher().setup().get();
        idleUntil(() -> welcome.countDownText.getText().toString().endsWith("即可进入App"));
        assertEquals(View.VISIBLE, welcome.countDownLayout.getVisibility());
        assertTrue(welcome.openTimeText.getText().toString().startsWith("首发时间："));
        assertEquals("每篇文章阅读奖励 10 金币", welcome.readPriceText.getText().toString());
        // The first notice row must be bold exactly over the restart phrase, which the span start
        // and end are checked against.
        Spanned tip = (Spanned) ((TextView) welcome.noticeContainer.getChildAt(0)).getText();
        assertEquals("1、首发时间到后 点击重启 进入App", tip.toString());
        StyleSpan bold = tip.getSpans(0, tip.length(), StyleSpan.class)[0];
        assertEquals("点击重启", tip.subSequence(tip.getSpanStart(bold), tip.getSpanEnd(bold)).toString());
        assertEquals(2, welcome.noticeContainer.getChildCount());
        // No agreement dialog may appear while the countdown runs.
        assertNull(welcome.agreementDialog);

        // From now on the server reports the app as open, so the restarted screen's request skips
        // the countdown.
        StartRoutes.openAt = Instant.now().getEpochSecond();
        // 91 s of fake time outlasts the 90 s countdown, so its end text is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("App已开放，点击重启", welcome.countDownText.getText().toString());
        welcome.countDownText.performClick();
        // The click starts a fresh WelcomeActivityJ, and building it from that Intent plays the
        // restart.
        WelcomeActivityJ restarted = Robolectric.buildActivity(WelcomeActivityJ.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        idleUntil(() -> restarted.agreementDialog != null);
        assertEquals(View.GONE, restarted.countDownLayout.getVisibility());
        assertTrue(restarted.agreementDialog.isShowing());
    }

    @Test
    public void agreementShowsOnFirstStartAgreeStoresAndOpensMainExitEndsTheProcess() throws Exception {
        WelcomeActivityJ welcome = launcher().setup().get();
        idleUntil(() -> welcome.agreementDialog != null);
        welcome.agreementDialog.findViewById(R.id.btn_agree).performClick();
        // The default "0" is returned only when the key is missing, so "1" proves the click stored
        // the answer.
        assertEquals("1", PrefsUtil.getString(app, ApiConstants.ApiKeys.getDialogPermissionShowKey(), "0"));
        assertEquals(MAIN, shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Resets the answer so the next launch shows the agreement again.
        agree("0");
        WelcomeActivityJ again = launcher().setup().get();
        idleUntil(() -> again.agreementDialog != null);
        // System.exit would end the test JVM, so this manager turns it into a SecurityException.
        // The empty checkPermission lets the manager be installed and removed again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.agreementDialog.findViewById(R.id.btn_exit).performClick();
            fail("Exit did not end the process");
        } catch (SecurityException e) {
            // The message carries the exit status, proving the process would end with code 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Always removed, or every later exit in this JVM would throw.
            System.setSecurityManager(null);
        }
        // The dialog is dismissed before the exit call.
        assertFalse(again.agreementDialog.isShowing());
    }

    @Test
    public void deniedPermissionsOpenSettingsGrantedOnReturnGoOnToSignInAndMain() throws Exception {
        // Already agreed, so the start asks for permissions and shows no dialog.
        agree("1");
        ActivityController<WelcomeActivityJ> controller = launcher().setup();
        WelcomeActivityJ welcome = controller.get();
        idleUntil(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // The screen asks for five permissions under request code 1024.
        assertEquals(1024, asked.requestCode);
        assertEquals(5, asked.requestedPermissions.length);
        // Cleared so the next started activity read below is the one that the permission result
        // caused.
        shadowOf(welcome).clearNextStartedActivities();

        // One denial among four grants (0 equals PERMISSION_GRANTED) shows a dialog whose positive
        // button opens the app's details settings.
        welcome.onRequestPermissionsResult(1024, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, 0, 0, 0});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

        // Pausing and resuming plays the return from settings; the resume asks for the permissions
        // again.
        controller.pause().resume();
        PermissionsRequest again = shadowOf(welcome).getLastRequestedPermission();
        shadowOf(welcome).clearNextStartedActivities();
        // A new int array is all zeros, which means every permission was granted.
        welcome.onRequestPermissionsResult(1024, again.requestedPermissions, new int[again.requestedPermissions.length]);
        idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(welcome).getNextStartedActivity();
        // No user is signed in yet, so granting everything leads to the sign-in screen.
        assertEquals(Navigator.LOGIN, signIn.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MAIN, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Sign-in against the server stored a user id in AppConfig.
        assertFalse(AppConfig.INSTANCE.getUserId().isEmpty());

        // the next start of the signed-in, bound user goes straight on to the main screen
        WelcomeActivityJ next = launcher().setup().get();
        idleUntil(() -> shadowOf(next).getLastRequestedPermission() != null);
        String[] asks = shadowOf(next).getLastRequestedPermission().requestedPermissions;
        shadowOf(next).clearNextStartedActivities();
        // All granted again, and this time the signed-in user skips sign-in.
        next.onRequestPermissionsResult(1024, asks, new int[asks.length]);
        idleUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(MAIN, shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionScreenAsksOnConfirmThenSignsInOrShowsTheSettingsDialog() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The request is made only when the confirm button is clicked.
        screen.confirmButton.performClick();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen).clearNextStartedActivities();
        // A single denial makes the screen show the dialog that leads to settings.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // The same request answered with all grants starts sign-in.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(Navigator.LOGIN, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondLauncherCopyFinishesItself() {
        ActivityController<WelcomeActivityJ> copy = launcher();
        // Marked as not the task root before onCreate runs, so setup finds a copy of the launcher
        // already running. It finishes at once and never initialises its views, which leaves
        // countDownText null.
        shadowOf(copy.get()).setIsTaskRoot(false);
        copy.setup();
        assertTrue(copy.get().isFinishing());
        assertNull(copy.get().countDownText);
    }
}
