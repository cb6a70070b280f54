/*
 * Exercises the app's two HTTP clients end to end against StubServer, which each test starts first
 * (pointing the JVM's HTTP and HTTPS proxies at it) and stops after. HttpHelper.getAsync is
 * checked once for a parsed JSON success and once for a refused connection; HttpClient2.sendAsync
 * is checked for a coded POST whose answer must match the server's data file. The calls return
 * before they answer, so each test waits on a latch that the callback counts down, for at most 20
 * seconds.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /** Records the first answer; the queue calls back on its worker thread. */
    static final class Answer implements HttpHelper.Callback {
        /**
         * Any of the three callbacks releases the latch, so a test learns that an answer came but
         * must check the fields for which kind.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the queue's worker thread and read on the test thread after await; volatile
         * keeps both fields visible there.
         */
        volatile Object success;
        volatile String failure;

        @Override
        public void onSuccess(Object data) {
            success = data;
            done.countDown();
        }

        @Override
        public void onEmpty(Object data) {
            // Leaves success and failure both null, so a test expecting onSuccess then fails on
            // its null check.
            done.countDown();
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            done.countDown();
        }
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void getAsyncHandsTheParsedJsonToOnSuccess() throws Exception {
        // Taken before the request, so the server's clock, read while it handles the call, must
        // fall between this and the time after the answer.
        long before = System.currentTimeMillis();
        Answer answer = new Answer();
        HttpHelper.getAsync(RuntimeEnvironment.getApplication(), null,
                "http://time.example/rest/api3.do?api=mtop.common.getTimestamp", answer);
        assertTrue(answer.done.await(20, TimeUnit.SECONDS));
        // The server sends t as a JSON string, so it is read with getString and then parsed.
        long t = Long.parseLong(((JSONObject) answer.success).getJSONObject("data").getString("t"));
        assertTrue(t >= before && t <= System.currentTimeMillis());
    }

    @Test
    public void getAsyncToARefusedPortEndsInOnFailure() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; closing the socket right away leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        Answer answer = new Answer();
        HttpHelper.getAsync(RuntimeEnvironment.getApplication(), null, "http://127.0.0.1:" + port + "/", answer);
        assertTrue(answer.done.await(20, TimeUnit.SECONDS));
        assertNotNull(answer.failure);
        assertNull(answer.success);
    }

    @Test
    public void sendAsyncPostsACodedBodyThatTheServerDecodesAndAnswers() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] answer = new String[1];
        // An https URL, so the request runs through the server's CONNECT tunnel; a body whose
        // checksum fails there gets 400 and ends in onError.
        HttpClient2.sendAsync(RuntimeEnvironment.getApplication(), "https://config.example/ps/getSdkOnlineMediaPkgConfig.do",
                "{\"mid\":\"m1\",\"appid\":\"a1\"}", new HttpClient2.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        answer[0] = response;
                        done.countDown();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Keeps the code in the answer, so a failed assertEquals shows which error
                        // came back.
                        answer[0] = "error " + code;
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The server codes this file before sending it, so matching it proves the client decoded
        // the answer.
        String expected = new String(Files.readAllBytes(StubServer.DATA_DIR.resolve("sdk-config.json")), StandardCharsets.UTF_8);
        assertEquals(expected, answer[0]);
    }
}
