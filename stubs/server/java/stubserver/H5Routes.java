package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The web pages the app loads, as plain HTML on this server (each page's links are built from
 * the server's address and call the app's JS bridge "mobile" as the app's pages do): articles
 * (art/, share/), partner articles (partner/), h5/ pages (invite, activity hall, activity, the
 * interactive ad, the welfare task entry, account pages), the agreement, and solid-colour images
 * (img/). Also HDHB_BILL, which credits each newly visited URL of an interactive ad once per
 * (user, ad id, seqno), and h5/read, the article page's reading reward, once per user and article.
 */
public final class H5Routes {

    private static final AtomicInteger SEQNO = new AtomicInteger(1);
    private static final Map<String, String> TITLES = Map.of("withdraw", "提现", "wallet", "钱包", "service", "客服",
            "learn", "学堂", "profile", "个人资料", "account", "余额明细", "income", "收益明细", "today", "今日收益", "help", "常见问题");

    static void init() {
        Routes.register("HDHB_BILL", H5Routes::hdhbBill);
        Routes.registerPath("art/", H5Routes::article);
        Routes.registerPath("share/", H5Routes::article);
        Routes.registerPath("partner/", H5Routes::article);
        Routes.registerPath("h5/", H5Routes::page);
        Routes.registerPath("agreement.html", req -> html("用户协议与隐私政策", "<p>欢迎使用本应用。我们仅在提供服务所需的范围内使用您的信息。</p>"));
        Routes.registerPath("img/", H5Routes::image);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String link(String text, String js) {
        return "<p><a href=\"javascript:" + js.replace("\"", "&quot;") + "\">" + text + "</a></p>";
    }

    private static Object article(Req req) {
        String id = req.name().replace(".html", "");
        JsonObject a = HomeRoutes.article(id);
        if (a == null) {
            return html("页面不存在", "<p>没有这篇文章</p>");
        }
        String base = StubServer.url();
        String body = "<img src='" + a.getAsJsonArray("art_pic").get(0).getAsString() + "' width='100%'><p>" + a.get("content").getAsString() + "</p>";
        if (req.exchange.getRequestURI().getPath().startsWith("/partner/")) {
            return html(a.get("art_title").getAsString(), body);
        }
        String share = base + "share/" + id + ".html";
        return html(a.get("art_title").getAsString(), body
                + (a.get("art_classify").getAsString().equals("1") ? "<video src='" + base + "video/3001.mp4' controls></video>" : "")
                + link("评论", "mobile.toOpenCommentListLayout('" + id + "')")
                + "<script>var art={title:'" + a.get("art_title").getAsString() + "',text:'" + a.get("read_desc").getAsString()
                + "',image:'" + a.getAsJsonArray("art_pic").get(0).getAsString() + "',url:'" + share + "',wxurl:'" + share + "?to=pyq'};"
                + "function initAndroidShareParmFunc(t,c){art.shareTarget=t;art.shareSrc=c=='1'?'video':'art';mobile.shareArtVideoUrlParams(JSON.stringify(art));}"
                + "function autoPlayVideo(){var v=document.querySelector('video');if(v)v.play();}"
                + "if(window.mobile)setTimeout(function(){var x=new XMLHttpRequest();x.open('GET','" + base + "h5/read?art=" + id
                + "&openid='+encodeURIComponent(mobile.getUserOpenID()));x.onload=function(){var j=JSON.parse(x.responseText);"
                + "if(j.ret=='ok')mobile.showRewardColorDialog(j.datas);};x.send();},10000);</script>");
    }

    private static Object page(Req req) throws Exception {
        String base = StubServer.url();
        switch (req.name()) {
            case "read":
                return read(req);
            case "invite.html":
                return html("邀请好友", "<p>好友通过你的邀请码注册，双方都得金币。</p>"
                        + "<script>var link='" + base + "h5/page.html?name=join&code='+(window.mobile?mobile.getUserOpenID():'');</script>"
                        + link("微信好友", "mobile.shareUrlToWX('邀请你一起读资讯','资讯随享','读资讯赚金币','" + base + "img/invite.png',link,link)")
                        + link("朋友圈", "mobile.shareUrlToPYQ('邀请你一起读资讯','资讯随享','读资讯赚金币','" + base + "img/invite.png',link,link)")
                        + link("QQ", "mobile.shareUrlToQQ('邀请你一起读资讯','资讯随享','读资讯赚金币','" + base + "img/invite.png',link,link)")
                        + link("QQ 空间", "mobile.shareUrlToQZONE('邀请你一起读资讯','资讯随享','读资讯赚金币','" + base + "img/invite.png',link,link)")
                        + link("更多方式", "mobile.shareAllUrlTarget('邀请你一起读资讯','资讯随享','读资讯赚金币','" + base + "img/invite.png',link,link,'1')")
                        + link("分享海报", "mobile.shareAllImageTarget('邀请海报','" + base + "img/poster.png')")
                        + link("复制邀请链接", "mobile.onCopyJust(link)"));
            case "quest.html":
                return html("活动会场", link("幸运转盘", "mobile.openDoWebActivity('" + base + "h5/luckTurn.action')")
                        + link("互动广告赚金币", "mobile.onOpenHuDongAdActivity('" + base + "h5/ad.html?hd=1','互动广告','" + SEQNO.getAndIncrement() + "')")
                        + link("福利任务", "mobile.openUserDoTaskActivity('" + base + "task/list')")
                        + link("试玩任务", "mobile.openCpaTask()")
                        + link("看视频", "mobile.checkTab('video')"));
            case "activity.html":
            case "luckTurn.action":
                return html("幸运转盘", "<p id='tip'>每天可转 3 次</p>"
                        + "<script>function shareNofifyFunc(){document.getElementById('tip').innerText='分享成功，多转一次';}</script>"
                        + link("分享给好友多转一次", "mobile.onNotifyPageRefresh('#FF5722')")
                        + link("导入文章", "mobile.toArticleUploadActivity()")
                        + link("关闭", "mobile.closeDoWebActivity()"));
            case "ad.html":
                int p = Math.max(ArticleRoutes.toInt(req.query("p")), 1);
                String ad = base + "h5/ad.html?hd=" + req.query("hd") + "&p=";
                return html("互动广告 " + p, "<p>点击下面的广告，每打开一个新页面可得金币。</p>"
                        + "<p><a href='" + ad + (p + 1) + "'>广告 " + (p + 1) + "</a></p><p><a href='" + ad + (p + 2) + "'>广告 " + (p + 2) + "</a></p>");
            case "task.html":
                return html("福利任务", link("去做任务", "mobile.openUserDoTaskActivity('" + base + "task/list')"));
            default:
                return account(req);
        }
    }

    /** page.html?name=…: the menu pages; with openid, the account pages list the user's ledger. */
    private static Object account(Req req) {
        String title = TITLES.getOrDefault(req.query("name"), "资讯随享");
        State.User user = State.user(req.query("openid"));
        StringBuilder body = new StringBuilder();
        if (user != null) {
            body.append("<p>余额 ").append(user.balance()).append(" 金币，今日 ").append(user.today()).append(" 金币</p><ul>");
            synchronized (user) {
                user.ledger.forEach(e -> body.append("<li>").append(e.day).append(' ').append(e.kind).append(" +").append(e.amount).append("</li>"));
            }
            body.append("</ul>");
        }
        return html(title, body.toString());
    }

    /** The reading reward of an article page, once per user and article. */
    private static Object read(Req req) {
        State.User user = State.user(req.query("openid"));
        String art = req.query("art");
        int price = Data.get("readPrice").getAsInt();
        if (user == null || HomeRoutes.article(art) == null) {
            return Reply.fail(user == null ? "请先登录" : "没有这篇文章");
        }
        return user.credit("read", price, "read:" + art) ? Reply.ok("阅读奖励 +" + price + " 金币") : Reply.fail("这篇文章已经领取过阅读奖励");
    }

    /** Whether the user has had the reading reward of this article. */
    static boolean read(State.User user, String art) {
        return user.booked("read:" + art);
    }

    private static Object hdhbBill(Req req) {
        State.User user = req.anyUser();
        String hd = req.str("hdid");
        if (user == null || hd.isEmpty()) {
            return Reply.fail(user == null ? "请先登录" : "缺少广告编号");
        }
        int reward = Data.get("hudongReward").getAsInt();
        int paid = 0;
        for (JsonElement e : req.obj().has("urls") ? req.obj().getAsJsonArray("urls") : new JsonArray()) {
            String url = URLDecoder.decode(URLDecoder.decode(e.getAsString(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            if (url.startsWith("http") && user.credit("hdhb", reward, "hdhb:" + hd + "|" + req.str("seqno") + "|" + url)) {
                paid += reward;
            }
        }
        return paid > 0 ? Reply.ok(Reply.map("msg", "互动奖励 +" + paid + " 金币")) : Reply.fail("这些页面已经奖励过了");
    }

    /** A small solid-colour PNG, its colour from the image's name. */
    private static Object image(Req req) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((req.name().hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
