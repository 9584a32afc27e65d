// Stand-in for the Flutter engine's plugin interface and its engine binding (the engine can't be
// had here), under the names the app's plugin calls: f = attached to an engine, b = detached from it;
// the binding's a() = application context, b() = messenger, d() = platform view registry.
package r4;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public interface a_2 {
    void f(b_2 binding);

    void b(b_2 binding);

    class b_2 {
        private final Context context;
        private final BinaryMessenger messenger;
        private final PlatformViewRegistry registry;

        public b_2(Context context, BinaryMessenger messenger, PlatformViewRegistry registry) {
            this.context = context;
            this.messenger = messenger;
            this.registry = registry;
        }

        public Context a() {
            return context;
        }

        public BinaryMessenger b() {
            return messenger;
        }

        public PlatformViewRegistry d() {
            return registry;
        }
    }
}
