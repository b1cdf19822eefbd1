package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Start-up routes: APP_LAUNCH (the countdown to the open time), PRIVACY_AGT (the agreement) and
 * the sign-in stand-in LOGIN_MB / LOGIN_WX (gives a device its user id and cipher token).
 */
public final class StartRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** The open time in epoch seconds; from data.json, and tests may move it. */
    public static volatile long openAt;

    static void init() {
        JsonObject launch = Data.get("launch").getAsJsonObject();
        openAt = LocalDateTime.parse(launch.get("opentime").getAsString(), TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
        Routes.register("APP_LAUNCH", StartRoutes::launch);
        Routes.register("PRIVACY_AGT", req -> Reply.ok(Data.get("agreement")));
        Routes.register("LOGIN_MB", StartRoutes::signIn);
        Routes.register("LOGIN_WX", StartRoutes::signIn);
    }

    /** ts = seconds until the open time (0 or less once open). The user is recorded on the way. */
    private static Object launch(Req req) {
        req.user();
        JsonObject launch = Data.get("launch").getAsJsonObject();
        long at = openAt;
        launch.add("opentime", new Gson().toJsonTree(Reply.map("ts", at - Instant.now().getEpochSecond(),
                "time", TIME.format(Instant.ofEpochSecond(at).atZone(ZoneId.systemDefault())))));
        return Reply.ok(launch);
    }

    private static Object signIn(Req req) {
        String device = !req.str("mobile").isEmpty() ? req.str("mobile") : req.str("device");
        if (device.isEmpty()) {
            return Reply.fail("mobile or device required");
        }
        State.User user = State.signIn(device);
        return Reply.ok(Reply.map("openid", user.id, "token", user.token));
    }
}
