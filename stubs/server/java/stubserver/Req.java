package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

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
        return State.user(str("openid"));
    }
}
