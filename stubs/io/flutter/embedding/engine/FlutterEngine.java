// Stand-in for the Flutter engine (the engine can't be had here): its Dart executor (the messenger
// that plays the Dart side), its plugin registry and its platform view registry.
package io.flutter.embedding.engine;

import android.content.Context;

import app.activity.ActivityEventListener;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final FlutterEngineConnectionRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new FlutterEngineConnectionRegistry(
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor, platformViewRegistry));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterEngineConnectionRegistry getPlugins() {
        return plugins;
    }

    public ActivityEventListener getActivityControlSurface() {
        return plugins;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /** Detaches and removes every plugin. */
    public void destroy() {
        plugins.removeAll();
    }
}
