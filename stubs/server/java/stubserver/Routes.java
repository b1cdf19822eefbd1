package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Route table of the stand-in API server. Each area of the app has one class that registers its
 * routes in a static init(); init() below calls each such class, one line per area.
 */
public final class Routes {

    /** Computes the reply of one request: a String is sent as it is, anything else as JSON. */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    static final Map<String, Route> APP = new ConcurrentHashMap<>();
    static final Map<String, Route> PATHS = new ConcurrentHashMap<>();

    /** A route of the app endpoint, by its opttype. */
    public static void register(String opttype, Route route) {
        APP.put(opttype, route);
    }

    /** A route of its own path under the server's address (no leading "/"); one ending in "/" answers every path under that folder (the longest such folder wins). */
    public static void registerPath(String path, Route route) {
        PATHS.put(path, route);
    }

    static void init() {
        StartRoutes.init();
        MainRoutes.init();
        HomeRoutes.init();
        ArticleRoutes.init();
        VideoRoutes.init();
        MineRoutes.init();
        UploadRoutes.init();
        H5Routes.init();
        TaskRoutes.init();
    }
}
