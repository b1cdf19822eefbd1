package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stand-in server's lists and settings, read from stubs/server/resources/stubserver/data.json.
 * Every "{base}" in its text becomes the server's own address when an entry is read.
 */
public final class Data {

    private static JsonObject root;

    /** A copy of the top-level entry name, with the server's address filled in. */
    public static synchronized JsonElement get(String name) {
        if (root == null) {
            root = JsonParser.parseReader(new InputStreamReader(
                    Data.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return fill(root.get(name));
    }

    private static JsonElement fill(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(fill(x)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), fill(x.getValue()));
            }
            return o;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() ? new JsonPrimitive(p.getAsString().replace("{base}", StubServer.url())) : p;
    }
}
