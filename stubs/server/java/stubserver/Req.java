package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * One request to the stand-in server: the route, the payload (jdata's "data") and the raw body.
 */
public final class Req {

    public final String opttype;
    public final JsonElement data;
    public final String body;
    public final HttpExchange exchange;

    Req(String opttype, JsonElement data, String body, HttpExchange exchange) {
        this.opttype = opttype;
        this.data = data;
        this.body = body;
        this.exchange = exchange;
    }

    /** A field of the payload as text, "" when absent. */
    public String str(String name) {
        JsonElement e = StubServer.obj(data).get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public JsonObject obj() {
        return StubServer.obj(data);
    }

    /** The user named by the payload's openid, created on first sight; null when it names none. */
    public State.User user() {
        State.User user = State.user(str("openid"));
        if (user != null) {
            State.last = user;
        }
        return user;
    }

    /**
     * For payloads that name no user (IMPORT_ART, GET_SHARE_DATA, REPORT_USER_ACTION, INF_SHARE_AP,
     * the task SDK): the user of the "openid" header or query parameter, else the last user that
     * named itself to this server (one device talks to the stand-in).
     */
    public State.User anyUser() {
        State.User user = user();
        if (user == null) {
            String id = exchange.getRequestHeaders().getFirst("openid");
            user = State.user(id != null ? id : query("openid"));
        }
        return user != null ? user : State.last;
    }

    /** The last part of the request path, e.g. "1001.html" for art/1001.html. */
    public String name() {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A query parameter of the request URL, "" when absent. */
    public String query(String name) {
        String q = exchange.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
