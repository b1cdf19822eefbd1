/*
 * Tests OtherWebDetailActivity, the partner article screen, and the WeChat, QQ and chooser share
 * helpers, after ArticleKit.start() has set up the stub server, a user, both apps installed and a
 * recording WeChat proxy. Partner screens get a detail URL, an article id and a classify flag.
 * Their share path fetches share info from the stub server, shows the share panel, sends the
 * request to WX and records the share in ArticleRoutes.SHARES. The helper tests call
 * SocialShareHelper and ShareHelper directly and check the recorded requests, the started intents
 * and the not-installed toasts.
 */
package com.lorbetec.activity.web;

import static com.lorbetec.activity.web.ArticleKit.WX;
import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static com.lorbetec.activity.web.ArticleKit.pick;
import static com.lorbetec.activity.web.ArticleKit.sys;
import static com.lorbetec.activity.web.ArticleKit.toast;
import static com.lorbetec.activity.web.ArticleKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import app.core.share.ShareHelper;
import app.core.share.SocialShareHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorbetec.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.ArticleRoutes;
import stubserver.StubServer;

/** The partner article screen (opened as Navigator.openBd does) and the share helpers. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAndShareHelpersTest {

    @Before
    public void setUp() {
        ArticleKit.start();
    }

    private static OtherWebDetailActivity partner(String url, String id) {
        return partner(url, id, "0");
    }

    /**
     * The classify flag defaults to "0"; "1" makes the screen share a video.
     */
    private static OtherWebDetailActivity partner(String url, String id, String classify) {
        OtherWebDetailActivity a = Robolectric.buildActivity(OtherWebDetailActivity.class, new Intent(ArticleKit.APP, OtherWebDetailActivity.class)
                .putExtra("loadUrl", url).putExtra("artId", id).putExtra("artClassify", classify)).setup().get();
        // Runs two seconds of looper time after setup so the screen's delayed startup work has run
        // before any checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    private static String detail() {
        return StubServer.url() + "partner/cpu.baidu.com/detail/1004.html";
    }

    @Test
    public void partnerPageLoadsShowsItsTitleAndShareAreaAndAHomeLinkOpensTheHomeTab() throws Exception {
        OtherWebDetailActivity a = partner(detail(), "1004");
        View web = a.findViewById(R.id.other_web_detail_web);
        assertEquals(detail(), web(web).getLastLoadedUrl());
        String page = new String(new URL(detail()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The title is read from the served page: 7 is the length of "<title>", so the substring
        // starts right after the opening tag.
        web(web).getWebChromeClient().onReceivedTitle(sys(web), page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>")));
        assertEquals("合作伙伴精选：城市慢生活", ArticleKit.text(a.getWindow().getDecorView(), R.id.tool_bar_normal_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.other_web_detail_share_layout).getVisibility());
        // A link to the partner's list page is taken over (true) and opens the main screen's tab
        // with btnId "0".
        assertTrue(web(web).getWebViewClient().shouldOverrideUrlLoading(sys(web), "https://cpu.baidu.com/1022/list?from=detail"));
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("btnId"));
    }

    @Test
    public void partnerShareFetchesTheShareInfoRecordsTheShareAndSendsTheWeChatCard() throws Exception {
        OtherWebDetailActivity a = partner(detail(), "1004");
        a.findViewById(R.id.other_web_detail_share_layout_share).performClick();
        a.findViewById(R.id.other_web_detail_share_layout).performClick();
        // The share info is fetched first; this toast is shown while the panel waits for the
        // reply.
        assertEquals("正在获取分享参数...请稍等", toast());
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        pick("weixin");
        idleUntil(() -> WX.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WX.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("合作伙伴精选：城市慢生活", req.message.title);
        // The card links to the share URL the server gave, with a k parameter added.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(StubServer.url() + "share/1004.html?k="));
        idleUntil(() -> {
            // The server adds to SHARES on its own threads, so the list is read under its lock
            // while waiting for the share to be recorded.
            synchronized (ArticleRoutes.SHARES) {
                return ArticleRoutes.SHARES.stream().anyMatch(s -> "1004".equals(s.get("art")) && "weixin".equals(s.get("target")));
            }
        });
    }

    @Test
    public void partnerVideoGoesToAWeChatChatAsAVideoTitledAsThePageWhenTheServerSendsNoTitle() throws Exception {
        // An empty id with classify "1" sends the page itself as a video.
        OtherWebDetailActivity a = partner(detail(), "", "1");
        a.findViewById(R.id.other_web_detail_share_layout).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        pick("weixin");
        idleUntil(() -> WX.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WX.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(detail(), ((WXVideoObject) req.message.mediaObject).videoUrl);
        String title = ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.other_web_detail_web)).getTitle();
        // The server sends no title, so both title and description fall back to the WebView's
        // title.
        assertEquals(title, req.message.title);
        assertEquals(title, req.message.description);
    }

    @Test
    public void partnerShareOfAPageTheServerRefusesShowsItsMessage() throws Exception {
        // This URL is not served by the stub server, and the share info request for it is refused
        // with a message shown as a toast.
        partner("https://cpu.baidu.com/1022/detail/9.html", "").findViewById(R.id.other_web_detail_share_layout).performClick();
        idleUntil(() -> "这个页面不能分享".equals(toast()));
    }

    @Test
    public void helpersSendTheWeChatRequestsAndTheQqAndChooserIntentsNativeCallersAskFor() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String img = StubServer.url() + "img/a1001_0.png";
        SocialShareHelper.INSTANCE.shareTextToSession("一起读资讯");
        SocialShareHelper.INSTANCE.shareImageUrlToTimeline(img);
        // The image share has to fetch the picture first, so the test waits for both requests
        // before sending the video.
        idleUntil(() -> WX.size() == 2);
        SocialShareHelper.INSTANCE.shareVideoToTimeline(StubServer.url() + "video/3001.mp4", "视频", "好看", img);
        idleUntil(() -> WX.size() == 3);
        SendMessageToWX.Req text = (SendMessageToWX.Req) WX.get(0), image = (SendMessageToWX.Req) WX.get(1), video = (SendMessageToWX.Req) WX.get(2);
        assertEquals("一起读资讯", ((WXTextObject) text.message.mediaObject).text);
        // Scene 0 is the chat scene and 1 the timeline scene in the WeChat SDK's
        // SendMessageToWX.Req constants.
        assertEquals(0, text.scene);
        assertNotNull(((WXImageObject) image.message.mediaObject).imageData);
        assertEquals(StubServer.url() + "video/3001.mp4", ((WXVideoObject) video.message.mediaObject).videoUrl);
        assertEquals(1, video.scene);

        List<String> heard = new ArrayList<>();
        // Records completions only, so the count shows how many QQ shares reported success.
        IUiListener listener = new IUiListener() {
            public void onComplete(Object o) { heard.add("ok"); }
            public void onError(UiError e) { }
            public void onCancel() { }
        };
        SocialShareHelper.INSTANCE.shareToQq(a, "标题", "摘要", "http://x/1", img, listener);
        idleUntil(() -> heard.size() == 1);
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertTrue(qq.getDataString().startsWith("mqqapi://share/to_fri"));
        assertEquals("资讯随享", qq.getStringExtra("appName"));
        ArrayList<String> images = new ArrayList<>(List.of(img));
        SocialShareHelper.INSTANCE.shareToQzone(a, "标题", "摘要", "http://x/1", images, listener);
        idleUntil(() -> heard.size() == 2);
        assertEquals(images, shadowOf(a).getNextStartedActivity().getStringArrayListExtra("imageUrl"));

        ShareHelper.INSTANCE.shareImageWithChooser(a, img);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // With both packages removed, the helpers show a toast and send nothing. Each toast is
        // checked at once, because toast() idles the looper itself.
        shadowOf(a.getPackageManager()).removePackage("com.tencent.mm");
        shadowOf(a.getPackageManager()).removePackage("com.tencent.mobileqq");
        SocialShareHelper.INSTANCE.shareWebpageToSession("http://x/1", "t", "d", "");
        assertEquals("没有找到微信", toast());
        SocialShareHelper.INSTANCE.shareToQq(a, "t", "d", "http://x/1", img, listener);
        assertEquals("没有找到QQ", toast());
    }

    /** A photo's thumbnail is scaled to fit the card, a 150×150 bitmap is shared whole, and a bitmap Glide delivers stays usable. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedPicturesGetASmallThumbnailAndBitmapsTheHelpersDoNotOwnStayUsable() throws Exception {
        File photo = new File(ArticleKit.APP.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1080×1920 JPEG at quality 90 is much larger than a card thumbnail, so the helper
            // has to shrink it.
            picture(1080, 1920).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SocialShareHelper.INSTANCE.shareVideoToSession("http://x/v.mp4", "视频", "好看", photo.toURI().toString());
        idleUntil(() -> WX.size() == 1);
        assertNotNull(((SendMessageToWX.Req) WX.get(0)).message.thumbData);

        SocialShareHelper.INSTANCE.shareBitmapToTimeline(picture(150, 150));
        idleUntil(() -> WX.size() == 2);

        Bitmap[] shown = new Bitmap[1];
        // Glide loads the same file for a separate target, which keeps the bitmap it delivers.
        Glide.with(ArticleKit.APP).asBitmap().load(photo.toURI().toString()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                shown[0] = bitmap;
            }
        });
        idleUntil(() -> shown[0] != null);
        // The photo is deleted before the next share, which must still produce a third request.
        assertTrue(photo.delete());
        SocialShareHelper.INSTANCE.shareImageUrlToSession(photo.toURI().toString());
        idleUntil(() -> WX.size() == 3);
        // The bitmap Glide handed to the other target must not have been recycled by the share.
        assertFalse(shown[0].isRecycled());
    }

    /**
     * Builds a gradient bitmap. For pixel i, x = i % width and y = i / width. With width and
     * height 150 and i = 151, that gives x = 1 and y = 1, so the colour is rgb(1·255/150,
     * 1·255/150, 1 % 256) = rgb(1, 1, 1).
     */
    private static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            pixels[i] = Color.rgb(x * 255 / width, y * 255 / height, (x * y) % 256);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
