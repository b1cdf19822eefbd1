/*
 * Sends real requests through ApiHttpClient's API service and NetworkScheduler to the stub server.
 * It records which ApiResponse callback gets the result and on which thread. It also checks that
 * CryptUtils, the server's ServerCrypt and XzCrypt can each decrypt what the others encrypt.
 */
package com.lorbetec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.common.CryptUtils;
import com.google.gson.Gson;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.MineInfoRequest;
import com.lorbetec.net.response.LaunchAppCDResponse;
import com.zenreren.crypt.XzCrypt;
import io.reactivex.Observable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ServerCrypt;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /** Records what the callbacks got, and whether success ran on the main thread. */
    static class Recorder<T> extends ApiResponse<T> {
        T result;
        String failure;
        /**
         * Set only in onReqSuccess, so it stays false when success never ran.
         */
        boolean onMain;

        @Override
        public void onReqSuccess(T result) {
            this.result = result;
            // True only if NetworkScheduler moved delivery back to the main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onReqFailed(String errorMsg) {
            failure = errorMsg;
        }

        @Override
        public void onReqComplete() {
        }
    }

    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * The opttype picks the server route. The jdata body is the JSON of a BaseRequest wrapping a
     * MineInfoRequest.
     */
    private static Recorder<LaunchAppCDResponse> send(String opttype) throws InterruptedException {
        Observable<LaunchAppCDResponse> call = ApiHttpClient.getInstance().getApiService()
                .requestCountDown(opttype, new Gson().toJson(new BaseRequest<>(new MineInfoRequest("u1", "android"))));
        Recorder<LaunchAppCDResponse> rec = new Recorder<>();
        call.compose(NetworkScheduler.compose()).subscribe(rec);
        // Up to 1000 rounds of a looper idle and a 10 ms sleep, about 10 s. Returns with both
        // fields null if neither callback ran.
        for (int i = 0; i < 1000 && rec.result == null && rec.failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rec;
    }

    @Test
    public void okReplyReachesOnReqSuccessOnTheMainThread() throws Exception {
        Recorder<LaunchAppCDResponse> rec = send("APP_LAUNCH");
        assertEquals("ok", rec.result.getRet());
        // A timestamp of zero or less is what the open time in the server's data file gives.
        assertTrue("the data file's open time is past", rec.result.getDatas().getOpentime().getTs() <= 0);
        assertTrue(rec.onMain);
    }

    /** Callers test ret in onReqSuccess themselves, so a refusal arrives there with its message. */
    @Test
    public void otherRetReachesOnReqSuccessWithItsMessage() throws Exception {
        Recorder<LaunchAppCDResponse> rec = send("NO_SUCH_ROUTE");
        assertEquals("fail", rec.result.getRet());
        assertEquals("unknown opttype NO_SUCH_ROUTE", rec.result.getReturn_msg());
        // A "fail" ret is not a transport error, so onReqFailed never runs.
        assertNull(rec.failure);
    }

    @Test
    public void failedConnectionReachesOnReqFailed() throws Exception {
        // With the server stopped the connection is refused. The finally block restarts it so
        // later tests still have a server.
        StubServer.stop();
        try {
            Recorder<LaunchAppCDResponse> rec = send("APP_LAUNCH");
            assertNull(rec.result);
            assertNotNull(rec.failure);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void clientServerAndXzCryptShareOneCipher() throws Exception {
        // Has multibyte characters and an emoji so the round trips go beyond ASCII.
        String text = "{\"shareType\":\"text\",\"shareTitle\":\"分享 😀\"}";
        String key = CryptUtils.KEY;
        // Encrypted by the client and decrypted by the server.
        assertEquals(text, ServerCrypt.decrypt(key, CryptUtils.create(new String[]{key}).encrypt(text)));
        String reply = ServerCrypt.encrypt(key, text);
        assertEquals(text, CryptUtils.create(new String[]{key}).decrypt(reply));
        // XzCrypt is given no key, yet it reads a reply the server made with CryptUtils.KEY.
        assertEquals(text, new XzCrypt().decrypt(reply));
        assertEquals(text, ServerCrypt.decrypt(key, new XzCrypt().encrypt(text)));
        String token = "a-user-token";
        // Any string can serve as the key, such as a user token.
        assertEquals(text, ServerCrypt.decrypt(token, CryptUtils.create(new String[]{token}).encrypt(text)));
    }
}
