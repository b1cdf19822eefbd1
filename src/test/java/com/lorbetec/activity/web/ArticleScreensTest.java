/*
 * Exercises WebDetailActivity opened with a loadUrl intent, after ArticleKit.start() has signed in
 * a fresh user. The tests act as the page would: they call the WebView's client callbacks
 * directly, and they call the JsBridge registered as "mobile" from a separate thread. They then
 * check the toolbar, overlays, toasts, started intents and the WeChat requests recorded in WX.
 * Most steps wait with idleUntil, because favourites, rewards, shares and comments all go through
 * the stub server asynchronously.
 */
package com.lorbetec.activity.web;

import static com.lorbetec.activity.web.ArticleKit.WX;
import static com.lorbetec.activity.web.ArticleKit.fromPage;
import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static com.lorbetec.activity.web.ArticleKit.pick;
import static com.lorbetec.activity.web.ArticleKit.sys;
import static com.lorbetec.activity.web.ArticleKit.text;
import static com.lorbetec.activity.web.ArticleKit.toast;
import static com.lorbetec.activity.web.ArticleKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.core.common.JsBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbetec.R;
import com.lorbetec.activity.collect.CollectActivity;
import com.lorbetec.activity.comment.CommentActivity;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.BottomMenuDataResponse.DatasBean.GuideBean;
import com.lorbetec.widget.NewUserTaskRewardDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** The article screen, opened with the intent Navigator.openArt makes from a feed row. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /**
     * Used later to build the commenter name that the reply hint must show.
     */
    private String user;

    @Before
    public void setUp() {
        user = ArticleKit.start();
    }

    private static String url(String id) {
        // For id 1001 this gives StubServer.url() +
        // "art/1001.html?articleID=1001&requestID=r1001&artClassify=0&sqq=1&sw=x&swt=y". A later
        // test looks for "articleID=1005" in a reopened URL.
        return StubServer.url() + "art/" + id + ".html?articleID=" + id + "&requestID=r" + id + "&artClassify=0&sqq=1&sw=x&swt=y";
    }

    private static ActivityController<WebDetailActivity> article(String id) {
        // setup() takes the activity through create, start and resume, so the page has already
        // been asked to load when this returns.
        return Robolectric.buildActivity(WebDetailActivity.class,
                new Intent(ArticleKit.APP, WebDetailActivity.class).putExtra("loadUrl", url(id)).putExtra("isPush", 0)).setup();
    }

    private static JsBridge page(WebDetailActivity a) {
        // Reads back the bridge object the activity registered on the system WebView under the
        // name "mobile".
        return (JsBridge) web(a.webView).getJavascriptInterface("mobile");
    }

    /** The page's initAndroidShareParmFunc: hands the bridge the article's share data for the target. */
    private static void pageShares(WebDetailActivity a, String id, String target) throws InterruptedException {
        String share = StubServer.url() + "share/" + id + ".html";
        // Sends JSON with both url and wxurl. wxurl is share + "?to=pyq", and the assertions show
        // that both the timeline request and the chooser text use wxurl.
        fromPage(() -> page(a).shareArtVideoUrlParams("{\"title\":\"t" + id + "\",\"text\":\"d\",\"image\":\"" + StubServer.url()
                + "img/a" + id + "_0.png\",\"url\":\"" + share + "\",\"wxurl\":\"" + share + "?to=pyq\",\"shareTarget\":\"" + target + "\",\"shareSrc\":\"art\"}"));
    }

    @Test
    public void pageLoadsWithTheBridgeAndTheReadingRewardShowsWhenThePageReportsIt() throws Exception {
        WebDetailActivity a = article("1001").get();
        assertEquals(url("1001"), web(a.webView).getLastLoadedUrl());
        // Calls the chrome client as the WebView would; the title must reach the toolbar text.
        web(a.webView).getWebChromeClient().onReceivedTitle(sys(a.webView), "春季出游指南");
        assertEquals("春季出游指南", text(a.getWindow().getDecorView(), R.id.tool_bar_normal_text));

        JsBridge bridge = page(a);
        // Asks the stub server for the read reward with the bridge's openid. The reply's "datas"
        // string is then handed back to the bridge, as the page's script would do.
        URL read = new URL(StubServer.url() + "h5/read?art=1001&openid=" + bridge.getUserOpenID());
        JsonObject reply = JsonParser.parseString(new String(read.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        fromPage(() -> bridge.showRewardColorDialog(reply.get("datas").getAsString()));
        // The reward notice is added as a view over the window, so the test waits until the top
        // decor child is a TextView.
        idleUntil(() -> ArticleKit.top(a) instanceof TextView);
        assertEquals("阅读奖励 +10 金币", ((TextView) ArticleKit.top(a)).getText().toString());
    }

    @Test
    public void loadErrorShowsTheRetryLayoutAndATapReloads() {
        WebDetailActivity a = article("1002").get();
        // Reports a load failure with error code -2 for the page's own URL.
        web(a.webView).getWebViewClient().onReceivedError(sys(a.webView), -2, "net::ERR_FAILED", url("1002"));
        assertEquals(View.VISIBLE, a.netDisLayout.getVisibility());
        a.netDisLayout.performClick();
        assertEquals(View.GONE, a.netDisLayout.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        // Exactly one reload proves that a tap on the retry layout reloads the page without
        // loading it a second time another way.
        assertEquals(1, web(a.webView).getReloadInvocations());
    }

    @Test
    public void favouriteShowsInMyFavouritesOpensFromThereAndIsGoneAfterUnfavouring() throws Exception {
        WebDetailActivity a = article("1005").get();
        TextView menu = a.findViewById(R.id.tool_bar_normal_menu);
        menu.performClick();
        // Favouriting goes through the server, so the flag flips only after the reply is handled.
        idleUntil(() -> a.isCollected);
        assertEquals("已收藏", menu.getText().toString());
        assertEquals("收藏成功", toast());

        CollectActivity list = Robolectric.buildActivity(CollectActivity.class).setup().get();
        idleUntil(() -> list.mArtListData.size() == 1);
        RecyclerView rows = list.findViewById(R.id.collect_list_view);
        // The RecyclerView creates row views only during layout; without this call the view holder
        // for position 0 would be null.
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("loadUrl").contains("articleID=1005"));

        menu.performClick();
        idleUntil(() -> !a.isCollected);
        assertEquals("收藏", menu.getText().toString());
        // A second article is favourited so that the new list, which must hold exactly one row,
        // shows 1002. That proves 1005 was removed.
        WebDetailActivity other = article("1002").get();
        other.findViewById(R.id.tool_bar_normal_menu).performClick();
        idleUntil(() -> other.isCollected);
        CollectActivity after = Robolectric.buildActivity(CollectActivity.class).setup().get();
        idleUntil(() -> after.mArtListData.size() == 1);
        assertEquals("1002", ((ArtVideoListResponse.DatasBean) after.mArtListData.get(0)).getArt_id());
    }

    @Test
    public void shareButtonsAskThePageAndTheServersPackageSendsToWeChatOrTheChooser() throws Exception {
        WebDetailActivity a = article("1002").get();
        a.findViewById(R.id.ll_article_share_pyq).performClick();
        // The share button doesn't share by itself: it asks the page for share data by loading
        // this javascript: URL with the target name.
        assertEquals("javascript:initAndroidShareParmFunc('weixintmline','0')", web(a.webView).getLastLoadedUrl());
        pageShares(a, "1002", "weixintmline");
        idleUntil(() -> WX.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WX.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("t1002", req.message.title);
        assertEquals(StubServer.url() + "share/1002.html?to=pyq", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail comes from the image URL served by the stub server, so a non-null value
        // shows that the image was fetched.
        assertNotNull(req.message.thumbData);

        a.showShareDialog();
        // The target is picked first and the page's reply comes after, the same order the button
        // path uses.
        pick("system");
        pageShares(a, "1002", "system");
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(StubServer.url() + "share/1002.html?to=pyq", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void guideLeadsToAWeChatShareAndTheRedPacketOnceASecondClaimShowsTheServersMessage() throws Exception {
        // A bare activity hosts the new-user dialog; only the dialog's OK click matters to the
        // article screen opened next.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GuideBean guide = new GuideBean();
        guide.sign = new GuideBean.SignBean();
        // The part before '|' becomes the guide head with its slashes removed, as the assertion on
        // the head text shows.
        guide.sign.text = "分享一篇文章即可领取/新人红包/！|分享后回到本页自动领取";
        NewUserTaskRewardDialog offer = new NewUserTaskRewardDialog(main, main, guide);
        offer.show();
        offer.findViewById(R.id.widget_dialog_ok).performClick();

        ActivityController<WebDetailActivity> screen = article("1006");
        WebDetailActivity a = screen.get();
        // The guide layer appears only once the page reports that it has finished loading.
        web(a.webView).getWebViewClient().onPageFinished(sys(a.webView), url("1006"));
        View guideLayer = ArticleKit.top(a);
        assertEquals("分享一篇文章即可领取新人红包！", text(guideLayer, R.id.guide_head_text));
        guideLayer.findViewById(R.id.ll_article_share_wx).performClick();
        assertEquals("javascript:initAndroidShareParmFunc('weixin','0')", web(a.webView).getLastLoadedUrl());
        pageShares(a, "1006", "weixin");
        idleUntil(() -> WX.size() == 1);

        // Clears earlier starts so the next check sees only what the return to the screen
        // launches.
        shadowOf(a).clearNextStartedActivities();
        // Stands in for coming back from WeChat. The first return launches a screen with btnId
        // "2", and the second gets the server's already-claimed message as a toast.
        screen.pause().resume();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("btnId"));
        screen.pause().resume();
        idleUntil(() -> "分享失败:新人红包已经领取过了".equals(toast()));
    }

    /** The guide's head drops its slashes; the part between the first and the last one is yellow. */
    @Test
    public void guideHeadsWithOneOrThreeSlashesShowTheirTextAndHighlightBetweenTheOuterSlashes() throws Exception {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With one slash the first and last slash are the same, so the highlight is empty. With
        // "分享/一篇/文章/领取红包！" the text between the first and last slash is "一篇文章".
        String[][] cases = {{"分享一篇文章/领取红包！", ""}, {"分享/一篇/文章/领取红包！", "一篇文章"}};
        for (String[] c : cases) {
            GuideBean guide = new GuideBean();
            guide.sign = new GuideBean.SignBean();
            guide.sign.text = c[0] + "|分享后回到本页自动领取";
            NewUserTaskRewardDialog offer = new NewUserTaskRewardDialog(main, main, guide);
            offer.show();
            offer.findViewById(R.id.widget_dialog_ok).performClick();
            WebDetailActivity a = article("1006").get();
            web(a.webView).getWebViewClient().onPageFinished(sys(a.webView), url("1006"));
            Spanned head = (Spanned) ((TextView) ArticleKit.top(a).findViewById(R.id.guide_head_text)).getText();
            assertEquals(c[0].replace("/", ""), head.toString());
            // Taking index 0 needs a span even in the one-slash case, so a zero-length span must
            // still be set.
            ForegroundColorSpan yellow = head.getSpans(0, head.length(), ForegroundColorSpan.class)[0];
            assertEquals(c[1], head.subSequence(head.getSpanStart(yellow), head.getSpanEnd(yellow)).toString());
        }
    }

    @Test
    public void pageLinksOpenTheCommentListAndTheReplyInputWhoseReplyIsPosted() throws Exception {
        WebDetailActivity a = article("2001").get();
        fromPage(() -> page(a).toOpenCommentListLayout("2001"));
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2001", list.getStringExtra("articalId"));
        // Posts through a comment screen that is only created, and keeps the new comment's pid so
        // the page can reply to it.
        int pid = ArticleKit.post("2001", "第一条评论").commentList.get(0).getPid();

        fromPage(() -> page(a).toOpenCommentTwoDialog(String.valueOf(pid), "读者" + user));
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("commentDialog") != null);
        View input = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("commentDialog")).getView();
        // The reply input's hint is "回复: " followed by the name the page passed.
        assertEquals("回复: 读者" + user, ((EditText) input.findViewById(R.id.widget_comment_input)).getHint().toString());
        ((EditText) input.findViewById(R.id.widget_comment_input)).setText("回复一下");
        input.findViewById(R.id.widget_comment_send).performClick();
        // After a reply is sent the article reloads its page once, which is what the test waits
        // for.
        idleUntil(() -> web(a.webView).getReloadInvocations() == 1);
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, list).setup().get();
        idleUntil(() -> again.commentList.size() == 1);
        // Reopening the list with the same intent shows the one comment, whose count now includes
        // the reply.
        assertEquals(1, again.commentList.get(0).getCommentCount());
    }
}
