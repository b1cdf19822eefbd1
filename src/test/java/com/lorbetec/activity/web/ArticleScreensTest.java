package com.lorbetec.activity.web;

import static com.lorbetec.activity.web.ArticleKit.WX;
import static com.lorbetec.activity.web.ArticleKit.fromPage;
import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static com.lorbetec.activity.web.ArticleKit.pick;
import static com.lorbetec.activity.web.ArticleKit.toast;
import static com.lorbetec.activity.web.ArticleKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/** J37-J42: the article screen, opened with the intent Navigator.openArt makes from a feed row. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    private String user;

    @Before
    public void setUp() {
        user = ArticleKit.start();
    }

    static String articleUrl(String id) {
        return StubServer.url() + "art/" + id + ".html?articleID=" + id + "&requestID=r" + id
                + "&readprice=x&artClassify=0&sqq=1&sw=%E5%88%86%E4%BA%AB%E5%88%B0%E5%BE%AE%E4%BF%A1&swt=y";
    }

    private static ActivityController<WebDetailActivity> article(String id) {
        return Robolectric.buildActivity(WebDetailActivity.class,
                new Intent(ArticleKit.APP, WebDetailActivity.class).putExtra("loadUrl", articleUrl(id)).putExtra("isPush", 0)).setup();
    }

    private static JsBridge page(WebDetailActivity a) {
        return (JsBridge) web(a.webView).getJavascriptInterface("mobile");
    }

    /** What the article page's initAndroidShareParmFunc hands the bridge. */
    private static String shareJson(String id, String target) {
        String share = StubServer.url() + "share/" + id + ".html";
        return "{\"title\":\"t" + id + "\",\"text\":\"d" + id + "\",\"image\":\"" + StubServer.url() + "img/a" + id + "_0.png\",\"url\":\""
                + share + "\",\"wxurl\":\"" + share + "?to=pyq\",\"shareTarget\":\"" + target + "\",\"shareSrc\":\"art\"}";
    }

    @Test
    public void j37PageLoadsWithTheBridgeAndTheReadingRewardShowsWhenThePageReportsIt() throws Exception {
        WebDetailActivity a = article("1001").get();
        assertEquals(articleUrl("1001"), web(a.webView).getLastLoadedUrl());
        assertEquals("分享到微信", ((TextView) a.findViewById(R.id.web_detail_share_tips_text)).getText().toString());
        web(a.webView).getWebChromeClient().onReceivedTitle((android.webkit.WebView) a.webView.getView(), "春季出游指南");
        assertEquals("春季出游指南", ((TextView) a.findViewById(R.id.tool_bar_normal_text)).getText().toString());

        JsBridge bridge = page(a);
        String read = new String(new URL(StubServer.url() + "h5/read?art=1001&openid=" + bridge.getUserOpenID()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply = JsonParser.parseString(read).getAsJsonObject();
        assertEquals("ok", reply.get("ret").getAsString());
        fromPage(() -> bridge.showRewardColorDialog(reply.get("datas").getAsString()));
        idleUntil(() -> ArticleKit.decorTop(a) instanceof TextView);
        assertEquals("阅读奖励 +10 金币", ((TextView) ArticleKit.decorTop(a)).getText().toString());
    }

    @Test
    public void j38LoadErrorShowsTheRetryLayoutAndATapReloads() {
        WebDetailActivity a = article("1002").get();
        web(a.webView).getWebViewClient().onReceivedError((android.webkit.WebView) a.webView.getView(), -2, "net::ERR_FAILED", articleUrl("1002"));
        assertEquals(View.VISIBLE, a.netDisLayout.getVisibility());
        assertEquals(View.GONE, a.webView.getVisibility());
        assertEquals("精彩文章", ((TextView) a.findViewById(R.id.tool_bar_normal_text)).getText().toString());
        a.netDisLayout.performClick();
        assertEquals(View.GONE, a.netDisLayout.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(1, web(a.webView).getReloadInvocations());
    }

    @Test
    public void j39FavouriteShowsInMyFavouritesOpensFromThereAndIsGoneAfterUnfavouring() throws Exception {
        WebDetailActivity a = article("1005").get();
        TextView menu = a.findViewById(R.id.tool_bar_normal_menu);
        menu.performClick();
        idleUntil(() -> a.isCollected);
        assertEquals("已收藏", menu.getText().toString());
        assertEquals("收藏成功", toast());

        CollectActivity list = Robolectric.buildActivity(CollectActivity.class).setup().get();
        idleUntil(() -> list.mArtListData.size() == 1);
        RecyclerView rows = list.findViewById(R.id.collect_list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        shadowOf(list).clearNextStartedActivities();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("loadUrl").contains("articleID=1005"));

        menu.performClick();
        idleUntil(() -> !a.isCollected);
        assertEquals("收藏", menu.getText().toString());
        WebDetailActivity other = article("1002").get();
        other.findViewById(R.id.tool_bar_normal_menu).performClick();
        idleUntil(() -> other.isCollected);
        CollectActivity after = Robolectric.buildActivity(CollectActivity.class).setup().get();
        idleUntil(() -> after.mArtListData.size() == 1);
        assertEquals("1002", ((ArtVideoListResponse.DatasBean) after.mArtListData.get(0)).getArt_id());
    }

    @Test
    public void j40ShareButtonsAskThePageAndTheShareToWeChatOrTheChooserFollowsTheServersPackage() throws Exception {
        WebDetailActivity a = article("1002").get();
        a.findViewById(R.id.ll_article_share_pyq).performClick();
        assertEquals("javascript:initAndroidShareParmFunc('weixintmline','0')", web(a.webView).getLastLoadedUrl());
        fromPage(() -> page(a).shareArtVideoUrlParams(shareJson("1002", "weixintmline")));
        idleUntil(() -> WX.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WX.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("t1002", req.message.title);
        assertEquals("d1002", req.message.description);
        assertEquals(StubServer.url() + "share/1002.html?to=pyq", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);

        a.showShareDialog();
        pick("system");
        assertEquals("javascript:initAndroidShareParmFunc('system','0')", web(a.webView).getLastLoadedUrl());
        fromPage(() -> page(a).shareArtVideoUrlParams(shareJson("1002", "system")));
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StubServer.url() + "share/1002.html?to=pyq", send.getStringExtra(Intent.EXTRA_TEXT));

        a.showShareDialog();
        pick("copylink");
        fromPage(() -> page(a).shareArtVideoUrlParams(shareJson("1002", "copylink")));
        idleUntil(() -> "复制链接成功!".equals(toast()));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StubServer.url() + "share/1002.html?to=pyq", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, WX.size());
    }

    @Test
    public void j41GuideLeadsToAWeChatShareAndTheRedPacketOnceASecondClaimShowsTheServersMessage() throws Exception {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GuideBean guide = new GuideBean();
        guide.sign = new GuideBean.SignBean();
        guide.sign.text = "分享一篇文章即可领取/新人红包/！|分享后回到本页自动领取";
        NewUserTaskRewardDialog offer = new NewUserTaskRewardDialog(main, main, guide);
        offer.show();
        offer.findViewById(R.id.widget_dialog_ok).performClick();

        ActivityController<WebDetailActivity> screen = article("1006");
        WebDetailActivity a = screen.get();
        web(a.webView).getWebViewClient().onPageFinished((android.webkit.WebView) a.webView.getView(), articleUrl("1006"));
        ViewGroup layer = (ViewGroup) ArticleKit.decorTop(a);
        assertEquals("分享一篇文章即可领取新人红包！", ((TextView) layer.findViewById(R.id.guide_head_text)).getText().toString());
        assertEquals("分享后回到本页自动领取", ((TextView) layer.findViewById(R.id.guide_sub_text)).getText().toString());
        layer.findViewById(R.id.ll_article_share_wx).performClick();
        assertEquals("javascript:initAndroidShareParmFunc('weixin','0')", web(a.webView).getLastLoadedUrl());
        fromPage(() -> page(a).shareArtVideoUrlParams(shareJson("1006", "weixin")));
        idleUntil(() -> WX.size() == 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WX.get(0)).scene);

        shadowOf(a).clearNextStartedActivities();
        screen.pause().resume();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals("2", home.getStringExtra("btnId"));
        assertNull(com.lorbetec.base.MyApplication.Companion.getNewUserTaskWebDetailGuideText());

        screen.pause().resume();
        idleUntil(() -> ("分享失败:新人红包已经领取过了").equals(toast()));
    }

    @Test
    public void j42PageLinksOpenTheCommentListAndTheReplyInputWhoseReplyIsPosted() throws Exception {
        WebDetailActivity a = article("2001").get();
        fromPage(() -> page(a).toOpenCommentListLayout("2001"));
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2001", list.getStringExtra("articalId"));

        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, list).setup().get();
        comments.addComment(1, "第一条评论");
        idleUntil(() -> comments.commentList.size() == 1);
        int pid = comments.commentList.get(0).getPid();

        fromPage(() -> page(a).toOpenCommentTwoDialog(String.valueOf(pid), "读者" + user));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("commentDialog");
        EditText text = input.getView().findViewById(R.id.widget_comment_input);
        assertEquals("回复: 读者" + user, text.getHint().toString());
        text.setText("回复一下");
        input.getView().findViewById(R.id.widget_comment_send).performClick();
        idleUntil(() -> web(a.webView).getReloadInvocations() == 1);

        ActivityController<CommentActivity> again = Robolectric.buildActivity(CommentActivity.class, list).setup();
        idleUntil(() -> again.get().commentList.size() == 1);
        assertEquals(1, again.get().commentList.get(0).getCommentCount());
    }
}
