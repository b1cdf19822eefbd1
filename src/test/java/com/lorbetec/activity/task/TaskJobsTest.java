/*
 * Drives the welfare task flow end to end against a local stub server: the H5 task page's "mobile"
 * bridge opens the welfare task list, tapping a row starts a timed reading run, and the CPA task
 * SDK list is opened and claimed. Each test signs in a fresh user, so balances and reports read
 * back from the stub belong to that test alone. Network replies arrive on background threads, so
 * every wait pairs main-looper idling with real sleeps through idleUntil before asserting. The
 * last test covers an unreachable host and a token the server rejects.
 */
package com.lorbetec.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.common.AppConfig;
import app.core.common.JsBridge;
import com.lorbetec.R;
import com.lorbetec.activity.task.remote.clear.ClearUnionFuliTaskActivity;
import com.lorbetec.activity.web.DoWebViewActivity;
import com.lorbetec.net.response.UserFuliTaskClickUpResponse;
import com.tencent.smtt.sdk.WebView;
import com.zenreren.task.callback.IXzTaskProfitCallback;
import com.zenreren.task.core.XzTaskInit;
import com.zenreren.task.ui.XzTaskListActivity;
import com.zenreren.task.utils.XzTaskReportHelper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.State;
import stubserver.StubServer;
import stubserver.TaskRoutes;

/** Welfare tasks, the read-N-pages run and the CPA task SDK, from the H5 task page against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    private String base;
    private State.User user;

    @Before
    public void signIn() {
        // start returns the stub's base URL, which every page and list URL below is built from.
        base = StubServer.start();
        // nanoTime makes the device id unique per test, so a user and their balance never carry
        // over between tests.
        user = State.signIn("task-device-" + System.nanoTime());
        // The stored id and token are what later requests carry; the last test swaps the token to
        // get a refusal.
        AppConfig.saveUser(user.id, user.token, 1);
    }

    /**
     * Each round moves the main looper 50 ms of virtual time and then sleeps 10 ms of real time,
     * so replies posted from background threads can land. With 500 rounds a wait covers 25 s of
     * virtual time and at least 5 s of real time.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more here, so a wait that runs out fails the test instead
        // of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The H5 task page (MineFragment and the activity hall open it in DoWebViewActivity) and its "mobile" bridge. */
    private JsBridge bridge(DoWebViewActivity page) {
        WebView web = page.findViewById(R.id.do_web_detail);
        // The shadow of the plain Android WebView wrapped by the page's WebView holds every object
        // added as a JavaScript interface; "mobile" is the one the page script calls.
        return (JsBridge) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("mobile");
    }

    private DoWebViewActivity taskPage() {
        // setup runs create, start and resume, so the page is live and its bridge is registered
        // before it is returned.
        return Robolectric.buildActivity(DoWebViewActivity.class, new Intent().putExtra("loadUrl", base + "h5/task.html")).setup().get();
    }

    /** The welfare task list the page opens, loaded. */
    private UserDoTaskActivity taskList() throws Exception {
        DoWebViewActivity page = taskPage();
        // The bridge call only records a started activity on the page; the next line builds that
        // activity from the recorded intent.
        bridge(page).openUserDoTaskActivity(base + "task/list");
        UserDoTaskActivity tasks = Robolectric.buildActivity(UserDoTaskActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The stub serves two welfare tasks, so two rows means the list reply has been bound.
        idleUntil(() -> tasks.adapter.getItemCount() == 2);
        return tasks;
    }

    /** Taps the row and returns the task run it opens. */
    private Intent tap(UserDoTaskActivity tasks, int row) throws Exception {
        RecyclerView list = tasks.findViewById(R.id.fuli_task_today_listview);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // peek leaves the intent queued so the next line can take it; taking it here would make
        // the wait's own check consume it.
        idleUntil(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        return shadowOf(tasks).getNextStartedActivity();
    }

    @Test
    public void theTaskPageOpensTheWelfareListAndTappingATaskStartsItsRun() throws Exception {
        UserDoTaskActivity tasks = taskList();
        assertEquals("0金币", ((TextView) tasks.findViewById(R.id.fuli_task_today_income)).getText().toString());
        RecyclerView list = tasks.findViewById(R.id.fuli_task_today_listview);
        assertEquals("阅读 3 篇资讯", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        Intent run = tap(tasks, 0);
        assertEquals(ClearUnionFuliTaskActivity.class.getName(), run.getComponent().getClassName());
        // The run gets the whole tapped row as a serializable extra, including the ad and billing
        // URLs and the list's listtime.
        UserFuliTaskClickUpResponse bean = (UserFuliTaskClickUpResponse) run.getSerializableExtra("taskBean");
        assertEquals(base + "task/adv.html?pid=t1&step=1", bean.getAdvurl());
        assertEquals(base + "task/bill", bean.getJifeiurl());
        assertEquals(tasks.topBean.getListtime(), bean.getListtime());

        // a task without export pages runs all the same
        bean.exporturl = null;
        ClearUnionFuliTaskActivity plain = Robolectric.buildActivity(ClearUnionFuliTaskActivity.class, run.putExtra("taskBean", bean)).setup().get();
        assertEquals("阅读3篇即可获得" + bean.getReward() + "金币奖励，已阅读0篇", plain.bottomText.getText().toString());
    }

    /** Touches the page until the coin timer has run out and the billing reply is shown. */
    private void read(ClearUnionFuliTaskActivity run) throws Exception {
        // The loop stops when the coin timer view is hidden or done. Each round sends one
        // ACTION_DOWN at (5, 5) and then moves 4 s of virtual time, so ten rounds give at most 40
        // s.
        for (int i = 0; i < 10 && run.jfView.isShown() && !run.jfView.getJfFinishFlag(); i++) {
            long now = SystemClock.uptimeMillis();
            run.webView.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertTrue(run.jfView.getJfFinishFlag());
    }

    @Test
    public void readingTheTaskPageForItsTimeBillsEachTurnCreditsTheRewardOnTheLastAndReportsTheEnd() throws Exception {
        UserDoTaskActivity tasks = taskList();
        // Row 1 is the two-page task worth 20 coins; row 0 was the three-page one.
        ActivityController<ClearUnionFuliTaskActivity> first = Robolectric.buildActivity(ClearUnionFuliTaskActivity.class, tap(tasks, 1)).setup();
        ClearUnionFuliTaskActivity run = first.get();
        assertEquals("阅读2篇即可获得20金币奖励，已阅读0篇", run.bottomText.getText().toString());
        assertEquals("Mozilla/5.0 (Linux; Android 10) TaskBrowser/1.0", run.webView.getSettings().getUserAgentString());
        android.webkit.WebView page = (android.webkit.WebView) run.webView.getView();
        // Robolectric loads no real page, so onPageStarted is called by hand with the last loaded
        // URL to start the run's timer view.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertEquals("阅读满时间即可计费", ((TextView) run.jfView.getChildAt(0)).getText().toString());
        read(run);
        // Billing for the first page raises the read count to 1 of 2, but no coins are credited
        // yet.
        idleUntil(() -> run.bottomText.getText().toString().endsWith("已阅读1篇"));
        assertEquals("已完成1/2篇，加油！", ((TextView) run.jfView.getChildAt(0)).getText().toString());
        // Destroying the run sends an "end" report with a positive staytime, which the stub keeps
        // in TaskRoutes.REPORTS; the filter on userid ignores reports from other tests.
        first.pause().stop().destroy();
        idleUntil(() -> TaskRoutes.REPORTS.stream().anyMatch(r -> r.get("userid").getAsString().equals(user.id)
                && r.get("kind").getAsString().equals("end") && Long.parseLong(r.get("staytime").getAsString()) > 0));

        // A second tap on the same row starts a new run that continues from one page already read.
        ActivityController<ClearUnionFuliTaskActivity> second = Robolectric.buildActivity(ClearUnionFuliTaskActivity.class, tap(tasks, 1)).setup();
        read(second.get());
        // The bottom text is hidden once the last page is billed, and only then are the 20 coins
        // on the user's balance.
        idleUntil(() -> second.get().bottomText.getVisibility() == View.GONE);
        assertEquals(20, user.balance());
        second.pause().stop().destroy();

        // Calling onResume again makes the list refetch its income figure, which now shows the
        // credited 20.
        tasks.onResume();
        idleUntil(() -> "20金币".equals(((TextView) tasks.findViewById(R.id.fuli_task_today_income)).getText().toString()));
        RecyclerView list = tasks.findViewById(R.id.fuli_task_today_listview);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> "您已经完成了此任务".equals(ShadowToast.getTextOfLatestToast()));
        // A finished task only shows a toast; no run intent is queued.
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    /** The CPA task list the page opens through the task SDK. */
    private XzTaskListActivity cpaList() throws Exception {
        DoWebViewActivity page = taskPage();
        bridge(page).openCpaTask();
        XzTaskListActivity list = Robolectric.buildActivity(XzTaskListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The SDK list adds one child row per task, and the stub serves two.
        idleUntil(() -> list.listLayout.getChildCount() == 2);
        return list;
    }

    private static Button button(XzTaskListActivity list, int row) {
        // Each row is a LinearLayout whose child 0 is the title and child 1 the action button.
        return (Button) ((LinearLayout) list.listLayout.getChildAt(row)).getChildAt(1);
    }

    @Test
    public void theTaskPageOpensTheCpaTaskListForTheSignedInUser() throws Exception {
        XzTaskListActivity list = cpaList();
        TextView title = (TextView) ((LinearLayout) list.listLayout.getChildAt(0)).getChildAt(0);
        assertEquals("试玩小游戏 3 分钟  +50金币", title.getText().toString());
        assertEquals("去完成", button(list, 0).getText().toString());
        // Opening the SDK list from the bridge passes the signed-in user's id into XzTaskInit.
        assertEquals(user.id, XzTaskInit.get().getUserId());
    }

    @Test
    public void reportingACpaTaskDoneLetsItsRewardBeClaimedOnce() throws Exception {
        XzTaskListActivity list = cpaList();
        // The first click reports the task done; once the report is accepted the button switches
        // to its claim label.
        button(list, 0).performClick();
        idleUntil(() -> button(list, 0).getText().toString().equals("领取"));
        button(list, 0).performClick();
        idleUntil(() -> "已领取".equals(button(list, 0).getText().toString()));
        assertEquals("领取成功 +50金币", ShadowToast.getTextOfLatestToast());
        assertEquals(50, user.balance());

        String[] refused = new String[1];
        // A second claim for the same task, made straight through the SDK, must be refused; the
        // array is a mutable holder the anonymous callback can write to.
        XzTaskReportHelper.get().profitAction("cpa", "c1", "com.example.minigame", "", new IXzTaskProfitCallback() {
            @Override
            public void profitSuccess(String profit, String unit) {
                refused[0] = "credited " + profit;
            }

            @Override
            public void profitFailed(String msg) {
                refused[0] = msg;
            }
        });
        idleUntil(() -> refused[0] != null);
        assertEquals("奖励已经领取过了", refused[0]);
        assertEquals(50, user.balance());
    }

    @Test
    public void aFailedOrRefusedListRequestLeavesTheListEmptyOnlyAFailureSaysSo() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the list request fails and shows a
        // toast with the failure prefix.
        Intent unreachable = new Intent().putExtra("reqUrl", "http://127.0.0.1:1/task/list");
        UserDoTaskActivity tasks = Robolectric.buildActivity(UserDoTaskActivity.class, unreachable).setup().get();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求福利任务列表失败:"));

        // A token the stub never issued makes it refuse the list; the toast is reset so the null
        // check below sees only what this second list does.
        AppConfig.saveUser(user.id, "not-a-token-the-server-gave", 1);
        ShadowToast.reset();
        UserDoTaskActivity refused = Robolectric.buildActivity(UserDoTaskActivity.class, new Intent().putExtra("reqUrl", base + "task/list")).setup().get();
        // A refusal leaves nothing on screen to wait for, so this is a fixed wait of 2 s of
        // virtual time and 400 ms of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The sum is zero only if both lists, the failed one and the refused one, are empty.
        assertEquals(0, refused.adapter.getItemCount() + tasks.adapter.getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
