// Stand-in for Play services' Api holder: only its options markers (ApiOptions, NoOptions).
package com.google.android.gms.common.api;

public final class a_2 {
    private a_2() {
    }

    public interface d_2 {
        interface c_2 extends d_2 {
        }
    }
}
