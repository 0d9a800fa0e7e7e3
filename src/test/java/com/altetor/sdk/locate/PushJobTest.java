/*
 * Tests region push against the stub server. In the first test, a JSPushManager started with a
 * bound LocateService reports the token server's licence refusal to its listener. In the second, a
 * RailWebSocketClient dropped by the server is handed to LocateService, whose reconnect task asks
 * for a token again and replaces the client. A Recorder keeps everything the listener hears as
 * text, in order, so the tests compare strings.
 */
package com.altetor.sdk.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.altetor.sdk.AltetorTests;
import com.altetor.sdk.RailPushListener;
import com.drarodor.cloud2.AppTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LocateApi;
import stubserver.StubServer;

/** Region push: JSPushManager, LocateService's ReconnectTask, the token server's refusal, the push websocket. */
@RunWith(AppTestRunner.class)
public class PushJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Messages and exceptions go into one list, so their order can be checked together.
     */
    private static final class Recorder implements RailPushListener {
        final List<String> exceptions = new CopyOnWriteArrayList<>();

        @Override
        public void onReceivePushMessage(JSPushMessage message) {
            exceptions.add("message " + message);
        }

        @Override
        public void onExceptionMessage(JSPushException exception) {
            exceptions.add(exception.getErrorCode() + " " + exception.getInfo());
        }
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // DeviceInfo is set up before any push class is made or asked for the server URL.
        DeviceInfo.getInstance().init(app);
        return app;
    }

    @Test
    public void theLicenceRefusalReachesTheListener() throws Exception {
        Application app = app();
        LocateService service = AltetorTests.bindableLocateService(app);
        Recorder recorder = new Recorder();
        JSPushManager push = JSPushManager.getInstance();
        assertTrue(push.init(app));
        push.setOnRailPushListener(recorder);
        push.setPushRegion(new JSPushRegion());
        assertTrue(push.start());
        // Waits for the first listener call, which carries the refusal as error -2 with the
        // exception's text.
        boolean refused = AltetorTests.waitFor(3000, () -> !recorder.exceptions.isEmpty());
        // Stopped before the asserts, so the push task and the service end even when an assertion
        // fails.
        push.stop();
        service.onDestroy();
        assertTrue(refused);
        assertEquals("-2 java.lang.IllegalArgumentException: licence\u9519\u8bef", recorder.exceptions.get(0));
    }

    @Test
    public void afterADropTheReconnectAsksForATokenFirst() throws Exception {
        Application app = app();
        Recorder recorder = new Recorder();
        // Built by hand with the server URL and an empty region, so it connects without a token.
        RailWebSocketClient client = new RailWebSocketClient(new URI(DeviceInfo.getServerUrl()), recorder, new JSPushRegion());
        // Counted first, so only the subscription this client sends is counted.
        int subscriptions = LocateApi.subscriptions.size();
        client.connect();
        // the server reads the subscription, refuses its empty token and drops the connection
        assertTrue(AltetorTests.waitFor(3000, () -> recorder.exceptions.size() >= 2 && !client.isOpen()));
        assertEquals(subscriptions + 1, LocateApi.subscriptions.size());
        // Entry 0 comes from the server's refusal and entry 1 from the dropped connection, each
        // written as a code, then text.
        assertTrue(recorder.exceptions.get(0), recorder.exceptions.get(0).startsWith("1060001 "));
        assertTrue(recorder.exceptions.get(1), recorder.exceptions.get(1).startsWith("1008 "));

        LocateService service = AltetorTests.bindableLocateService(app);
        // The dropped client is handed to the service, so its reconnect task starts from that
        // client.
        service.setPushClient(client);
        int tokenRequests = LocateApi.tokenRequests;
        service.startPushTask();
        boolean retried = AltetorTests.waitFor(3000, () -> recorder.exceptions.size() >= 3);
        service.stopPushTask();
        service.onDestroy();
        assertTrue(retried);
        // The reconnect asked the token server again before anything else.
        assertTrue(LocateApi.tokenRequests > tokenRequests);
        assertEquals("-2 java.lang.IllegalArgumentException: licence\u9519\u8bef", recorder.exceptions.get(2));
        // Although the token was refused, the task still replaced the dropped client with a new
        // one.
        assertTrue(service.pushClient != client);
        // No second subscription: with the token refused, the new client never subscribed.
        assertEquals(subscriptions + 1, LocateApi.subscriptions.size());
    }
}
