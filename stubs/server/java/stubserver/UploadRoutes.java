package stubserver;

import com.google.gson.JsonElement;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload routes: IMPORT_ART keeps an article link and title for the user, with its review status
 * (links on the data file's pass hosts pass review at once, others wait), refusing an empty,
 * malformed or repeated link; GET_IMPORT_ART lists the user's uploads, newest first.
 */
public final class UploadRoutes {

    /** Each user's uploads (url, title, stt), newest first. */
    public static final Map<String, List<Map<String, Object>>> UPLOADS = new ConcurrentHashMap<>();

    static void init() {
        Routes.register("IMPORT_ART", UploadRoutes::importArt);
        Routes.register("GET_IMPORT_ART", UploadRoutes::myUploads);
    }

    private static Object importArt(Req req) {
        State.User user = req.anyUser();
        String url = req.str("url").trim();
        // the callers send the link URL-encoded (once or twice)
        for (int i = 0; i < 2 && url.matches("(?i)https?%3A.*"); i++) {
            url = URLDecoder.decode(url, StandardCharsets.UTF_8);
        }
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (url.isEmpty()) {
            return Reply.fail("请输入文章链接");
        }
        String host;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
            if (host == null || !uri.getScheme().matches("(?i)https?")) {
                return Reply.fail("文章链接格式不正确");
            }
        } catch (Exception e) {
            return Reply.fail("文章链接格式不正确");
        }
        List<Map<String, Object>> mine = UPLOADS.computeIfAbsent(user.id, k -> Collections.synchronizedList(new ArrayList<>()));
        String link = url;
        if (mine.stream().anyMatch(u -> u.get("url").equals(link))) {
            return Reply.fail("这篇文章已经上传过了");
        }
        boolean pass = false;
        JsonElement upload = Data.get("upload");
        for (JsonElement h : upload.getAsJsonObject().getAsJsonArray("passHosts")) {
            pass |= host.equalsIgnoreCase(h.getAsString());
        }
        mine.add(0, Reply.map("url", url, "title", req.str("title"),
                "stt", upload.getAsJsonObject().get(pass ? "passStatus" : "waitStatus").getAsString()));
        return Reply.ok(null);
    }

    private static Object myUploads(Req req) {
        State.User user = req.anyUser();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        return Reply.ok(new ArrayList<>(UPLOADS.getOrDefault(user.id, List.of())));
    }
}
