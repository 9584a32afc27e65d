// Stand-in for the Flutter engine's plugin registry (the engine can't be had here): it attaches each
// plugin to the engine, and the plugins that are ActivityAware to the engine's activity through an
// ActivityBinding; the activity forwards its callbacks here (app.activity.ActivityEventListener).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.activity.ActivityAware;
import app.activity.ActivityBinding;
import app.activity.ActivityEventListener;
import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public class FlutterEngineConnectionRegistry implements ActivityEventListener {
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ExclusiveAppComponent<Activity> component;
    private Binding binding;

    FlutterEngineConnectionRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    /** Attaches the plugin to the engine, and to the activity when there is one; once per class. */
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) return;
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (binding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).attachToActivity(binding);
        }
    }

    /** Detaches every plugin from the activity and the engine. */
    public void removeAll() {
        if (binding != null) detachFromActivity();
        for (FlutterPlugin plugin : plugins.values()) plugin.onDetachedFromEngine(pluginBinding);
        plugins.clear();
    }

    @Override
    public void attachToActivity(ExclusiveAppComponent<Activity> exclusiveComponent, Lifecycle lifecycle) {
        if (component != null && component != exclusiveComponent) {
            component.detachFromFlutterEngine();
        }
        if (binding != null) detachFromActivity();
        component = exclusiveComponent;
        binding = new Binding(exclusiveComponent.getAppComponent(), lifecycle);
        for (ActivityAware aware : activityAware()) aware.attachToActivity(binding);
    }

    @Override
    public void detachFromActivity() {
        for (ActivityAware aware : activityAware()) aware.detachFromActivity();
        binding = null;
        component = null;
    }

    @Override
    public void detachFromActivityForConfigChanges() {
        for (ActivityAware aware : activityAware()) aware.detachFromActivityForConfigChanges();
        binding = null;
        component = null;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (binding == null) return false;
        boolean handled = false;
        for (ActivityResultListener l : new ArrayList<>(binding.resultListeners)) {
            handled |= l.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (binding == null) return false;
        boolean handled = false;
        for (RequestPermissionsResultListener l : new ArrayList<>(binding.permissionListeners)) {
            handled |= l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }

    // The app's ActivityBinding takes no listeners for these, so nothing receives them.
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    private List<ActivityAware> activityAware() {
        List<ActivityAware> list = new ArrayList<>();
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) list.add((ActivityAware) plugin);
        }
        return list;
    }

    /** The activity binding that ActivityAware plugins get: the activity and its listeners. */
    static final class Binding implements ActivityBinding {
        private final Activity activity;
        private final Lifecycle lifecycle;
        final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
        final List<ActivityResultListener> resultListeners = new ArrayList<>();

        Binding(Activity activity, Lifecycle lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
        }

        @Override
        public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
            resultListeners.remove(listener);
        }

        @Override
        public Object getLifecycle() {
            // Returns the Lifecycle itself, whereas Flutter's activity binding returns a
            // HiddenLifecycleReference wrapping it, which plugins unwrap through
            // FlutterLifecycleAdapter.
            return lifecycle;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }
}
