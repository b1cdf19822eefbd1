/*
 * Runs the whole app under Robolectric to capture what a user would see. It starts the stub server
 * and launches the activity the manifest marks as launcher. After the launch and after each
 * simulated tap, it advances the main looper, follows any activity that was started, and then
 * prints the view tree and draws a screenshot. The helpers keep no state of their own: they read
 * the shadows Robolectric keeps for the activity, the looper and the latest dialog, so each is
 * meant to run after idle() has let pending work settle.
 */
package com.lorbetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): builds the manifest's LAUNCHER activity under Robolectric, idles the main looper,
 * prints the view tree and writes target/screenshots/launch.png. -Dclick=id1,id2 clicks views by id name in turn,
 * saving launch-1.png, launch-2.png ... after each step. A dialog showing over the screen is printed, drawn and
 * searched first. Not a *Test class: a plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The server is started before the activity is built, so that requests the first screen
        // sends have something to answer them.
        stubserver.StubServer.start();
        ShadowChoreographer.setPaused(true); // frames run as the clock moves: endless view animations then end
        Context app = ApplicationProvider.getApplicationContext();
        // The package manager supplies the launcher intent, so the class to build comes from the
        // manifest and not from this code.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so the views get measured and laid out before the dump.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        activity = current(activity);
        dump(activity);
        save(activity, "launch");
        String clicks = System.getProperty("click", "");
        int step = 0;
        // A missing property splits into one empty name, which the check below skips, so a run
        // with no clicks produces only launch.png.
        for (String name : clicks.split(",")) {
            if (name.isEmpty()) continue;
            // getIdentifier returns 0 for an unknown name, which leads to "no such view" instead
            // of an exception.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            // A showing dialog is searched first because it covers the screen; the activity is
            // searched only when the dialog lacks the id.
            View view = id == 0 ? null : dialog() != null && dialog().findViewById(id) != null ? dialog().findViewById(id) : activity.findViewById(id);
            System.out.println("click " + name + (view == null ? ": no such view" : ""));
            if (view != null) view.performClick();
            // A missed click still idles and saves a numbered screenshot, so step numbers always
            // match positions in the click list.
            idle();
            activity = current(activity);
            dump(activity);
            save(activity, "launch-" + (++step));
        }
    }

    /** Follows the screen the last step started, as the system would. */
    private static Activity current(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, and getNextStartedActivity below consumes it, so the same
        // start is not followed twice.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // An intent with no component names no class to build, so it ends the chain.
        while (next != null && next.getComponent() != null) {
            shadowOf(activity).getNextStartedActivity();
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("started " + cls.getName());
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                // Following stops here and the last built activity stays current.
                System.out.println("started " + next.getComponent().getClassName() + " (not in the build yet)");
                break;
            }
            idle();
            // The loop continues because the new screen may start yet another one.
            next = shadowOf(activity).peekNextStartedActivity();
        }
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Fifty rounds of 60 ms move the paused clock 3 seconds in all. The 20 ms real sleeps give
        // other threads, such as the stub server's replies, time to post back to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
    }

    /** The dialog showing over the screen, if any. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one that is still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void dump(Activity activity) {
        dump(activity.getWindow().getDecorView(), "");
        if (dialog() != null) {
            System.out.println("dialog:");
            dump(dialog().getWindow().getDecorView(), "");
        }
    }

    private static void dump(View view, String indent) {
        String id = "";
        // A view shows an id only if it has one. The name comes from resources, falling back to
        // the number when the id is not a resource entry, such as a generated id.
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                id = " #" + view.getId();
            }
        }
        // Each printed line holds the class, the #id, quoted text for a TextView, the size in
        // pixels, and "(hidden)" for an invisible or gone view, indented two spaces per level.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, and Bitmap.createBitmap refuses zero
        // dimensions, so no screenshot is written.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            // Dims the screen before the dialog is drawn over it.
            canvas.drawColor(0x99000000);
            // Centres the dialog: for example, a 360 by 300 dialog on a 720 by 1280 window is
            // drawn from (180, 490).
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory of the test run.
        File dir = new File("target/screenshots");
        // mkdirs creates missing parent folders and does nothing when the folder already exists.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }
}
