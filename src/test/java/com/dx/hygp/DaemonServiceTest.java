/*
 * Tests DaemonService in two ways. The first test drives apiRequestOpen, startDaemon and
 * stopDaemon through MainActivity's channel. It checks that the service starts in the foreground
 * with a branch, that its notification reopens MainActivity, that it is bound once, and that
 * stopping both unbinds and stops it. The other tests hand a "request" call to the service
 * engine's Dart executor, which answers on the main thread. A mock server on loopback receives the
 * HTTP request, and its reply comes back as JSON with code, msg and body. The channel value, null
 * or "1", and reqType, POST or FORM, pick how the request is sent.
 */
package com.dx.hygp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import start.StartRun;

/** The daemon service and the "request" calls that its engine's channel hands to RequestHandler. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    /**
     * Records each request it gets, so tests can read the method, headers and body back with
     * takeRequest.
     */
    private final MockWebServer server = new MockWebServer();
    private DaemonService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; call builds each URL from server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaemonService.class);
        // Runs create and then startCommand, so the service's engine and its "request" handler
        // exist before any test delivers a call.
        service = Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void mainActivityStartsTheDaemonInTheForegroundBindsOnceAndStopsIt() {
        MainActivity activity = StartRun.boot().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // "b1" is passed as the branch for the service.
        platformCall(activity, "apiRequestOpen", "b1");
        // The first started intent carries the branch and is used to build a separate service
        // controller.
        Intent first = app.getNextStartedService();
        app.clearStartedServices(); // the binding is recorded as a start too
        ServiceController<DaemonService> daemon =
                Robolectric.buildService(DaemonService.class, first).create().startCommand(0, 1);
        // The service reads the branch back from the intent it was started with.
        assertEquals("b1", daemon.get().getBranch());
        Notification n = shadowOf(daemon.get()).getLastForegroundNotification();
        // The intent saved in the notification's contentIntent shows what tapping the notification
        // opens.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("enterFromService", false));

        platformCall(activity, "startDaemon", null);
        // startDaemon starts the service again, without a branch extra.
        assertFalse(app.getNextStartedService().hasExtra("branch"));
        // A single binding exists after both starts, so the activity binds once.
        assertEquals(1, app.getBoundServiceConnections().size());

        platformCall(activity, "stopDaemon", null);
        // stopDaemon removes the binding and stops the service.
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertEquals(DaemonService.class.getName(),
                app.getNextStoppedService().getComponent().getClassName());
        daemon.destroy();
        // Destroying the service removes its "request" handler from the engine.
        assertFalse(daemon.get().getEngine().getDartExecutor().hasHandler("request"));
    }

    private static void platformCall(MainActivity activity, String method, Object args) {
        // Does not wait: the reply is created only to receive the answer and is never read.
        StartRun.deliver(activity.getFlutterEngine().getDartExecutor(), StartRun.CHANNEL, method,
                args, new StartRun.Reply(method, null));
    }

    @Test
    public void getReturnsCodeMsgAndBody() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        // Headers travel as JSON text; channel and reqType are null here.
        JSONObject reply = request("GET", "{\"X-Token\":\"t1\"}", null, null, null);
        assertReply(reply, 200, "OK", "hello");
        RecordedRequest sent = server.takeRequest();
        assertEquals("GET", sent.getMethod());
        assertEquals("t1", sent.getHeader("X-Token"));
    }

    @Test
    public void postGoesThroughOkHttpWithTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        JSONObject reply = request("POST", "{}", "{\"k\":1}", null, null);
        assertReply(reply, 200, "OK", "{\"ok\":true}");
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"k\":1}", sent.getBody().readUtf8());
    }

    @Test
    public void gzipBodyIsDecoded() throws Exception {
        // The body is gzip-compressed and sent with a Content-Encoding header; the reply must hold
        // the decompressed text.
        Buffer gz = new Buffer();
        try (BufferedSink sink = Okio.buffer(new GzipSink(gz))) {
            sink.writeUtf8("zipped text");
        }
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip").setBody(gz));
        JSONObject reply = request("GET", "{\"Accept-Encoding\":\"gzip\"}", null, null, null);
        assertReply(reply, 200, "OK", "zipped text");
    }

    @Test
    public void channelOnePostsTheBodyThroughJsoup() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        // Channel "1" with reqType POST sends the JSON body together with the given header.
        JSONObject reply = request("POST", "{\"X-Token\":\"t2\"}", "{\"k\":2}", "1", "POST");
        assertReply(reply, 200, "OK", "done");
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("t2", sent.getHeader("X-Token"));
        assertEquals("{\"k\":2}", sent.getBody().readUtf8());
    }

    @Test
    public void channelOneSendsFormData() throws Exception {
        server.enqueue(new MockResponse().setBody("form ok"));
        // FORM sends the raw body as form data, and the server sees an
        // application/x-www-form-urlencoded content type.
        JSONObject reply = request("POST", "{}", "a=1&b=2", "1", "FORM");
        assertReply(reply, 200, "OK", "form ok");
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("a=1&b=2", sent.getBody().readUtf8());
    }

    @Test
    public void errorStatusIsAReplyAndAThrowingCallAnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("none"));
        // With FORM, a 404 still comes back as a normal reply with code 404 and the mock server's
        // reason phrase.
        assertReply(request("POST", "{}", "a=1", "1", "FORM"), 404, "Client Error", "none");

        // jsoup's body POST does not ignore error statuses: the service answers with an error.
        server.enqueue(new MockResponse().setResponseCode(404));
        // Uses call rather than request, because request would fail on the expected error code.
        Reply failed = call("POST", "{}", "{}", "1", "POST");
        assertNull(failed.success);
        assertEquals("request", failed.errorCode);
        assertTrue(failed.errorMessage, failed.errorMessage.contains("404"));
    }

    private static void assertReply(JSONObject reply, int code, String msg, String body) {
        assertEquals(code, reply.getIntValue("code"));
        assertEquals(msg, reply.getString("msg"));
        assertEquals(body, reply.getString("body"));
    }

    private JSONObject request(String method, String headers, String body, String channel,
            String reqType) throws InterruptedException {
        Reply reply = call(method, headers, body, channel, reqType);
        // Fails if an error came back, using its message as the failure text.
        assertNull(reply.errorMessage, reply.errorCode);
        // The success value is the reply as a JSON string.
        return JSON.parseObject((String) reply.success);
    }

    /** Delivers a "request" call as Dart does and waits for the reply on the main thread. */
    private Reply call(String method, String headers, String body, String channel, String reqType)
            throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        args.put("method", method);
        args.put("headers", headers);
        // Every call targets /api on the mock server.
        args.put("url", server.url("/api").toString());
        args.put("body", body);
        args.put("channel", channel);
        args.put("reqType", reqType);
        Reply reply = new Reply();
        // fromDart passes the call to the handler registered under "request", as if Dart had sent
        // it.
        service.getEngine().getDartExecutor()
                .fromDart("request", new MethodCall("request", args), reply);
        // Waits up to 20 s. Each round idles the main looper, because the reply is posted there,
        // and sleeps 5 ms so work on other threads can progress.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!reply.done && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails with "no reply" if the deadline passed with no answer.
        assertTrue("no reply", reply.done);
        return reply;
    }

    /**
     * Records whichever of the three result methods runs. Each one writes its fields before
     * setting the volatile done, so the polling thread that sees done also sees those fields.
     */
    private static final class Reply implements MethodChannel.Result {
        volatile boolean done;
        Object success;
        String errorCode;
        String errorMessage;

        @Override
        public void success(Object result) {
            success = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            // Only marks the call as finished; success and the error fields stay null.
            done = true;
        }
    }
}
