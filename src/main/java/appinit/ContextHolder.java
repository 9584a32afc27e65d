package appinit;

import android.app.Application;

/**
 * Holds the application that AppInitializer keeps for the utility classes.
 */
public final class ContextHolder {
    private final Application application;

    private ContextHolder(Application application) {
        this.application = application;
    }

    public static ContextHolder wrap(Application application) {
        return new ContextHolder(application);
    }
}
