/*
 * Exercises the short-video grid, the full-screen players, the categorised short and long video
 * tabs, sharing to WeChat and liking, all against the stub server under Robolectric. Each test
 * signs a fresh user in and installs a proxy for the WeChat SDK that records every request the app
 * sends. Screens are built from the intents the app starts and kept in a list so teardown can
 * destroy them. Sticky EventBus events are cleared at teardown because the grid hands its page to
 * the players that way. The helpers advance the main looper in small steps and sleep between them,
 * so network answers arriving on other threads get posted and handled before the assertions.
 */
package com.lorbetec.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import app.core.app.AppSession;
import app.core.app.callback.LikeRecord;
import app.core.common.AppConfig;
import app.util.data.ArtVideoPage;
import app.util.data.SmallVideoPositionEvent;
import com.liaoinstan.springview.widget.SpringView;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.lorbetec.R;
import com.lorbetec.activity.fragment.content.SmallVideoFragmentContent;
import com.lorbetec.activity.fragment.content.VideoFragmentContent;
import com.lorbetec.activity.main.MainActivity;
import com.lorbetec.activity.web.ExoSmallVideoDetailActivity;
import com.lorbetec.activity.web.SmallVideoDetailActivity;
import com.lorbetec.adapter.ExoSmallVideoDetailAdapter.ExoSmallVideoDetailHolder;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.response.ArtVideoListResponse.DatasBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import stubserver.VideoRoutes;

/**
 * The video screens from the main screen's short-video tab (and, where nothing in the app opens
 * them, from the main screen hosting SmallVideoFragment / VideoFragment and from the Exo player
 * built directly), against the stub server. Each test signs a new user in, so the server's feed
 * starts over for it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Every controller opened through open, destroyed in order after each test unless closeLast
     * already removed it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Requests the WeChat proxy receives. It is a copy-on-write list, so tests can read it while
     * the app appends from another thread.
     */
    private final List<BaseReq> wechat = new CopyOnWriteArrayList<>();
    /**
     * Exceptions EventBus reports from subscribers, collected only while this test object is
     * registered.
     */
    private final List<SubscriberExceptionEvent> failedEvents = new CopyOnWriteArrayList<>();
    private String user;
    private MainActivity main;

    @Before
    public void signIn() {
        StubServer.start();
        // Builds a user id between 400000 and 899999 from the clock in microseconds. For example,
        // nanoTime 1234567000 gives 1234567, mod 500000 gives 234567, and the id is 634567.
        user = String.valueOf(400000 + (System.nanoTime() / 1000) % 500000);
        AppConfig.INSTANCE.saveUser(user, "t" + user, 1);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // WeChat is registered as installed, so the app goes on to share instead of stopping
        // there.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(wx);
        // The proxy records sendReq's argument. It answers true to every boolean method, 0 to int
        // ones and null otherwise, so the app sees a working SDK.
        MyApplication.mWXApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) wechat.add((BaseReq) a[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        });
    }

    @After
    public void closeScreens() {
        // Pausing, stopping and destroying each screen releases its players and EventBus
        // registrations before the next test.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        // The grid posts its page as a sticky event, and without this one test's page would be
        // waiting for the next test's players.
        EventBus.getDefault().removeAllStickyEvents();
        // Restarted here so a test that stopped the server and failed before restarting it does
        // not break the next test.
        StubServer.start();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 50 ms of looper time plus 10 ms of real sleep, about 20 s simulated
        // and 4 s real, before the final assertion fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
        // A further 100 ms lets the work posted after the condition turns true, such as binding
        // and layout, finish.
        idle(100);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume. The controller is recorded
        // for teardown.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        idle(100);
        return c.get();
    }

    /** The main screen with the tab fragment of this class switched in (as its tab bar does for the video tab). */
    @SuppressWarnings("unchecked")
    private <T> T tab(Class<T> fragment) {
        main = open(MainActivity.class, null);
        // The video tab is reached by tapping its tab button; other fragments are switched in by
        // class name, which is also the tag they are looked up by.
        if (fragment == V2SmallVideoFragment.class) main.findViewById(R.id.main_ll_tab2).performClick();
        else main.switchFragment(fragment.getName());
        idle(100);
        return (T) main.getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    /** The video tab once its feed has filled the grid (the first page, then more at the grid's end). */
    private V2SmallVideoFragment feed() throws InterruptedException {
        V2SmallVideoFragment tab = tab(V2SmallVideoFragment.class);
        // Six videos with loading finished means the first page and the load-more at the grid's
        // end have both answered.
        idleUntil(() -> tab.smallVideoList.size() == 6 && !tab.loading);
        // Each video source is registered with the shadow media player as 3000 ms long with a 20
        // ms preparation delay. Playback therefore completes after about three seconds, which the
        // rec_click test relies on.
        for (DatasBean v : tab.smallVideoList) {
            ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(v.getVideo_source()),
                    new ShadowMediaPlayer.MediaInfo(3000, 20));
        }
        return tab;
    }

    private static String title(RecyclerView list, int position, int id) throws InterruptedException {
        // Waits until the row is laid out, since a holder exists only for rows the grid has bound.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps a grid video and opens the screen the tap starts. */
    private SmallVideoDetailActivity play(V2SmallVideoFragment tab, int position) throws InterruptedException {
        idleUntil(() -> grid(tab).findViewHolderForAdapterPosition(position) != null);
        // The tap only records a start; the player is then built from that intent, and its class
        // is checked first.
        grid(tab).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        return open(SmallVideoDetailActivity.class, next);
    }

    private static RecyclerView grid(androidx.fragment.app.Fragment tab) {
        // Both the video tab and the category pages lay their grid out under the same id, so one
        // lookup serves both.
        return tab.getView().findViewById(R.id.small_video_content_recycler_view);
    }

    private static String toast() {
        // Idling first lets a toast posted from a network callback show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void pick(String target) {
        idle(100);
        // Share targets in the latest dialog are found by their view tag, such as "weixin" or
        // "weixintmline".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(target).performClick();
    }

    @Test
    public void feedFillsTheGridLoadsMoreAtItsEndAndATabReTapRefreshesIt() throws Exception {
        V2SmallVideoFragment tab = feed();
        RecyclerView grid = grid(tab);
        // After the first page and one load-more the page counter reads 3.
        assertEquals(3, tab.page);
        assertEquals("小猫学跳舞", title(grid, 0, R.id.small_video_item_title));
        assertEquals("街头小吃大合集", title(grid, 3, R.id.small_video_item_title));

        main.findViewById(R.id.main_ll_tab2).performClick();
        // the refresh (page 1) replaces the grid with the server's next videos; the load-more at its end (page 2) finds no more
        idleUntil(() -> tab.smallVideoList.size() == 2 && tab.page == 2 && !tab.loading);
        assertEquals("鹦鹉学说话", title(grid, 0, R.id.small_video_item_title));
        assertEquals("三分钟煎蛋卷", title(grid, 1, R.id.small_video_item_title));
    }

    @Test
    public void tappingAVideoOpensTheFullScreenPlayerAtIt() throws Exception {
        V2SmallVideoFragment tab = feed();
        SmallVideoDetailActivity detail = play(tab, 1);
        // The player receives the grid's list and opens at the tapped position, with that video's
        // text on the share row.
        assertEquals(tab.smallVideoList, detail.dataList);
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals("开心一刻", detail.shareTextView.getText().toString());
    }

    @Test
    public void swipingToTheNextVideoPlaysItPausesTheOneBeforeAndSharesIt() throws Exception {
        V2SmallVideoFragment tab = feed();
        SmallVideoDetailActivity detail = play(tab, 1);
        idleUntil(() -> detail.adapter.getVideoView(1) != null && detail.adapter.getVideoView(1).isPlaying());

        detail.viewPager.beginFakeDrag();
        // A fake drag of 60% of the pager's height upward, negative because content moves up,
        // carries the pager on to the next video.
        detail.viewPager.fakeDragBy(-detail.viewPager.getHeight() * 0.6f);
        detail.viewPager.endFakeDrag();
        idleUntil(() -> detail.adapter.getVideoView(2) != null && detail.adapter.getVideoView(2).isPlaying());
        assertEquals(2, detail.viewPager.getCurrentItem());
        assertEquals(BaseVideoView.STATE_PAUSED, detail.adapter.getVideoView(1).getState());
        assertEquals("厨房小白", detail.shareTextView.getText().toString());
        // The grid's current position follows the player, so returning to the grid lands on the
        // video last shown.
        assertEquals(2, tab.currentPosition);

        // the share button shares the video now on screen
        detail.shareLayout.performClick();
        pick("weixin");
        idleUntil(() -> wechat.size() == 1);
        String shown = tab.smallVideoList.get(2).getArt_id();
        // The shared link is the stub server's video page named by the on-screen video's art id.
        assertEquals(StubServer.url() + "video/" + shown + ".html", ((WXVideoObject) ((SendMessageToWX.Req) wechat.get(0)).message.mediaObject).videoUrl);
    }

    @Test
    public void aVideoWatchedToItsEndIsReportedAsRecClick() throws Exception {
        V2SmallVideoFragment tab = feed();
        String watched = tab.smallVideoList.get(2).getArt_id();
        // The server's rec_click count for the video before playing, so the wait below needs
        // exactly one new report.
        int before = VideoRoutes.count(watched, "rec_click").get();
        SmallVideoDetailActivity detail = play(tab, 2);
        idleUntil(() -> detail.adapter.getVideoView(2) != null && detail.adapter.getVideoView(2).isPlaying());
        // Idling 3100 ms runs past the 3000 ms length registered in feed, so the player reaches
        // completion and reports it.
        idle(3100);
        idleUntil(() -> VideoRoutes.count(watched, "rec_click").get() == before + 1);
    }

    @Test
    public void sharingAVideoSendsItsCardToAWeChatFriendOrToMoments() throws Exception {
        SmallVideoDetailActivity detail = play(feed(), 1);
        // Position 1 holds video 3002, so its weixin share count on the server must rise by one.
        int friends = VideoRoutes.count("3002", "weixin").get();
        detail.shareLayout.performClick();
        pick("weixin");
        idleUntil(() -> wechat.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("办公室的搞笑瞬间", req.message.title);
        assertEquals(StubServer.url() + "video/3002.html", ((WXVideoObject) req.message.mediaObject).videoUrl);
        assertEquals(friends + 1, VideoRoutes.count("3002", "weixin").get());

        detail.shareLayout.performClick();
        // Choosing "weixintmline" instead sends the same card to the timeline scene.
        pick("weixintmline");
        idleUntil(() -> wechat.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) wechat.get(1)).scene);
    }

    /** The Exo player: nothing in the app opens it, so it is built directly over the page the feed posted. */
    private ExoSmallVideoDetailHolder exoPage(int position) {
        // The Exo player is opened without an intent and shows the page left by the last play
        // call, so a play must come first.
        ExoSmallVideoDetailActivity exo = open(ExoSmallVideoDetailActivity.class, null);
        idle(200);
        return (ExoSmallVideoDetailHolder) exo.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the like the app stored locally for this user: "1" when liked, "0" when unliked, null
     * when nothing was stored.
     */
    private String storedLike(String id) {
        LikeRecord like = AppSession.getLikeDao().findLike(id, user);
        return like == null ? null : like.getState();
    }

    private void closeLast() {
        // Removes the last screen from the list as it is destroyed, so teardown does not destroy
        // it a second time.
        screens.remove(screens.size() - 1).pause().stop().destroy();
    }

    @Test
    public void likeAndUnlikeReachTheServerAndSurviveARestartOfTheScreen() throws Exception {
        V2SmallVideoFragment tab = feed();
        // Playing the first video leaves the page that exoPage's player opens on.
        play(tab, 0);
        String id = tab.smallVideoList.get(0).getArt_id();
        ExoSmallVideoDetailHolder page = exoPage(0);
        assertFalse(page.likeView.isLiked());
        page.likeView.performClick();
        // A like counts only when the server lists the user and the local record reads "1".
        // Reopening the player must then show it liked from that state.
        idleUntil(() -> VideoRoutes.likes(id).contains(user) && "1".equals(storedLike(id)));
        closeLast();
        page = exoPage(0);
        assertTrue(page.likeView.isLiked());

        page.likeView.performClick();
        // Unliking must remove the user on the server and store "0", after which a fresh player
        // shows it not liked.
        idleUntil(() -> !VideoRoutes.likes(id).contains(user) && "0".equals(storedLike(id)));
        closeLast();
        assertFalse(exoPage(0).likeView.isLiked());
    }

    @Test
    public void categorisedShortVideosShowEachCategoryAndOpenThePlayerWithIt() throws Exception {
        SmallVideoFragment types = tab(SmallVideoFragment.class);
        ViewPager pager = types.getView().findViewById(R.id.small_video_vp_content);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pager's adapter tags its fragments "android:switcher:" plus the pager id and the
        // position, which is how each category page is found.
        SmallVideoFragmentContent funny = (SmallVideoFragmentContent) types.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        idleUntil(() -> funny.mSmallVideoListData.size() == 4 && !funny.isLoading);

        // Moving to the second category makes its page load its own four videos.
        pager.setCurrentItem(1);
        SmallVideoFragmentContent food = (SmallVideoFragmentContent) types.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        idleUntil(() -> food.mSmallVideoListData.size() == 4 && !food.isLoading && grid(food).findViewHolderForAdapterPosition(1) != null);
        RecyclerView grid = grid(food);
        assertEquals("三分钟学会蛋炒饭", title(grid, 0, R.id.small_video_item_title));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(SmallVideoDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tap posts the category's page as a sticky event: type id "22", and a selected
        // position pointing at the tapped video.
        ArtVideoPage page = EventBus.getDefault().getStickyEvent(ArtVideoPage.class);
        assertEquals("22", page.getTypeId());
        assertEquals("街头小吃大合集", page.getList().get(page.getSelectPosition()).getArt_title());
    }

    @Test
    public void categorisedLongVideosListACategoryAndOpenTheVideoPage() throws Exception {
        VideoFragment types = tab(VideoFragment.class);
        ViewPager pager = types.getView().findViewById(R.id.video_vp_content);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        VideoFragmentContent funny = (VideoFragmentContent) types.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        // The long-video list counts as loaded once its two rows are laid out.
        idleUntil(() -> funny.getView() != null && ((RecyclerView) funny.getView().findViewById(R.id.video_content_recycler_view)).getChildCount() == 2);
        RecyclerView list = funny.getView().findViewById(R.id.video_content_recycler_view);
        assertEquals("相声精选：开心一刻", title(list, 0, R.id.video_big_title_text));

        // The more button opens a popup listing the categories. Tapping the second entry moves the
        // pager to position 1.
        types.getView().findViewById(R.id.video_image_art_type_more).performClick();
        RecyclerView more = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler_view_art_type_more);
        idleUntil(() -> more.findViewHolderForAdapterPosition(1) != null);
        more.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.art_type_more_text).performClick();
        assertEquals(1, pager.getCurrentItem());
        VideoFragmentContent food = (VideoFragmentContent) types.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        idleUntil(() -> food.getView() != null && ((RecyclerView) food.getView().findViewById(R.id.video_content_recycler_view)).getChildCount() == 2);
        RecyclerView foodList = food.getView().findViewById(R.id.video_content_recycler_view);
        assertEquals("大厨教你做红烧肉", title(foodList, 1, R.id.video_big_title_text));

        foodList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lorbetec.activity.web.WebDetailActivity", page.getComponent().getClassName());
        // A long video opens as a web page whose loadUrl is the stub server's page for video 3104.
        assertEquals(StubServer.url() + "video/3104.html", page.getStringExtra("loadUrl"));
    }

    @Test
    public void feedKeepsItsVideosWhenTheRequestFailsAndAsksNothingWhenSignedOut() throws Exception {
        V2SmallVideoFragment tab = feed();
        StubServer.stop();
        main.findViewById(R.id.main_ll_tab2).performClick();
        // With the server stopped, a retap ends loading with a toast that starts with "获取视频列表失败::"
        // and keeps all six videos.
        idleUntil(() -> !tab.loading && toast() != null && toast().startsWith("获取视频列表失败::"));
        assertEquals(6, tab.smallVideoList.size());

        StubServer.start();
        // Signed out, a retap asks the server nothing. It shows the network-error toast and leaves
        // loading false and the list unchanged.
        AppConfig.INSTANCE.saveUser("", "", 0);
        main.findViewById(R.id.main_ll_tab2).performClick();
        idleUntil(() -> "网络异常，请稍后重试".equals(toast()));
        assertFalse(tab.loading);
        assertEquals(6, tab.smallVideoList.size());
    }

    @Test
    public void shareFailuresAreToldAndTheExoPlayerSharesWithTheKeyItDecrypts() throws Exception {
        SmallVideoDetailActivity detail = play(feed(), 1);
        StubServer.stop();
        detail.shareLayout.performClick();
        pick("weixin");
        // A share with the server down toasts the request failure and sends nothing to WeChat.
        idleUntil(() -> toast() != null && toast().startsWith("请求分享数据失败:"));
        StubServer.start();
        // Asking for video "0" with the server back gets the server's no-such-video answer, which
        // is shown after "获取分享数据失败:".
        detail.requestShareInfo("0", "weixin");
        idleUntil(() -> "获取分享数据失败:没有这个视频: 0".equals(toast()));
        assertTrue(wechat.isEmpty());

        // The Exo player's moments button shares the video to the timeline with the title of video
        // 3002.
        exoPage(1).momentsCountView.performClick();
        idleUntil(() -> wechat.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("办公室的搞笑瞬间", req.message.title);
    }

    /** EventBus catches what a subscriber throws and posts it as this event. */
    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        // Only called while this object is registered with the default bus, which happens in the
        // scroll-event test alone.
        failedEvents.add(event);
    }

    @Test
    public void aCategoryRefreshAsksPageOneAndAFailedRefreshLeavesThePage() throws Exception {
        SmallVideoFragment types = tab(SmallVideoFragment.class);
        ViewPager pager = types.getView().findViewById(R.id.small_video_vp_content);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        SmallVideoFragmentContent funny = (SmallVideoFragmentContent) types.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        // A page above 1 means the category has already loaded more than its first page, so the
        // refresh below has to reset it.
        idleUntil(() -> funny.mSmallVideoListData.size() == 4 && funny.page > 1 && !funny.isLoading);
        ((SpringView) funny.getView().findViewById(R.id.small_video_content_spring_view)).callFresh();
        idleUntil(() -> !funny.isLoading);
        // A pull-to-refresh always asks for page 1 again.
        assertEquals(1, funny.page);

        VideoFragment videos = tab(VideoFragment.class);
        ViewPager vp = videos.getView().findViewById(R.id.video_vp_content);
        idleUntil(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
        VideoFragmentContent list = (VideoFragmentContent) videos.getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":0");
        // the two rows, then the load-more at their end (page 2) finds no more
        idleUntil(() -> list.getView() != null && ReflectionHelpers.<Object>getField(list, "page").equals(2) && ReflectionHelpers.<Object>getField(list, "loading").equals(false));
        StubServer.stop();
        try {
            ((SpringView) list.getView().findViewById(R.id.video_content_spring_view)).callFresh();
            idleUntil(() -> toast() != null && toast().startsWith("获取视频列表失败::"));
        } finally {
            StubServer.start();
        }
        // The failed refresh leaves page at 2 instead of resetting it to 1.
        assertEquals(2, ReflectionHelpers.<Object>getField(list, "page"));
    }

    @Test
    public void aScrollEventForAGridWhoseViewIsGoneChangesNothing() throws Exception {
        EventBus.getDefault().register(this);
        try {
            V2SmallVideoFragment feed = tab(V2SmallVideoFragment.class);
            // Detaching the grid destroys its view, and the position event posted next has to find
            // it gone.
            main.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
            EventBus.getDefault().post(new SmallVideoPositionEvent(1, ""));

            SmallVideoFragment types = tab(SmallVideoFragment.class);
            ViewPager pager = types.getView().findViewById(R.id.small_video_vp_content);
            idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            PagerAdapter pages = pager.getAdapter();
            // as the pager does with a page far from the one shown
            pages.startUpdate(pager);
            pages.destroyItem(pager, 0, types.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0"));
            pages.finishUpdate(pager);
            EventBus.getDefault().post(new SmallVideoPositionEvent(1, "21"));
            // Any subscriber that threw on either event would have been collected here, and the
            // message lists them.
            assertTrue(failedEvents.toString(), failedEvents.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void categoryTabsComeFromTheLastTitlesWhenTheRequestFailsAndElseSayWhy() throws Exception {
        // With no server and no titles stored yet, the short-video tab toasts the failure instead
        // of showing tabs.
        StubServer.stop();
        tab(SmallVideoFragment.class);
        idleUntil(() -> toast() != null && toast().startsWith("获取视频标题失败: "));
        StubServer.start();
        ViewPager first = tab(VideoFragment.class).getView().findViewById(R.id.video_vp_content);
        idleUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2);
        // Once a successful request has given two titles, stopping the server still yields two
        // category tabs, built from those titles.
        StubServer.stop();
        ViewPager again = tab(VideoFragment.class).getView().findViewById(R.id.video_vp_content);
        idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
    }
}
