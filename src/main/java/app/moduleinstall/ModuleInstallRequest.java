/*
 * Immutable description of a module install: a non-empty list of optional-module APIs, an optional
 * status listener with its executor, and an auto-install flag. Callers fill a Builder with addApi
 * and setListener, then build runs the constructor's checks, which throw if the list is empty or
 * an executor comes without a listener. The request keeps the builder's own list, not a copy, so
 * APIs added to that builder after build also show up in getApis.
 */
package app.moduleinstall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ModuleInstallRequest {
    @Nullable
    private final InstallStatusListener listener;
    @Nullable
    private final Executor executor;
    private final List apis;
    private final boolean autoInstall;

    /**
     * A listener without an executor passes these checks; only an executor without a listener is
     * rejected.
     */
    private ModuleInstallRequest(List apis, InstallStatusListener listener, Executor executor, boolean autoInstall) {
        Preconditions.checkNotNull(apis, "APIs must not be null.");
        Preconditions.checkArgument(!apis.isEmpty(), "APIs must not be empty.");
        if (executor != null) {
            Preconditions.checkNotNull(listener, "Listener must not be null when listener executor is set.");
        }
        this.apis = apis;
        this.listener = listener;
        this.executor = executor;
        this.autoInstall = autoInstall;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public List<com.google.android.gms.common.api.OptionalModuleApi> getApis() {
        return this.apis;
    }

    @Nullable
    public InstallStatusListener getListener() {
        return this.listener;
    }

    @Nullable
    public Executor getExecutor() {
        return this.executor;
    }

    public final boolean isAutoInstall() {
        return this.autoInstall;
    }

    public static class Builder {
        @Nullable
        private InstallStatusListener listener;
        @Nullable
        private Executor executor;
        private final List apis;
        private boolean autoInstall;

        public Builder() {
            // autoInstall starts true, and no Builder method changes it.
            this.apis = new ArrayList();
            this.autoInstall = true;
        }

        @NonNull
        @CanIgnoreReturnValue
        public Builder addApi(@NonNull com.google.android.gms.common.api.OptionalModuleApi api) {
            // Duplicates are kept, in the order added.
            this.apis.add(api);
            return this;
        }

        /**
         * The listener gets each status update of the install, on the executor when one is given.
         */
        @NonNull
        @CanIgnoreReturnValue
        public Builder setListener(@Nullable InstallStatusListener listener, @Nullable Executor executor) {
            // A null listener with a non-null executor is accepted here but makes build throw.
            this.listener = listener;
            this.executor = executor;
            return this;
        }

        @NonNull
        public ModuleInstallRequest build() {
            return new ModuleInstallRequest(this.apis, this.listener, this.executor, this.autoInstall);
        }
    }
}
