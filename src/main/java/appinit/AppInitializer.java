package appinit;

/**
 * Keeps the application, set up once at start, for the utility classes.
 */
public final class AppInitializer {
    private static volatile ContextHolder holder;

    private AppInitializer() {}

    public static void setup(ContextHolder contextHolder) {
        holder = contextHolder;
    }
}
