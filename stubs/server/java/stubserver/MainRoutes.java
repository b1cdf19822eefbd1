package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Main-screen routes: APP_INIT (the start-up configuration from the data file, with the dialogs
 * this user is due: the new-user guide until the red packet is opened, else the sign-in list until
 * today's sign-in, else the pop-ups), APP_SIGN_SHARE (the sign-in reward, once a day, growing with
 * the run of days), ART_LIST_EXIT_APP (articles the user has not read yet) and MOBILE_PARA
 * (device information, kept by user).
 */
public final class MainRoutes {

    /** The version APP_INIT offers; from data.json, and tests may raise it. */
    public static volatile String version;

    /** What each user's device sent: APP_INIT markets and device ids, MOBILE_PARA's payload. */
    public static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();

    static void init() {
        version = Data.get("init").getAsJsonObject().getAsJsonObject("version").get("version").getAsString();
        Routes.register("APP_INIT", MainRoutes::appInit);
        Routes.register("APP_SIGN_SHARE", MainRoutes::signShare);
        Routes.register("ART_LIST_EXIT_APP", MainRoutes::exitList);
        Routes.register("MOBILE_PARA", MainRoutes::mobilePara);
    }

    private static Object appInit(Req req) {
        State.User user = req.user();
        JsonObject init = Data.get("init").getAsJsonObject();
        init.getAsJsonObject("version").addProperty("version", version);
        init.add("cacheArtType", Data.get("artTypes"));
        if (user != null) {
            device(user).addProperty("markets", req.str("markets"));
            device(user).addProperty("device", req.str("device"));
            if (HomeRoutes.LOCATIONS.containsKey(user.id)) {
                init.add("location", HomeRoutes.LOCATIONS.get(user.id));
            }
            if (ArticleRoutes.redPacketOpened(user)) {
                init.remove("guide");
                if (!signedOn(user, LocalDate.now())) {
                    init.add("signs", signs(user));
                }
            }
        }
        return Reply.ok(init);
    }

    private static JsonObject device(State.User user) {
        return DEVICES.computeIfAbsent(user.id, k -> new JsonObject());
    }

    /** The week of sign-in rewards, each day marked signed or not, the run ending today. */
    private static JsonArray signs(State.User user) {
        JsonArray rewards = Data.get("signRewards").getAsJsonArray();
        int run = run(user);
        JsonArray signs = new JsonArray();
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("day", "第" + (i + 1) + "天");
            day.addProperty("reward", rewards.get(i).getAsString());
            day.addProperty("signed", i < run % rewards.size() ? "1" : "0");
            day.addProperty("inPicUrl", StubServer.url() + "img/sign" + (i + 1) + ".png");
            signs.add(day);
        }
        return signs;
    }

    private static boolean signedOn(State.User user, LocalDate day) {
        synchronized (user) {
            return user.ledger.stream().anyMatch(e -> e.kind.equals("sign") && e.day.equals(day));
        }
    }

    /** Days signed in a row before today. */
    private static int run(State.User user) {
        int run = 0;
        while (signedOn(user, LocalDate.now().minusDays(run + 1))) {
            run++;
        }
        return run;
    }

    private static Object signShare(Req req) {
        State.User user = req.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        JsonArray rewards = Data.get("signRewards").getAsJsonArray();
        int amount = rewards.get(run(user) % rewards.size()).getAsInt();
        if (!user.credit("sign", amount, "sign:" + LocalDate.now())) {
            return Reply.fail("今天已经签到过了");
        }
        return Reply.ok(String.valueOf(amount));
    }

    private static Object exitList(Req req) {
        State.User user = req.anyUser();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Data.get("articles").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (rows.size() < Data.get("pageSize").getAsInt() + 1 && "1".equals(a.get("art_typeid").getAsString())
                    && (user == null || !H5Routes.read(user, a.get("art_id").getAsString()))) {
                rows.add(HomeRoutes.row(a));
            }
        }
        return Reply.ok(rows);
    }

    private static Object mobilePara(Req req) {
        State.User user = req.anyUser();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        JsonObject device = device(user);
        req.obj().entrySet().forEach(e -> device.add(e.getKey(), e.getValue()));
        return Reply.ok(Reply.map("fields", device.size()));
    }
}
