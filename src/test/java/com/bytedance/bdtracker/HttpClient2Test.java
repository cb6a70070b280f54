package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void sendAsyncPostsACodedBodyThatTheServerDecodesAndAnswers() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] answer = new String[1];
        HttpClient2.sendAsync(RuntimeEnvironment.getApplication(), "http://config.example/ps/getSdkOnlineMediaPkgConfig.do",
                "{\"mid\":\"m1\",\"appid\":\"a1\"}", new HttpClient2.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        answer[0] = response;
                        done.countDown();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        answer[0] = "error " + code;
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        String expected = new String(Files.readAllBytes(StubServer.DATA_DIR.resolve("sdk-config.json")), StandardCharsets.UTF_8);
        assertEquals(expected, answer[0]);
    }
}
