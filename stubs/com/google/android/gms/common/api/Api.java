// Stand-in for Play services' Api holder: only its options markers (ApiOptions, NoOptions).
package com.google.android.gms.common.api;

public final class Api {
    private Api() {
    }

    public interface ApiOptions {
        interface NoOptions extends ApiOptions {
        }
    }
}
