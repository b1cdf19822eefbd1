package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in of the app's API server (not the real one): an HTTP server on 127.0.0.1 that answers
 * the app endpoint (form fields opttype + jdata posted to /api) through the routes in Routes, and
 * other paths through Routes.registerPath. Tests and the start command call start(); it listens
 * on the port of the system property "app.url" that AppUrl reads (the Maven build reserves a free
 * one), or on any free port (also when that one is taken), and then sets that property. stop()
 * closes the socket and keeps the state; a later start() binds the same port again.
 */
public final class StubServer {

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    /** The port of the setting "app.url" when the build gave one (so AppUrl agrees), else any free one. */
    private static int port = Math.max(0, URI.create(System.getProperty("app.url", "http://127.0.0.1/")).getPort());

    public static synchronized String start() {
        if (server == null) {
            try {
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                } catch (BindException e) {
                    // the server of another Robolectric sandbox (each loads its own copy of this class)
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            port = server.getAddress().getPort();
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            if (Routes.APP.isEmpty()) {
                Routes.init();
            }
            server.start();
        }
        System.setProperty("app.url", url());
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The server's own address, ending with "/"; every URL it hands out starts with it. */
    public static String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        Object answer = null;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().substring(1);
            Req req;
            Routes.Route route;
            if (path.equals("api")) {
                Map<String, String> form = form(body);
                JsonElement jdata = JsonParser.parseString(form.getOrDefault("jdata", "{}"));
                JsonElement data = jdata.isJsonObject() ? jdata.getAsJsonObject().get("data") : null;
                req = new Req(form.get("opttype"), data, body, ex);
                route = req.opttype == null ? null : Routes.APP.get(req.opttype);
            } else {
                req = new Req(null, null, body, ex);
                route = Routes.PATHS.get(path);
                for (String folder = path; route == null && folder.lastIndexOf('/', folder.length() - 2) >= 0; ) {
                    folder = folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1);
                    route = Routes.PATHS.get(folder);
                }
            }
            if (route == null && req.opttype != null) {
                reply = GSON.toJson(Reply.fail("unknown opttype " + req.opttype));
            } else if (route == null) {
                status = 404;
                reply = "no route " + path;
            } else {
                answer = route.answer(req);
                reply = answer instanceof String ? (String) answer : answer instanceof byte[] ? "" : GSON.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? (ex.getRequestURI().getPath().endsWith(".mp4") ? "video/mp4" : "image/png")
                : reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
