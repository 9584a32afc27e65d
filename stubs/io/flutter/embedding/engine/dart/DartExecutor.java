// Stand-in for the Flutter engine's Dart executor (the engine can't be had here). As the messenger it
// plays the Dart side: fromDart() delivers a call to the handler of its channel, as the engine does
// when Dart calls; each call that the app sends to Dart is handed to the Dart side set, which
// answers it (success with null when none is set).
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** What Dart does with a call that the app sends it; it answers through the result. */
    public interface DartSide {
        void onCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartSide dartSide;

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        if (dartSide != null) dartSide.onCall(channel, call, callback);
        else callback.success(null);
    }

    /** Delivers a call from Dart; a channel without a handler answers notImplemented. */
    public void fromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }
}
