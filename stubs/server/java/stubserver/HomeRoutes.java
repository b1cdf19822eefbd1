package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Home tab routes: ART_TYPE (article or video categories), ART_LIST (pages of a category's
 * articles; the local category "13" lists the chosen city's) and AREA_LIST (provinces, then a
 * province's cities). Also the article rows and the paging the other list routes share.
 */
public final class HomeRoutes {

    /** How many rows of each list one user has been served, by user, list and city. */
    private static final Map<String, Integer> SERVED = new ConcurrentHashMap<>();
    /** The city each user last asked the local category for (APP_INIT hands it back). */
    static final Map<String, JsonObject> LOCATIONS = new ConcurrentHashMap<>();

    static void init() {
        Routes.register("ART_TYPE", req -> Reply.ok(Data.get("video".equals(req.str("type")) ? "videoTypes" : "artTypes")));
        Routes.register("ART_LIST", HomeRoutes::artList);
        Routes.register("AREA_LIST", HomeRoutes::areaList);
    }

    private static Object artList(Req req) {
        State.User user = req.user();
        String type = req.str("art_type");
        if (!hasType("artTypes", type)) {
            return Reply.fail("没有这个文章分类: " + type);
        }
        String city = "";
        if ("13".equals(type)) {
            JsonObject place = place(req);
            if (place == null && req.str("cityid").isEmpty() && req.str("city").isEmpty()) {
                place = user != null && LOCATIONS.containsKey(user.id) ? LOCATIONS.get(user.id)
                        : Data.get("init").getAsJsonObject().getAsJsonObject("location");
            }
            if (place == null) {
                return Reply.fail("没有这个城市");
            }
            city = place.get("id").getAsString();
            if (user != null) {
                LOCATIONS.put(user.id, place);
            }
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : Data.get("articles").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (type.equals(a.get("art_typeid").getAsString()) && (city.isEmpty() || a.has("cityid") && city.equals(a.get("cityid").getAsString()))) {
                all.add(row(a));
            }
        }
        Map<String, Object> reply = page(req, "art" + type + "@" + city, all);
        if (user == null || user.ledger.isEmpty()) {
            reply.put("tx", Data.get("newUserTip"));
        }
        return reply;
    }

    /**
     * The next rows of a list that this user has not been served yet (pull-down, pull-up and
     * refresh all move on), with last_req telling how far the user is, and the header tip.
     */
    static Map<String, Object> page(Req req, String list, List<JsonObject> all) {
        String key = req.str("openid") + "|" + list;
        int size = Data.get("pageSize").getAsInt();
        List<JsonObject> rows;
        synchronized (SERVED) {
            int from = Math.min(SERVED.getOrDefault(key, 0), all.size());
            rows = new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
            SERVED.put(key, from + rows.size());
        }
        boolean down = !"up".equals(req.str("touch_action"));
        Map<String, Object> reply = Reply.ok(rows);
        reply.put("last_req", List.of(Reply.map("filter_id", list + ":" + SERVED.get(key), "req_time", String.valueOf(Instant.now().getEpochSecond()))));
        reply.put("tip", rows.isEmpty() ? "暂无新内容" : (down ? "为您推荐了" : "又加载了") + rows.size() + "条新内容");
        if (down && !rows.isEmpty()) {
            reply.put("topNotify", Data.get("notices"));
        }
        return reply;
    }

    /** The city of an ART_LIST request: by cityid, else by the city name (URL-encoded twice). */
    private static JsonObject place(Req req) {
        String name = URLDecoder.decode(URLDecoder.decode(req.str("city"), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        for (JsonElement p : Data.get("areas").getAsJsonArray()) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (req.str("cityid").equals(city.get("id").getAsString()) || req.str("cityid").isEmpty() && name.equals(city.get("name").getAsString())) {
                    return Reply.GSON.toJsonTree(Reply.map("province", p.getAsJsonObject().get("name").getAsString(),
                            "city", city.get("name").getAsString(), "id", city.get("id").getAsString())).getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Object areaList(Req req) {
        JsonArray provinces = Data.get("areas").getAsJsonArray();
        int level = req.obj().has("level") ? req.obj().get("level").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (JsonElement p : provinces) {
            JsonObject province = p.getAsJsonObject();
            if (level == 1) {
                list.add(idName(province));
            } else if (province.get("id").getAsString().equals(req.str("parent_id"))) {
                province.getAsJsonArray("cities").forEach(c -> list.add(idName(c.getAsJsonObject())));
            }
        }
        if (level != 1 && list.size() == 0) {
            return Reply.fail("没有这个省份: " + req.str("parent_id"));
        }
        return Reply.ok(Reply.map("area", Reply.map("level", level, "list", list)));
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("id", o.get("id"));
        r.add("name", o.get("name"));
        return r;
    }

    static boolean hasType(String types, String id) {
        for (JsonElement t : Data.get(types).getAsJsonArray()) {
            if (t.getAsJsonObject().get("art_typeid").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The data file's article with this id, or null. */
    static JsonObject article(String id) {
        for (JsonElement e : Data.get("articles").getAsJsonArray()) {
            if (e.getAsJsonObject().get("art_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An article as a list row: art_url opens the article page on this server with the query
     * WebDetailActivity reads (a new requestID each time), or the partner page for source "bd" (its path
     * names the partner's host and /detail/, as OtherWebDetailActivity's share-area check expects).
     */
    static JsonObject row(JsonObject a) {
        JsonObject r = a.deepCopy();
        r.remove("content");
        String id = a.get("art_id").getAsString();
        JsonObject share = Data.get("share").getAsJsonObject();
        r.addProperty("art_url", "bd".equals(a.get("art_source").getAsString()) ? StubServer.url() + "partner/cpu.baidu.com/detail/" + id + ".html"
                : StubServer.url() + "art/" + id + ".html?articleID=" + id + "&requestID=" + UUID.randomUUID()
                + "&readprice=" + enc("阅读奖励" + Data.get("readPrice").getAsInt() + "金币") + "&artClassify=" + a.get("art_classify").getAsString()
                + "&sqq=" + share.get("qq").getAsString() + "&sw=" + enc(share.get("wxText").getAsString()) + "&swt=" + enc(share.get("pyqText").getAsString()));
        return r;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
