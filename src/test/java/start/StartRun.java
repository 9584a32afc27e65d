package start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dx.hygp.DaemonService;
import com.dx.hygp.MainActivity;
import com.taobao.sophix.SophixApplication;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the start: the manifest's application is created by Robolectric before run(),
 * then MainActivity is brought to resumed and the script's lines run against it, one kind of line
 * per keyword (see {@link #kinds}). Dart's side prints what the app sends it and answers success.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    public static final String CHANNEL = "com.dx.hygp/platform_channel";

    /** One kind of script line: it gets the text after its keyword. */
    public interface LineKind {
        void run(String rest) throws Exception;
    }

    /** The script's line kinds by keyword. */
    protected final Map<String, LineKind> kinds = new LinkedHashMap<>();
    protected final PrintStream out = System.out;
    protected ActivityController<MainActivity> controller;
    /** The daemon service, while the app has it started. */
    protected ServiceController<DaemonService> daemon;

    @Test
    public void run() throws Exception {
        ShadowBuild.setManufacturer(System.getProperty("start.manufacturer", "unknown"));
        ShadowBuild.setModel(System.getProperty("start.model", "unknown"));
        Application app = RuntimeEnvironment.getApplication();
        out.println("app: " + app.getClass().getName() + " -> "
                + ((SophixApplication) app).getRealApplication().getClass().getName());
        DeviceInputs.prepare();
        controller = boot();
        dart().setDartSide((channel, call, result) -> {
            out.println("to dart: " + channel + " " + call.method + " " + format(call.arguments));
            // Dart answers after a moment, as the engine's round trip to Dart does, not inside the call
            new Handler(Looper.getMainLooper()).postDelayed(() -> result.success(null), 10);
        });
        kinds.put("call", this::call);
        DeviceInputs.addTo(kinds, controller.get(), out);

        String script = System.getProperty("start.script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] words = line.split("\\s+", 2);
                LineKind kind = kinds.get(words[0]);
                if (kind == null) {
                    out.println("unknown line: " + line);
                    continue;
                }
                out.println("> " + line);
                kind.run(words.length > 1 ? words[1] : "");
                idle();
                services();
            }
        }
        controller.get().finish();
        controller.pause().stop().destroy();
        idle();
        services();
    }

    /** As a device starts the app: storage is emulated; MainActivity is created and resumed. */
    public static ActivityController<MainActivity> boot() {
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // A binding to the daemon reports its component to the app, as the system does.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DaemonService.class), null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    protected DartExecutor dart() {
        return controller.get().getFlutterEngine().getDartExecutor();
    }

    /**
     * {@code call [@channel] <method> [json arguments]} on the app's platform channel, or on the
     * named channel of the activity's engine or else of the daemon service's engine, whose calls
     * answer from a worker thread (waited for up to 20 s).
     */
    private void call(String rest) throws Exception {
        String channel = CHANNEL;
        DartExecutor dart = dart();
        if (rest.startsWith("@")) {
            String[] c = rest.split("\\s+", 2);
            channel = c[0].substring(1);
            rest = c.length > 1 ? c[1] : "";
            if (!dart.hasHandler(channel) && daemon != null) dart = daemon.get().getEngine().getDartExecutor();
        }
        String[] words = rest.split("\\s+", 2);
        Object args = words.length > 1 ? fromJson(words[1]) : null;
        Reply reply = new Reply(words[0], out);
        deliver(dart, channel, words[0], args, reply);
        for (long end = System.nanoTime() + 20_000_000_000L; !reply.answered && dart != dart()
                && System.nanoTime() < end; idle()) {
            Thread.sleep(10);
        }
        if (!reply.answered) out.println("no reply: " + words[0]);
    }

    /** As the system does: creates and starts the daemon that the app starts; destroys it when stopped. */
    private void services() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = null; // the app's binding is recorded as a start of the same intent too
        for (Intent i; (i = app.getNextStartedService()) != null; ) started = i;
        if (started != null) {
            if (daemon == null) daemon = Robolectric.buildService(DaemonService.class, started).create();
            daemon.withIntent(started).startCommand(0, 1);
            out.println("service: DaemonService started, branch " + daemon.get().getBranch());
        }
        if (app.getNextStoppedService() != null && daemon != null) {
            daemon.destroy();
            daemon = null;
            out.println("service: DaemonService stopped");
        }
    }

    /** Delivers a call as Dart makes it, then runs what the main thread has due. */
    public static void deliver(DartExecutor dart, String channel, String method, Object args, Reply reply) {
        dart.fromDart(channel, new MethodCall(method, args), reply);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer to a call from Dart; printed as it comes when there is a stream. */
    public static class Reply implements MethodChannel.Result {
        private final String method;
        private final PrintStream out;
        public boolean answered;
        public Object value;

        public Reply(String method, PrintStream out) {
            this.method = method;
            this.out = out;
        }

        @Override
        public void success(Object result) {
            answer(result, "success " + format(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer(null, "error " + errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            answer(null, "notImplemented");
        }

        private void answer(Object result, String text) {
            answered = true;
            value = result;
            if (out != null) out.println("reply " + method + ": " + text);
        }
    }

    /** JSON as Dart's standard codec delivers it: maps, lists, strings, numbers, booleans, null. */
    public static Object fromJson(String json) throws JSONException {
        return plain(new JSONTokener(json).nextValue());
    }

    private static Object plain(Object v) throws JSONException {
        if (v == JSONObject.NULL) return null;
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, plain(o.get(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(plain(a.get(i)));
            return list;
        }
        return v;
    }

    static String format(Object v) {
        if (v instanceof String) return "\"" + v + "\"";
        Object wrapped = JSONObject.wrap(v);
        return String.valueOf(wrapped != null ? wrapped : v);
    }
}
