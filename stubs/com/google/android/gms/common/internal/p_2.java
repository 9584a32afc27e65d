// Stand-in for Play services' Preconditions: checkNotNull (j) and checkArgument (b).
package com.google.android.gms.common.internal;

public final class p_2 {
    private p_2() {
    }

    public static <T> T j(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void b(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
