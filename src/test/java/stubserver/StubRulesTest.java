/*
 * Posts plain HTTP requests to the stub server and checks its bookkeeping. Sign-in and red-packet
 * credits are paid once and add up in the balance, interactive ads are paid once per new URL, and
 * task profit needs a valid sppid and a prior finish. A welfare task run is found by its login
 * token and paid only when its turns are done. Each test uses its own openid or phone login, so
 * per-user state left by the other tests does not interfere.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in server's once-only and per-user rules that the app's jobs rest on, over HTTP.
 * Robolectric runs it only so that it shares the one server the other tests' sandbox starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StubRulesTest {

    @BeforeClass
    public static void start() {
        StubServer.start();
    }

    /**
     * Headers come as alternating name and value pairs; an odd count would index past the end of
     * the array.
     */
    private static JsonObject post(String path, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url() + path).openConnection();
        c.setDoOutput(true);
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so only successful replies are parsed, read as
        // UTF-8 JSON.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject api(String opttype, String data) throws Exception {
        // The data is wrapped as {"data":...} and URL-encoded into the form body the api route
        // reads.
        return post("api", "opttype=" + opttype + "&jdata=" + URLEncoder.encode("{\"data\":" + data + "}", StandardCharsets.UTF_8));
    }

    private static String ret(JsonObject reply) {
        return reply.get("ret").getAsString();
    }

    @Test
    public void signInAndRedPacketAreCreditedOnceAndShowInTheBalance() throws Exception {
        String me = "{\"openid\":\"once1\",\"type\":\"fxwz\"}";
        assertEquals("ok", ret(api("APP_SIGN_SHARE", me)));
        // A repeat sign-in for the same openid is refused.
        assertEquals("fail", ret(api("APP_SIGN_SHARE", me)));
        assertEquals("ok", ret(api("OPEN_RED_PACKET", me)));
        assertEquals("fail", ret(api("OPEN_RED_PACKET", me)));
        JsonObject account = api("INF_ME", me).getAsJsonObject("datas").getAsJsonObject("userInfo").getAsJsonObject("account");
        // 110 is the balance after both one-time credits, which shows each was counted only once.
        assertEquals("110", account.get("account").getAsString());
    }

    @Test
    public void interactiveAdPaysEachNewUrlOnce() throws Exception {
        // Two different ad URLs, in the encoded form the request carries.
        String a = "\"http%253A%252F%252Fad%252F1\"";
        String b = "\"http%253A%252F%252Fad%252F2\"";
        String req = "{\"openid\":\"ad1\",\"hdid\":\"9\",\"seqno\":\"1\",\"urls\":[";
        assertEquals("互动奖励 +5 金币", api("HDHB_BILL", req + a + "]}").getAsJsonObject("datas").get("msg").getAsString());
        // Adding URL b pays for b alone, so the reward stays +5.
        assertEquals("互动奖励 +5 金币", api("HDHB_BILL", req + a + "," + b + "]}").getAsJsonObject("datas").get("msg").getAsString());
        // The same set again brings no new URL and is refused.
        assertEquals("fail", ret(api("HDHB_BILL", req + a + "," + b + "]}")));
        // Changing seqno from 1 to 2 starts a new round, in which URL a is accepted again.
        assertEquals("ok", ret(api("HDHB_BILL", req.replace("\"1\"", "\"2\"") + a + "]}")));
    }

    @Test
    public void taskSdkRefusesABadSppidAndPaysProfitOnceAfterTheFinish() throws Exception {
        JsonObject finish = JsonParser.parseString("{\"scene\":\"cpa\",\"taskid\":\"c1\",\"apppackage\":\"p\",\"ctxdata\":\"\",\"optype\":\"taskFinish\"}").getAsJsonObject();
        // The profit body is the finish body without optype.
        JsonObject profit = finish.deepCopy();
        profit.remove("optype");
        // A wrong sppid is refused with ret_code 0.
        assertEquals(0, post("cpa/profit", profit.toString(), "openid", "cpa1", "sppid", "bad").get("ret_code").getAsInt());
        // A correct sppid still gets 0 before the task has been reported finished.
        assertEquals(0, post("cpa/profit", profit.toString(), "openid", "cpa1", "sppid", TaskRoutes.sppid(profit)).get("ret_code").getAsInt());
        // Reporting the finish returns ret_code 1.
        assertEquals(1, post("cpa/report", finish.toString(), "openid", "cpa1", "sppid", TaskRoutes.sppid(finish)).get("ret_code").getAsInt());
        // After the finish, profit pays 50.
        assertEquals(50, post("cpa/profit", profit.toString(), "openid", "cpa1", "sppid", TaskRoutes.sppid(profit)).get("profit").getAsInt());
        // A second profit claim is refused.
        assertEquals(0, post("cpa/profit", profit.toString(), "openid", "cpa1", "sppid", TaskRoutes.sppid(profit)).get("ret_code").getAsInt());
    }

    @Test
    public void welfareTaskIsFoundByTokenAndRewardedWhenItsTurnsAreDone() throws Exception {
        // A phone login returns the token and the openid the task routes use.
        JsonObject login = api("LOGIN_MB", "{\"mobile\":\"13800000000\"}").getAsJsonObject("datas");
        String token = login.get("token").getAsString();
        String id = login.get("openid").getAsString();
        // The click request is encrypted with the user's token.
        String click = "{\"data\":\"" + ServerCrypt.encrypt(token, "{\"pid\":\"t2\",\"listtime\":\"1\"}") + "\"}";
        // The reply body is decrypted with the same token and holds the billing URL jifeiurl.
        JsonObject run = JsonParser.parseString(ServerCrypt.decrypt(token, post("task/click", click).get("body").getAsString())).getAsJsonObject();
        // The bill is encrypted with TaskRoutes.TASK_KEY and carries the user id and stay time.
        String bill = "{\"data\":\"" + ServerCrypt.encrypt(TaskRoutes.TASK_KEY, "{\"pid\":\"t2\",\"userid\":\"" + id + "\",\"staytime\":\"9000\"}") + "\"}";
        // Strips the server's base URL so post can prepend it again.
        String path = run.get("jifeiurl").getAsString().substring(StubServer.url().length());
        // The first bill reports turn 1 of 2 and a reward of 20, but pays nothing yet.
        assertEquals("{\"successnum\":\"2\",\"turnindex\":\"1\",\"reward\":\"20\"}", post(path, bill).get("body").getAsString());
        assertEquals(0, State.user(id).balance());
        post(path, bill);
        // The second turn completes the task, and the 20 is credited.
        assertEquals(20, State.user(id).balance());
        // A bill after the last turn is refused.
        assertEquals("fail", post(path, bill).get("retCode").getAsString());
    }
}
