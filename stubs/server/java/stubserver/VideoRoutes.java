package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Video routes: VIDEO_LIST (long videos of a category), VIDEO_LIST_V2 (short videos, all or of a
 * category), REPORT_USER_ACTION (rec_click, like, dislike), GET_SHARE_DATA (the share package,
 * encrypted with the share key), and the video files and pages under video/.
 */
public final class VideoRoutes {

    /** Users who like each video; its size is the like count lc in video_source. */
    private static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<>();
    /** Counts by video and name: rec_click, weixin, weixintmline. */
    private static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    static void init() {
        Routes.register("VIDEO_LIST", req -> list(req, false));
        Routes.register("VIDEO_LIST_V2", req -> list(req, true));
        Routes.register("REPORT_USER_ACTION", VideoRoutes::action);
        Routes.register("GET_SHARE_DATA", VideoRoutes::share);
        Routes.registerPath("video/", VideoRoutes::file);
    }

    private static Object list(Req req, boolean small) {
        req.user();
        String type = req.str("art_type");
        if (!(small && type.isEmpty()) && !HomeRoutes.hasType("videoTypes", type)) {
            return Reply.fail("没有这个视频分类: " + type);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : Data.get("videos").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("short").getAsBoolean() == small && (type.isEmpty() || type.equals(v.get("art_typeid").getAsString()))) {
                all.add(row(v));
            }
        }
        return HomeRoutes.page(req, (small ? "small" : "video") + type, all);
    }

    /** A video as a list row: video_source plays the file on this server; lc, sw, swt are its counts. */
    static JsonObject row(JsonObject v) {
        JsonObject r = v.deepCopy();
        String id = v.get("art_id").getAsString();
        r.remove("short");
        r.addProperty("art_url", StubServer.url() + "video/" + id + ".html");
        r.addProperty("video_source", StubServer.url() + "video/" + id + ".mp4?lc=" + LIKES.getOrDefault(id, Set.of()).size()
                + "&sw=" + count(id, "weixin").get() + "&swt=" + count(id, "weixintmline").get());
        return r;
    }

    static JsonObject video(String id) {
        for (JsonElement e : Data.get("videos").getAsJsonArray()) {
            if (e.getAsJsonObject().get("art_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The count of rec_click, weixin or weixintmline for a video. */
    public static AtomicInteger count(String id, String name) {
        return COUNTS.computeIfAbsent(id + "|" + name, k -> new AtomicInteger());
    }

    /** The users who like a video now. */
    public static Set<String> likes(String id) {
        return LIKES.getOrDefault(id, Set.of());
    }

    private static Object action(Req req) {
        State.User user = req.anyUser();
        String id = req.str("art_id");
        if (video(id) == null) {
            return Reply.fail("没有这个视频: " + id);
        }
        switch (req.str("action")) {
            case "rec_click":
                count(id, "rec_click").incrementAndGet();
                return Reply.ok(null);
            case "like":
            case "dislike":
                if (user == null) {
                    return Reply.fail("请先登录");
                }
                Set<String> likes = LIKES.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
                if ("like".equals(req.str("action"))) {
                    likes.add(user.id);
                } else {
                    likes.remove(user.id);
                }
                return Reply.ok(null);
            default:
                return Reply.fail("未知的操作: " + req.str("action"));
        }
    }

    private static Object share(Req req) throws Exception {
        req.anyUser();
        String id = req.str("art_id");
        String target = req.str("share_target");
        JsonObject v = video(id);
        if (v == null) {
            return Reply.fail("没有这个视频: " + id);
        }
        if (!target.equals("weixin") && !target.equals("weixintmline")) {
            return Reply.fail("不支持的分享渠道: " + target);
        }
        count(id, target).incrementAndGet();
        JsonObject s = Data.get("share").getAsJsonObject();
        Map<String, Object> pkg = Reply.map("shareType", "video", "packageName", s.get("wxPackage").getAsString(),
                "wxAppID", s.get("wxAppID").getAsString(), "shareContext", StubServer.url() + "video/" + id + ".html",
                "shareTitle", v.get("art_title").getAsString(), "shareText", v.get("read_desc").getAsString(),
                "shareImg", v.getAsJsonArray("art_pic").get(0).getAsString());
        return Reply.ok(ServerCrypt.encrypt(ServerCrypt.SHARE_KEY, Reply.GSON.toJson(pkg)));
    }

    /** video/ID.mp4 is the (one, tiny) video file; video/ID.html a page that plays it. */
    private static Object file(Req req) throws IOException {
        String name = req.name();
        JsonObject v = video(name.replaceAll("\\..*", ""));
        if (v == null) {
            return "<html><body>没有这个视频</body></html>";
        }
        if (name.endsWith(".mp4")) {
            return VideoRoutes.class.getResourceAsStream("video.mp4").readAllBytes();
        }
        return H5Routes.html(v.get("art_title").getAsString(), "<video src='" + v.get("art_id").getAsString()
                + ".mp4' controls autoplay playsinline style='width:100%'></video><p>" + v.get("read_desc").getAsString() + "</p>");
    }
}
