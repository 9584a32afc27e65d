/*
 * Holds a generated Android resource ID for a boolean resource in a class that cannot be
 * instantiated.
 */
package com.taobao.android.tlog.uploader;

public final class R$bool {
    public static final int alihaprotocol_test = 2130903044;

    private R$bool() {
    }
}
