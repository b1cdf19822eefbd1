/*
 * Drives the Home tab through a real MainActivity under Robolectric, with every request answered
 * by the stub server and a freshly signed-in user for each test. Helpers reach into the view tree:
 * page() finds a ViewPager child fragment by its pager tag, list() and rows() read that page's
 * RecyclerView adapter, and ids() flattens the rows into a string that the assertions compare.
 * Each test calls openHome() first, and every later helper relies on the pages it waited for,
 * because they call requireView() on them. Touch input is synthesized with pull(), and
 * asynchronous replies are awaited by polling with idleUntil.
 */
package com.lorbetec.activity.fragment;

import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.PrefsUtil;
import app.core.data.ArtHeaderItem;
import app.core.data.TipData;
import com.liaoinstan.springview.widget.SpringView;
import com.lorbetec.R;
import com.lorbetec.activity.fragment.content.HomeFragmentContent;
import com.lorbetec.activity.location.LocationActivity;
import com.lorbetec.activity.location.LocationCityActivity;
import com.lorbetec.activity.main.MainActivity;
import com.lorbetec.adapter.ArtListAdapter;
import com.lorbetec.net.response.ArtVideoListResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.lucode.hackware.magicindicator.MagicIndicator;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import stubserver.State;
import stubserver.StubServer;

/** The Home tab as MainActivity's switchFragment opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Fully qualified name, compared against the component class names of started intents.
     */
    private static final String WEB_DETAIL = "com.lorbetec.activity.web.WebDetailActivity";
    private final Context app = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void signIn() {
        // The server must be up before sign-in, since State.signIn and the activity's requests go
        // to it. Tests that stop it restart it in finally, so this still holds for the next test.
        StubServer.start();
        // A random UUID per test keeps one test's server-side state from carrying into another.
        State.User user = State.signIn(UUID.randomUUID().toString());
        AppConfig.INSTANCE.saveUser(user.id, user.token, 1);
    }

    @After
    public void close() {
        // The null guard covers tests that fail before openHome. Clearing the field lets a test
        // call close() itself, as the cached-tabs test does, without the @After pass destroying
        // the same activity twice.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** Opens the main screen; the Home tab loads its categories and the first category's first page. */
    private void openHome() throws InterruptedException {
        // setup() runs the activity through create, start, resume and visible, so HomeFragment is
        // already added under its class name when the next lines look it up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // Waits for two separate signs of loading: rows on the first page, and the floating icon
        // becoming visible. Later clicks on the icon need it shown.
        idleUntil(() -> !rows(0).isEmpty() && float_().getVisibility() == View.VISIBLE);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, so posts delayed by up to that long run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T view(int id) {
        return home.requireView().findViewById(id);
    }

    private View float_() {
        return view(R.id.home_content_rb_float_image);
    }

    private HomeFragmentContent page(int i) {
        ViewPager pager = view(R.id.home_vp_art_content);
        // "android:switcher:<pagerId>:<position>" is the tag FragmentPagerAdapter gives its pages,
        // so this returns null until the pager has created position i.
        return (HomeFragmentContent) home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    private RecyclerView list(int i) {
        return page(i).requireView().findViewById(R.id.home_content_recycler_view);
    }

    private List<Object> rows(int i) {
        HomeFragmentContent page = page(i);
        // Returns an empty list instead of throwing while the page or its view is missing, so
        // idleUntil can poll before anything loads. The copy freezes a snapshot that later loads
        // cannot change.
        return page == null || page.getView() == null ? List.of() : new ArrayList<>(((ArtListAdapter) list(i).getAdapter()).list);
    }

    /** The rows as the user reads them: art ids, "N" for a top notice, "|" for the "read up to here" marker. */
    private static String ids(List<Object> rows) {
        StringBuilder s = new StringBuilder();
        for (Object o : rows) {
            s.append(o instanceof ArtHeaderItem ? "|" : o instanceof ArtVideoListResponse.DatasBean
                    ? ((ArtVideoListResponse.DatasBean) o).getArt_id() : "N").append(' ');
        }
        return s.toString().trim();
    }

    private ViewGroup titles() {
        // Walks the indicator's internal layout: its first child, then that child's first child,
        // then that one's second child, which holds one TextView per category. Any change in the
        // indicator's layout breaks this path.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) ((MagicIndicator) view(R.id.home_mi_art_type)).getChildAt(0)).getChildAt(0)).getChildAt(1);
    }

    private List<String> tabs() {
        ViewGroup titles = titles();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) names.add(((TextView) titles.getChildAt(i)).getText().toString());
        return names;
    }

    /** A finger drag on page i's list: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
    private void pull(int i, int dy) {
        SpringView spring = page(i).requireView().findViewById(R.id.home_content_spring_view);
        long t = SystemClock.uptimeMillis();
        // The drag starts at mid-height. For example, an 800 px tall view with dy = 400 gives DOWN
        // at 400, then MOVE, MOVE and UP at 800, all at x = 50.
        int y = spring.getHeight() / 2;
        int[] moves = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < moves.length; k++) {
            // Event times are t + 20k, so the whole drag spans 60 ms. Dispatching through
            // dispatchTouchEvent leaves SpringView's own gesture handling to decide between
            // refresh and load more.
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, moves[k], 50, k == 0 ? y : y + dy, 0));
        }
    }

    /** What the pull-down header shows after a reply (the server's tip). */
    private String tip(int i) {
        SpringView spring = page(i).requireView().findViewById(R.id.home_content_spring_view);
        // The header is SpringView's first child, and the header's second child is the TextView
        // read here. It returns whatever text the header last showed.
        return ((TextView) ((ViewGroup) spring.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    private View row(int page, int position) {
        // Scrolling first and idling 50 ms lets the list lay out and bind the row. Without this,
        // findViewHolderForAdapterPosition returns null for an off-screen position and itemView
        // throws.
        list(page).scrollToPosition(position);
        idle(50);
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user scrolls page i's list to its last row. */
    private boolean toEnd(int i) {
        // Always returns true so it can sit before && inside idleUntil, which re-scrolls to the
        // current last row on every poll as more pages arrive.
        list(i).scrollToPosition(rows(i).size() - 1);
        return true;
    }

    private int at(int page, String artId) {
        // Returns the position in the flattened ids, or -1 if the id is absent. Index 0 is the top
        // notice, so callers test > 0 to mean "present".
        return List.of(ids(rows(page)).split(" ")).indexOf(artId);
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void categoryTabsComeFromTheServerAndAreCachedTheMorePopupJumpsToATab() throws Exception {
        openHome();
        // The tab names follow the stub's category order. The category JSON is also stored under
        // localArtTypeKey, which the failed-request test later reads back.
        assertEquals(List.of("推荐", "科技", "本地"), tabs());
        assertTrue(PrefsUtil.getString(app, ApiConstants.localArtTypeKey, "").contains("\"art_typename\":\"本地\""));

        view(R.id.home_image_art_type_more).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView grid = popup.getContentView().findViewById(R.id.more_list_rv);
        // Popup content is not laid out here by itself, so it is measured and laid out by hand at
        // 720 x 400 before any view holder exists.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 400);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Picking the second category must dismiss the popup and move the pager to position 1,
        // which then loads that category's first page.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, ((ViewPager) view(R.id.home_vp_art_content)).getCurrentItem());
        idleUntil(() -> ids(rows(1)).startsWith("N 2001 2002"));
    }

    @Test
    public void pullDownPutsNewArticlesOnTopWithTheTipTheListsEndAddsTheNextPage() throws Exception {
        openHome();
        List<Object> first = rows(0);
        assertTrue(ids(first), ids(first).startsWith("N 1001 1002"));

        pull(0, 400);
        idleUntil(() -> rows(0).size() > first.size());
        // The extra 600 ms lets the header show the server's tip before it is read.
        idle(600);
        List<Object> fresh = rows(0);
        // New rows sit between the top notice at index 0 and the "read up to here" marker, so the
        // marker's index minus 1 is their count. For example, a notice, three new articles and the
        // marker at index 4 give added = 3.
        int added = fresh.indexOf(fresh.stream().filter(o -> o instanceof ArtHeaderItem).findFirst().get()) - 1;
        assertEquals("为您推荐了" + added + "条新内容", tip(0));
        assertTrue(fresh.get(0) instanceof ArtVideoListResponse.TopNotifyBean);
        // The old list minus its notice must reappear unchanged at added + 2, after the notice,
        // the new rows and the marker.
        assertEquals(ids(first.subList(1, first.size())), ids(fresh.subList(added + 2, fresh.size())));

        // Scrolling to the last row triggers load more, and the earlier rows must remain as an
        // unchanged prefix.
        list(0).scrollToPosition(fresh.size() - 1);
        idleUntil(() -> rows(0).size() > fresh.size());
        assertEquals(ids(fresh), ids(rows(0).subList(0, fresh.size())));
    }

    @Test
    public void tappingAnArticleOpensTheDetailScreenWithItsUrlAndIdPartnerRowsTheirOwnPage() throws Exception {
        openHome();
        // Drops intents started during setup, so next() returns only what the taps start.
        shadowOf(main).clearNextStartedActivities();
        row(0, 1).performClick();
        Intent detail = next(main);
        assertEquals(WEB_DETAIL, detail.getComponent().getClassName());
        assertEquals(((ArtVideoListResponse.DatasBean) rows(0).get(1)).art_url, detail.getStringExtra("loadUrl"));
        assertTrue(detail.getStringExtra("loadUrl").contains("articleID=1001&"));
        // Once read, a tapped article's title turns #999999; this is checked on the rebound row.
        assertEquals(Color.parseColor("#999999"), ((TextView) row(0, 1).findViewById(R.id.art_three_title_text)).getCurrentTextColor());

        // Position 0 is the top notice, and tapping it opens the stub's activity page.
        row(0, 0).performClick();
        assertEquals(StubServer.url() + "h5/activity.html", next(main).getStringExtra("loadUrl"));

        // Article 1004 is not on the first page, so the list is scrolled to its end on each poll
        // until load more brings it in.
        idleUntil(() -> toEnd(0) && at(0, "1004") > 0);
        row(0, at(0, "1004")).performClick();
        Intent partner = next(main);
        assertEquals("com.lorbetec.activity.web.OtherWebDetailActivity", partner.getComponent().getClassName());
        assertEquals("1004", partner.getStringExtra("artId"));
        assertEquals(StubServer.url() + "partner/cpu.baidu.com/detail/1004.html", partner.getStringExtra("loadUrl"));
    }

    @Test
    public void aPickedProvinceAndCityRenameTheLocalTabAndItsListShowsThatCity() throws Exception {
        openHome();
        // The third title is the local category; tapping it moves the pager to page 2.
        titles().getChildAt(2).performClick();
        idleUntil(() -> at(2, "1301") > 0);
        TextView city = page(2).requireView().findViewById(R.id.zq_content_location_city_text);
        assertEquals("上海市 上海市", city.getText().toString());

        shadowOf(main).clearNextStartedActivities();
        page(2).requireView().findViewById(R.id.zq_content_location_city_layout).performClick();
        // The started intent is replayed into a real LocationActivity because Robolectric does not
        // launch started activities on its own.
        LocationActivity provinces = Robolectric.buildActivity(LocationActivity.class, next(main)).setup().get();
        idleUntil(() -> provinces.adapter.getItemCount() == 3);
        // The second province starts the city screen for a result, passing the province's id.
        pick(provinces.listView, 1);
        IntentForResult forCities = shadowOf(provinces).getNextStartedActivityForResult();
        assertEquals("44", forCities.intent.getStringExtra("id"));
        LocationCityActivity cities = Robolectric.buildActivity(LocationCityActivity.class, forCities.intent).setup().get();
        idleUntil(() -> cities.mAdapter.getItemCount() == 2);
        pick(cities.mListView, 1);
        assertTrue(cities.isFinishing());
        // The city screen's result is handed back by hand. The province screen must then finish,
        // and the Home tab renames its local tab and reloads.
        shadowOf(provinces).receiveResult(forCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(provinces.isFinishing());

        assertEquals("深圳市", tabs().get(2));
        assertEquals("广东省 深圳市", city.getText().toString());
        // After the reload, the list leads with the notice and the new city's article, then the
        // marker before the earlier row.
        idleUntil(() -> ids(rows(2)).startsWith("N 1321 | 1301"));
        assertEquals("4403", PrefsUtil.getString(app, ApiConstants.userInCityIdKey, ""));
    }

    private static void pick(RecyclerView list, int position) {
        // Clicks the name view inside the row at position. The list must already be laid out so
        // that view holder exists.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_location_city_name_view).performClick();
    }

    @Test
    public void theFeedsTipBarAndTheFloatingIconOpenTheirPages() throws Exception {
        openHome();
        int shown = rows(0).size();
        // The pull-down reply brings the new-user tip that fills the tip bar.
        pull(0, 400);
        idleUntil(() -> rows(0).size() > shown);
        assertEquals(View.VISIBLE, view(R.id.home_new_user_tx_layout).getVisibility());
        assertEquals("去领取", ((TextView) view(R.id.home_new_user_tx_lq_btn)).getText().toString());
        Spanned text = (Spanned) ((TextView) view(R.id.home_new_user_tx_center_text)).getText();
        assertEquals("新用户阅读首篇文章可领红包", text.toString());
        // The span covering index 0 must cover exactly the leading phrase, so only that phrase is
        // red.
        ForegroundColorSpan red = text.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals("新用户阅读首篇文章", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        // a tip with no '/' shows all in grey, one with a single letter before its '/' that letter in red
        EventBus.getDefault().post(new TipData("新人红包", StubServer.url() + "h5/task.html", "去领取"));
        // The assertion follows the post with no idling, so the bar must update during post
        // itself.
        assertEquals("新人红包", ((TextView) view(R.id.home_new_user_tx_center_text)).getText().toString());
        EventBus.getDefault().post(new TipData("新/人红包", StubServer.url() + "h5/task.html", "去领取"));
        text = (Spanned) ((TextView) view(R.id.home_new_user_tx_center_text)).getText();
        red = text.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals("新", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());

        shadowOf(main).clearNextStartedActivities();
        // Tapping the bar opens the link from the most recently posted TipData.
        view(R.id.home_new_user_tx_layout).performClick();
        assertEquals(StubServer.url() + "h5/task.html", next(main).getStringExtra("loadUrl"));
        float_().performClick();
        Intent page = next(main);
        assertEquals(WEB_DETAIL, page.getComponent().getClassName());
        assertEquals(StubServer.url() + "h5/activity.html", page.getStringExtra("loadUrl"));
    }

    /** Load more past the category's last article gets an empty page; a failed refresh toasts: both keep the list. */
    @Test
    public void anEmptyPageOrAFailedRequestKeepsTheList() throws Exception {
        openHome();
        // Keeps scrolling to the end until a load more comes back empty and the header shows the
        // no-new-content tip. By then all six articles of the category are loaded.
        idleUntil(() -> toEnd(0) && "暂无新内容".equals(tip(0)));
        String all = "N 1001 1002 1003 1004 1005 1006";
        assertEquals(all, ids(rows(0)));

        // Returns to the top so the pull-down reaches the refresh header.
        list(0).scrollToPosition(0);
        idle(50);
        // Stopping the server makes the refresh fail. The finally block restarts it even if the
        // wait times out, so later tests still have a server.
        StubServer.stop();
        try {
            pull(0, 400);
            // String.valueOf turns a missing toast into "null" so startsWith cannot throw.
            idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取文章列表失败::"));
        } finally {
            StubServer.start();
        }
        // Neither the empty page nor the failed refresh may change the rows.
        assertEquals(all, ids(rows(0)));
    }

    /** A failed category request builds the tabs from the last list the server gave. */
    @Test
    public void aFailedCategoryRequestBuildsTheTabsFromTheCachedList() throws Exception {
        openHome();
        // The first run stores the category list; the activity is then destroyed so a fresh one
        // can start while the server is down.
        close();
        StubServer.stop();
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            // Waits only for the navigator to be set, since no article list can load without the
            // server.
            idleUntil(() -> ((MagicIndicator) view(R.id.home_mi_art_type)).getNavigator() != null);
            assertEquals(List.of("推荐", "科技", "本地"), tabs());
        } finally {
            StubServer.start();
        }
    }
}
