package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Welfare task endpoints, JSON bodies {"data": cipher text} answered as {retCode, retMsg, body}:
 * task/list and task/click are encrypted both ways with the user's token (the server finds the
 * user whose token opens the request); task/bill, task/close and task/log come encrypted with the
 * key ClearUnionFuliTaskActivity gives and name the user; task/bill's reply body is plain JSON.
 * A run starts at task/click; each bill counts a turn of today's run, and the turn that reaches
 * successnum credits the task's reward. task/adv.html is the page a run reads.
 * Task SDK endpoints cpa/list, cpa/report, cpa/profit (for the user of the header userid) take the raw request JSON with the header
 * sppid = MD5 hex of "scene=..&taskid=..&apppackage=..&ctxdata=..&optype=.." (absent fields as ""), refused when
 * it does not match; profit needs a taskFinish report first and is credited once per task.
 */
public final class TaskRoutes {

    /** The key ClearUnionFuliTaskActivity encrypts its requests with (its getEncryptionKey). */
    static final String TASK_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    private static final DateTimeFormatter LIST_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** Started runs, by user|pid: the listtime of the click-up. */
    private static final Map<String, String> RUNS = new ConcurrentHashMap<>();
    /** Turns done, by user|pid|day. */
    private static final Map<String, AtomicInteger> TURNS = new ConcurrentHashMap<>();
    /** Task ends and machine-check reports as received. */
    public static final List<JsonObject> REPORTS = new ArrayList<>();
    /** The last CPA report of each user|taskid. */
    private static final Map<String, String> CPA = new ConcurrentHashMap<>();

    static void init() {
        Routes.registerPath("task/list", TaskRoutes::list);
        Routes.registerPath("task/click", TaskRoutes::click);
        Routes.registerPath("task/bill", TaskRoutes::bill);
        Routes.registerPath("task/close", req -> report(req, "end"));
        Routes.registerPath("task/log", req -> report(req, "log"));
        Routes.registerPath("task/adv.html", TaskRoutes::advPage);
        Routes.registerPath("cpa/list", TaskRoutes::cpaList);
        Routes.registerPath("cpa/report", TaskRoutes::cpaReport);
        Routes.registerPath("cpa/profit", TaskRoutes::cpaProfit);
    }

    private static Map<String, Object> envelope(String retCode, String body) {
        return Reply.map("retCode", retCode, "retMsg", "ok".equals(retCode) ? "" : body, "body", body);
    }

    private static String cipher(Req req) {
        return JsonParser.parseString(req.body).getAsJsonObject().get("data").getAsString();
    }

    /** The user whose token opens the request, with the request; null when none does. */
    private static Object[] byToken(Req req) {
        String cipher = cipher(req);
        for (State.User user : State.USERS.values()) {
            try {
                return new Object[]{user, JsonParser.parseString(ServerCrypt.decrypt(user.token, cipher)).getAsJsonObject()};
            } catch (Exception e) {
                // not this user's token
            }
        }
        return null;
    }

    private static JsonObject task(String pid) {
        for (JsonElement e : Data.get("tasks").getAsJsonArray()) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static AtomicInteger turns(State.User user, String pid) {
        return TURNS.computeIfAbsent(user.id + "|" + pid + "|" + LocalDate.now(), k -> new AtomicInteger());
    }

    private static Object list(Req req) throws Exception {
        Object[] found = byToken(req);
        if (found == null) {
            return envelope("fail", "无法识别用户");
        }
        State.User user = (State.User) found[0];
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (JsonElement e : Data.get("tasks").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            tasks.add(Reply.map("pid", t.get("pid").getAsString(), "title", t.get("title").getAsString(), "reward", t.get("reward").getAsString(),
                    "successnum", t.get("successnum").getAsInt(), "turnindex", turns(user, t.get("pid").getAsString()).get(),
                    "taskurl", StubServer.url() + "task/click"));
        }
        Map<String, Object> body = Reply.map("top", Reply.map("listtime", LIST_TIME.format(LocalDateTime.now()),
                "todayAcount", String.valueOf(user.today()), "topDesc", "完成任务即可领取金币，每天更新"), "taskList", tasks);
        return envelope("ok", ServerCrypt.encrypt(user.token, Reply.GSON.toJson(body)));
    }

    private static Object click(Req req) throws Exception {
        Object[] found = byToken(req);
        if (found == null) {
            return envelope("fail", "无法识别用户");
        }
        State.User user = (State.User) found[0];
        JsonObject r = (JsonObject) found[1];
        String pid = r.get("pid").getAsString();
        JsonObject t = task(pid);
        if (t == null) {
            return envelope("fail", "任务不存在");
        }
        RUNS.put(user.id + "|" + pid, r.has("listtime") ? r.get("listtime").getAsString() : "");
        String adv = StubServer.url() + "task/adv.html?pid=" + pid + "&step=";
        t.remove("title");
        t.addProperty("listtime", RUNS.get(user.id + "|" + pid));
        t.addProperty("turnindex", turns(user, pid).get());
        t.addProperty("advurl", adv + 1);
        t.addProperty("exporturl", adv + 2 + "," + adv + 3);
        t.addProperty("closeurl", StubServer.url() + "task/close");
        t.addProperty("jifeiurl", StubServer.url() + "task/bill");
        return envelope("ok", ServerCrypt.encrypt(user.token, t.toString()));
    }

    private static JsonObject taskKeyRequest(Req req) throws Exception {
        return JsonParser.parseString(ServerCrypt.decrypt(TASK_KEY, cipher(req))).getAsJsonObject();
    }

    private static Object bill(Req req) throws Exception {
        JsonObject r = taskKeyRequest(req);
        State.User user = State.user(r.get("userid").getAsString());
        String pid = r.get("pid").getAsString();
        JsonObject t = task(pid);
        if (user == null || t == null || !RUNS.containsKey(user.id + "|" + pid)) {
            return envelope("fail", "任务未开始");
        }
        int success = t.get("successnum").getAsInt();
        int turn;
        synchronized (TURNS) {
            AtomicInteger turns = turns(user, pid);
            if (turns.get() >= success) {
                return envelope("fail", "任务已完成");
            }
            turn = turns.incrementAndGet();
        }
        if (turn == success) {
            user.credit("task", t.get("reward").getAsInt(), "task:" + pid + "|" + LocalDate.now());
        }
        return envelope("ok", Reply.GSON.toJson(Reply.map("successnum", String.valueOf(success), "turnindex", String.valueOf(turn),
                "reward", t.get("reward").getAsString())));
    }

    /** task/close ends the run; task/log keeps the page URLs of the machine check. */
    private static Object report(Req req, String kind) throws Exception {
        JsonObject r = taskKeyRequest(req);
        r.addProperty("kind", kind);
        synchronized (REPORTS) {
            REPORTS.add(r);
        }
        if (kind.equals("end")) {
            RUNS.remove(r.get("userid").getAsString() + "|" + r.get("pid").getAsString());
        }
        return envelope("ok", "");
    }

    private static Object advPage(Req req) {
        int step = Math.max(ArticleRoutes.toInt(req.query("step")), 1);
        String next = StubServer.url() + "task/adv.html?pid=" + req.query("pid") + "&step=";
        return H5Routes.html("任务页面 " + step, "<p>浏览本页并点击下面的内容。</p><p><a href='" + next + (step + 1) + "'>下一篇 " + (step + 1)
                + "</a></p><p><a href='" + next + "company'>推荐内容</a></p>");
    }

    /** What the task SDK's client signs its requests with. */
    static String sppid(JsonObject r) throws Exception {
        List<String> parts = new ArrayList<>();
        for (String name : new String[]{"scene", "taskid", "apppackage", "ctxdata", "optype"}) {
            parts.add(name + "=" + (r.has(name) && !r.get(name).isJsonNull() ? r.get(name).getAsString() : ""));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("&", parts).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** The SDK request, or null when its sppid header does not match it. */
    private static JsonObject signed(Req req) throws Exception {
        String body = req.body.trim();
        JsonObject r = JsonParser.parseString(body.startsWith("{") ? body : URLDecoder.decode(body.replaceFirst("^=", ""), StandardCharsets.UTF_8)).getAsJsonObject();
        return sppid(r).equalsIgnoreCase(String.valueOf(req.exchange.getRequestHeaders().getFirst("sppid"))) ? r : null;
    }

    private static JsonObject cpaTask(JsonObject r) {
        for (JsonElement e : Data.get("cpa").getAsJsonArray()) {
            if (r.has("taskid") && e.getAsJsonObject().get("taskid").getAsString().equals(r.get("taskid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SDK names its user in the header "userid". */
    private static State.User sdkUser(Req req) {
        State.User user = State.user(req.exchange.getRequestHeaders().getFirst("userid"));
        return user != null ? user : req.anyUser();
    }

    private static Map<String, Object> cpaFail(String msg) {
        return Reply.map("ret_code", 0, "msg_desc", msg);
    }

    private static Object cpaList(Req req) {
        State.User user = sdkUser(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.get("cpa").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("taskid").getAsString();
            t.addProperty("status", user == null ? "todo" : user.booked("cpa:" + id) ? "done"
                    : "taskFinish".equals(CPA.get(user.id + "|" + id)) ? "finished" : "todo");
            list.add(t);
        }
        return Reply.map("ret_code", 1, "msg_desc", "", "list", list);
    }

    private static Object cpaReport(Req req) throws Exception {
        JsonObject r = signed(req);
        State.User user = sdkUser(req);
        if (r == null || cpaTask(r) == null || user == null) {
            return cpaFail(r == null ? "sppid 校验失败" : user == null ? "请先登录" : "任务不存在");
        }
        CPA.put(user.id + "|" + r.get("taskid").getAsString(), r.has("optype") ? r.get("optype").getAsString() : "");
        return Reply.map("ret_code", 1, "msg_desc", "ok");
    }

    private static Object cpaProfit(Req req) throws Exception {
        JsonObject r = signed(req);
        State.User user = sdkUser(req);
        JsonObject t = r == null ? null : cpaTask(r);
        if (r == null || t == null || user == null) {
            return cpaFail(r == null ? "sppid 校验失败" : user == null ? "请先登录" : "任务不存在");
        }
        String id = t.get("taskid").getAsString();
        if (!"taskFinish".equals(CPA.get(user.id + "|" + id))) {
            return cpaFail("任务还没有完成");
        }
        if (!user.credit("cpa", t.get("profit").getAsInt(), "cpa:" + id)) {
            return cpaFail("奖励已经领取过了");
        }
        return Reply.map("ret_code", 1, "msg_desc", "ok", "profit", t.get("profit").getAsInt(), "unit", t.get("unit").getAsString());
    }
}
