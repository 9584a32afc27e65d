/*
 * Holds the generated Android resource ID for the app_name string in a class that cannot be
 * instantiated.
 */
package com.taobao.android.tlog.uploader;

public final class R$string {
    public static final int app_name = 2131492892;

    private R$string() {
    }
}
