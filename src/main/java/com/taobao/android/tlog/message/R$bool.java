/*
 * Holds generated Android resource IDs for boolean resources in a class that cannot be
 * instantiated.
 */
package com.taobao.android.tlog.message;

public final class R$bool {
    public static final int alihaprotocol_test = 2130903044;
    public static final int tbrest_test = 2130903046;

    private R$bool() {
    }
}
