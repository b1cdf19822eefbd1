package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** The reply envelope of the app endpoint: ret, return_msg, datas. */
public final class Reply {

    public static final Gson GSON = new Gson();

    public static Map<String, Object> ok(Object datas) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", "ok");
        m.put("return_msg", "");
        m.put("datas", datas);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", "fail");
        m.put("return_msg", msg);
        return m;
    }

    /** A JSON object built from name, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
