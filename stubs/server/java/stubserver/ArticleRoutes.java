package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Article-screen routes: favourites (STORE_ADD, STORE_DEL, STORE_GET), comments and replies
 * (COMMENT_ONE_GET/ADD, COMMENT_TWO_GET/ADD) with one like per user (PRAISE_UP), the new-user
 * share red packet (OPEN_RED_PACKET, once per user), and sharing: INF_SHARE hands out a share key
 * that SAVE_SHARE records; INF_SHARE_AP reads the encrypted, twice URL-encoded request and answers
 * the share package encrypted with the share key.
 */
public final class ArticleRoutes {

    private static final class Comment {
        final int pid;
        final String art;
        final int parent;
        final String user;
        final String content;
        final LocalDateTime time = LocalDateTime.now();
        final Set<String> likes = ConcurrentHashMap.newKeySet();
        final AtomicInteger replies = new AtomicInteger();

        Comment(int pid, String art, int parent, String user, String content) {
            this.pid = pid;
            this.art = art;
            this.parent = parent;
            this.user = user;
            this.content = content;
        }
    }

    private static final Map<String, Set<String>> FAVOURITES = new ConcurrentHashMap<>();
    private static final List<Comment> COMMENTS = new ArrayList<>();
    private static final AtomicInteger NEXT_PID = new AtomicInteger(1);
    /** Share keys INF_SHARE handed out, with the article; SAVE_SHARE records shares made with them. */
    private static final Map<String, String> SHARE_KEYS = new ConcurrentHashMap<>();
    public static final List<Map<String, Object>> SHARES = new ArrayList<>();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    static void init() {
        Routes.register("STORE_ADD", req -> store(req, true));
        Routes.register("STORE_DEL", req -> store(req, false));
        Routes.register("STORE_GET", ArticleRoutes::storeGet);
        Routes.register("COMMENT_ONE_GET", req -> comments(req, -1));
        Routes.register("COMMENT_TWO_GET", req -> comments(req, toInt(req.str("top_id"))));
        Routes.register("COMMENT_ONE_ADD", req -> addComment(req, -1));
        Routes.register("COMMENT_TWO_ADD", req -> addComment(req, toInt(req.str("top_id"))));
        Routes.register("PRAISE_UP", ArticleRoutes::praise);
        Routes.register("OPEN_RED_PACKET", ArticleRoutes::redPacket);
        Routes.register("INF_SHARE", ArticleRoutes::infShare);
        Routes.register("SAVE_SHARE", ArticleRoutes::saveShare);
        Routes.register("INF_SHARE_AP", ArticleRoutes::infShareAp);
    }

    private static Set<String> favourites(State.User user) {
        return FAVOURITES.computeIfAbsent(user.id, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static Object store(Req req, boolean add) {
        State.User user = req.user();
        String id = req.str("art_id");
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (HomeRoutes.article(id) == null && VideoRoutes.video(id) == null) {
            return Reply.fail("没有这篇文章: " + id);
        }
        if (add) {
            favourites(user).add(id);
        } else if (!favourites(user).remove(id)) {
            return Reply.fail("没有收藏这篇文章");
        }
        return Reply.ok(null);
    }

    /** The user's favourites, newest first, a page at a time (page from 1). */
    private static Object storeGet(Req req) {
        State.User user = req.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        List<String> ids = new ArrayList<>(favourites(user));
        Collections.reverse(ids);
        int size = Data.get("pageSize").getAsInt();
        int from = Math.min(Math.max(toInt(req.str("page")), 1) * size - size, ids.size());
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids.subList(from, Math.min(from + size, ids.size()))) {
            rows.add(HomeRoutes.article(id) != null ? HomeRoutes.row(HomeRoutes.article(id)) : VideoRoutes.row(VideoRoutes.video(id)));
        }
        return Reply.ok(rows);
    }

    /** The comments of an article (parent -1) or the replies to one, newest first; next.page is the page served. */
    private static Object comments(Req req, int parent) {
        State.User user = req.user();
        if (parent != -1 && find(parent) == null) {
            return Reply.fail("没有这条评论: " + req.str("top_id"));
        }
        List<Comment> all = new ArrayList<>();
        synchronized (COMMENTS) {
            for (Comment c : COMMENTS) {
                if (c.parent == parent && (parent != -1 || c.art.equals(req.str("art_id")))) {
                    all.add(0, c);
                }
            }
        }
        int page = Math.max(toInt(req.str("page")), 1);
        int size = Math.max(toInt(req.str("pagesize")), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment c : all.subList(Math.min(page * size - size, all.size()), Math.min(page * size, all.size()))) {
            Map<String, Object> row = Reply.map("pid", c.pid, "userName", name(c.user), "headImg", head(c.user),
                    "content", c.content, "time", TIME.format(c.time), "upCount", c.likes.size(),
                    "isZan", user != null && c.likes.contains(user.id) ? 1 : 0);
            if (parent == -1) {
                row.put("commentCount", c.replies.get());
            }
            rows.add(row);
        }
        Map<String, Object> reply = Reply.ok(rows);
        reply.put("next", Reply.map("page", page));
        return reply;
    }

    private static Object addComment(Req req, int parent) {
        State.User user = req.user();
        String content = req.str("content").trim();
        Comment top = parent == -1 ? null : find(parent);
        if (content.isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        if (req.str("art_id").isEmpty() || parent != -1 && top == null) {
            return Reply.fail(parent == -1 ? "缺少文章" : "没有这条评论: " + req.str("top_id"));
        }
        Comment c = new Comment(NEXT_PID.getAndIncrement(), req.str("art_id"), parent, user == null ? "" : user.id, content);
        synchronized (COMMENTS) {
            COMMENTS.add(c);
        }
        if (top != null) {
            top.replies.incrementAndGet();
        }
        return Reply.ok(Reply.map("cid", c.pid, "uname", name(c.user), "upic", head(c.user), "content", c.content,
                "intime", TIME.format(c.time), "allup", 0, "allcomment", 0));
    }

    private static Object praise(Req req) {
        State.User user = req.user();
        Comment c = find(toInt(req.str("comment_id")));
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (c == null) {
            return Reply.fail("没有这条评论: " + req.str("comment_id"));
        }
        return c.likes.add(user.id) ? Reply.ok(Reply.map("upCount", c.likes.size())) : Reply.fail("您已赞过");
    }

    private static Comment find(int pid) {
        synchronized (COMMENTS) {
            return COMMENTS.stream().filter(c -> c.pid == pid).findFirst().orElse(null);
        }
    }

    private static String name(String user) {
        return user.isEmpty() ? "游客" : "读者" + user;
    }

    private static String head(String user) {
        return StubServer.url() + "img/u" + user + ".png";
    }

    static boolean redPacketOpened(State.User user) {
        return user.booked("redpacket");
    }

    private static Object redPacket(Req req) {
        State.User user = req.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        int amount = Data.get("redPacket").getAsInt();
        if (!user.credit("redpacket", amount, "redpacket")) {
            return Reply.fail("新人红包已经领取过了");
        }
        return Reply.ok(String.valueOf(amount));
    }

    /** Share info for an article (or any page of this server): a new share key, URLs on this server. */
    private static Object infShare(Req req) {
        req.anyUser();
        String id = req.str("art_id");
        JsonObject a = HomeRoutes.article(id);
        if (a == null && !req.str("url").startsWith(StubServer.url())) {
            return Reply.fail("这个页面不能分享");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        SHARE_KEYS.put(key, id);
        String url = a != null ? StubServer.url() + "share/" + id + ".html?k=" + key : req.str("url");
        // A page with no article of the data gets no title or text: the app shares the page's own title.
        return Reply.ok(Reply.map("title", a != null ? a.get("art_title").getAsString() : null,
                "text", a != null ? a.get("read_desc").getAsString() : null,
                "image", a != null ? a.getAsJsonArray("art_pic").get(0).getAsString() : StubServer.url() + "img/share.png",
                "url", url, "wxurl", url + (url.contains("?") ? "&" : "?") + "to=pyq",
                "artTypID", a != null ? a.get("art_typeid").getAsString() : "", "shareTimeLineDomain", StubServer.url(),
                "shareGroupmessageDomain", StubServer.url(), "sharekey", key, "artID", id));
    }

    private static Object saveShare(Req req) {
        State.User user = req.anyUser();
        String art = SHARE_KEYS.get(req.str("sharekey"));
        if (art == null || !art.equals(req.str("artID"))) {
            return Reply.fail("分享参数已失效");
        }
        synchronized (SHARES) {
            SHARES.add(Reply.map("user", user == null ? "" : user.id, "art", art, "target", req.str("share_target")));
        }
        return Reply.ok(null);
    }

    /**
     * jdata.data.data is the SharePkgRequest JSON, URL-encoded twice and encrypted with the share
     * key. The package: WeChat targets get the WeChat package and app id, QQ targets the QQ
     * package, other targets none (the app then shares through the system).
     */
    private static Object infShareAp(Req req) throws Exception {
        State.User user = req.anyUser();
        JsonObject p;
        try {
            String text = ServerCrypt.decrypt(ServerCrypt.SHARE_KEY, req.str("data"));
            p = JsonParser.parseString(URLDecoder.decode(URLDecoder.decode(text, StandardCharsets.UTF_8), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return Reply.fail("分享参数错误");
        }
        String target = str(p, "share_target");
        String wx = str(p, "wx_url");
        String qq = str(p, "qq_url");
        JsonObject s = Data.get("share").getAsJsonObject();
        boolean toWx = target.equals("weixin") || target.equals("weixintmline");
        boolean toQq = target.equals("qq") || target.equals("qzone");
        String context = toQq ? qq : !wx.isEmpty() ? wx : !qq.isEmpty() ? qq : str(p, "title");
        String type = "video".equals(str(p, "share_src")) ? "video" : target.equals("copylink") ? "copylink"
                : context.matches("(?i).*\\.(png|jpe?g|gif)(\\?.*)?") ? "pic" : context.startsWith("http") ? "url" : "text";
        synchronized (SHARES) {
            SHARES.add(Reply.map("user", user == null ? "" : user.id, "art", str(p, "title"), "target", target));
        }
        return Reply.ok(ServerCrypt.encrypt(ServerCrypt.SHARE_KEY, Reply.GSON.toJson(Reply.map(
                "packageName", toWx ? s.get("wxPackage").getAsString() : toQq ? s.get("qqPackage").getAsString() : "",
                "wxAppID", toWx ? s.get("wxAppID").getAsString() : "", "shareType", type, "shareContext", context))));
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
