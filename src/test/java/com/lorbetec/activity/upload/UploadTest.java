/*
 * Exercises the article upload screen against the stub server, reached the way the activity page
 * reaches it, through its bridge's toArticleUploadActivity. The tests cover importing a pasted
 * link, importing the article reached through the in-app search page, the "my uploads" tab with
 * its statuses and reload, recreation while on the second tab, and back navigation on the search
 * page. The stub stores uploads per user id in UploadRoutes.UPLOADS, which the tests read to check
 * what was sent and also seed to control what the list shows.
 */
package com.lorbetec.activity.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorbetec.R;
import com.lorbetec.WebPage;
import com.lorbetec.activity.upload.fragment.ArticleUploadFragment;
import com.lorbetec.activity.upload.fragment.MyUploadFragment;
import com.lorbetec.activity.web.DoWebViewActivity;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.State;
import stubserver.StubServer;
import stubserver.UploadRoutes;

/** The upload screen, opened from the activity page's bridge, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** The activity page (opened from the activity hall) calls toArticleUploadActivity. */
    private static ArticleUploadActivity uploadScreen() {
        // WebPage builds the intent that the quest page's bridge would start for openDoWebActivity
        // with the luckTurn page URL; the page opened from it is the one that offers the upload
        // entry.
        Intent open = WebPage.fromQuestPage(mobile -> mobile.openDoWebActivity(StubServer.url() + "h5/luckTurn.action"));
        DoWebViewActivity page = Robolectric.buildActivity(DoWebViewActivity.class, open).setup().get();
        WebPage.bridge(page.findViewById(R.id.do_web_detail)).toArticleUploadActivity();
        ArticleUploadActivity screen = Robolectric.buildActivity(ArticleUploadActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // One idle runs the posted fragment transaction, so showFragment is set before the screen
        // is used.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void toastIs(String text) throws InterruptedException {
        WebPage.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<Map<String, Object>> uploads(State.User user) {
        // A user who never uploaded has no entry, so an empty list stands in for one and size
        // checks work.
        return UploadRoutes.UPLOADS.getOrDefault(user.id, List.of());
    }

    @Test
    public void importByLinkEmptyFieldKeepsTheButtonOffRefusalShowsTheServersMessage() throws Exception {
        State.User user = WebPage.signIn("upload-link");
        ArticleUploadActivity screen = uploadScreen();
        ArticleUploadFragment tab = (ArticleUploadFragment) screen.showFragment;
        assertFalse(tab.mUploadButton.isEnabled());

        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "https://mp.weixin.qq.com/s/j51 "));
        tab.mTopTextView.performClick();
        assertTrue(tab.mUploadButton.isEnabled());
        tab.mUploadButton.performClick();
        // The button stays disabled while the request is out, so a second tap cannot send it
        // twice.
        assertFalse(tab.mUploadButton.isEnabled());
        toastIs("上传成功");
        assertEquals(1, uploads(user).size());
        assertEquals("https://mp.weixin.qq.com/s/j51", uploads(user).get(0).get("url"));

        // An invalid link still reaches the stub; its refusal message is shown, the button is
        // enabled again and no upload is stored.
        tab.mEditTextView.setText("not a link");
        tab.mUploadButton.performClick();
        toastIs("文章链接格式不正确");
        assertTrue(tab.mUploadButton.isEnabled());
        assertEquals(1, uploads(user).size());
    }

    @Test
    public void theArticleTheUserLandsOnFromTheSearchPageIsUploadedWithItsTitle() throws Exception {
        State.User user = WebPage.signIn("upload-search");
        ArticleUploadActivity screen = uploadScreen();
        ((ArticleUploadFragment) screen.showFragment).mSearchButton.performClick();
        DoUploadDetailActivity search = Robolectric.buildActivity(DoUploadDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = search.mWebView;
        assertEquals("https://weixin.sogou.com/", WebPage.shadow(web).getLastLoadedUrl());

        WebPage.follow(web, "https://weixin.sogou.com/weixin?type=2&query=j52");
        // the page's script answers the title scrape
        WebPage.shadow(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"读书的方法\"");
        // On the search results page the upload button stays hidden; it shows only after following
        // the redirect link onto an article URL.
        assertEquals(View.GONE, search.mUploadBtn.getVisibility());
        WebPage.follow(web, "https://weixin.sogou.com/link?url=j52");
        WebPage.follow(web, "https://mp.weixin.qq.com/s/j52");
        assertEquals(View.VISIBLE, search.mUploadBtn.getVisibility());
        search.mUploadBtn.performClick();
        toastIs("上传成功");
        assertEquals(Map.of("url", "https://mp.weixin.qq.com/s/j52", "title", "读书的方法", "stt", "审核通过"), uploads(user).get(0));
    }

    @Test
    public void myUploadsShowTheirStatusAPassedOneOpensAndTheListReloadsWhenShownAgain() throws Exception {
        State.User user = WebPage.signIn("upload-mine");
        List<Map<String, Object>> mine = new ArrayList<>(List.of(
                Map.of("url", "https://mp.weixin.qq.com/s/a", "title", "a", "stt", "审核通过"),
                Map.of("url", "https://example.com/b", "title", "b", "stt", "审核中")));
        // A mutable list is given to the stub so the test can add an entry later and the stub will
        // serve it on the next fetch.
        UploadRoutes.UPLOADS.put(user.id, mine);
        ArticleUploadActivity screen = uploadScreen();
        screen.type2Layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyUploadFragment tab = (MyUploadFragment) screen.showFragment;
        RecyclerView list = tab.mRecyclerView;
        WebPage.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("审核中", ((TextView) list.getChildAt(1).findViewById(R.id.my_upload_item_status)).getText().toString());
        // An upload that has not passed review shows its status in a toast instead of opening.
        list.getChildAt(1).performClick();
        toastIs("您上传的文章:审核中");
        // A passed upload opens DoWebViewActivity with its own URL as loadUrl.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://mp.weixin.qq.com/s/a", open.getStringExtra("loadUrl"));

        mine.add(0, Map.of("url", "https://example.com/c", "title", "c", "stt", "审核中"));
        // Switching to the first tab and back makes the second tab fetch again, so the entry added
        // above appears as a third row.
        screen.type1Layout.performClick();
        screen.type2Layout.performClick();
        WebPage.idleUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void noUploadsYetSaysSoAndTheListStaysEmpty() throws Exception {
        WebPage.signIn("upload-none");
        ArticleUploadActivity screen = uploadScreen();
        screen.type2Layout.performClick();
        // An empty reply shows this toast and binds no rows.
        toastIs("还没有上传过文章");
        assertEquals(0, ((MyUploadFragment) screen.showFragment).mAdapter.getItemCount());
    }

    @Test
    public void recreatedOnTheSecondTabItShowsTheFirstTabsPageAlone() {
        WebPage.signIn("upload-recreate");
        // Built with no intent, since the first-tab and second-tab switching under test needs no
        // page to have opened it.
        ActivityController<ArticleUploadActivity> controller = Robolectric.buildActivity(ArticleUploadActivity.class).setup();
        controller.get().type2Layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager restores both tabs on recreate; the screen must hide the restored
        // second tab and show the first.
        ArticleUploadActivity again = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(MyUploadFragment.class.getName()).isHidden());
        assertTrue(again.showFragment instanceof ArticleUploadFragment);
        assertFalse(again.showFragment.isHidden());
    }

    @Test
    public void searchPageBackStepsThroughTheWebHistoryFirst() {
        WebPage.signIn("upload-back");
        ArticleUploadActivity screen = uploadScreen();
        ((ArticleUploadFragment) screen.showFragment).mSearchButton.performClick();
        DoUploadDetailActivity search = Robolectric.buildActivity(DoUploadDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        WebPage.follow(search.mWebView, "https://weixin.sogou.com/weixin?type=2&query=back");
        WebPage.follow(search.mWebView, "https://mp.weixin.qq.com/s/back");
        // With web history behind it, back is consumed by one goBack on the WebView and the
        // activity stays open.
        assertTrue(search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, WebPage.shadow(search.mWebView).getGoBackInvocations());
        assertFalse(search.isFinishing());
    }
}
