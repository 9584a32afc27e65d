package appinit;

import android.app.Application;

/**
 * Keeps the application, set up once at start, for the utility classes.
 */
public final class AppInitializer {
    private static volatile ContextHolder holder;

    private AppInitializer() {}

    public static void setup(ContextHolder contextHolder) {
        holder = contextHolder;
    }

    public static Application getApplication() {
        ContextHolder h = holder;
        return h == null ? null : h.getApplication();
    }
}
