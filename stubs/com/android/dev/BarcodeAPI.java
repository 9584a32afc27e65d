// Stand-in for the C40 barcode API (com.android.dev on the C40 PDA): the engine is opened and
// closed, barcodes put in front of it (present) wait in order, and each scan() while open reads
// the next one and hands it to onResultCallBack.
package com.android.dev;

import android.os.Build;

import java.util.ArrayDeque;
import java.util.Deque;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BarcodeAPI {
    private static final BarcodeAPI INSTANCE = new BarcodeAPI();

    private final Deque<String> inView = new ArrayDeque<>();
    private volatile boolean open;
    private volatile Function1<String, Unit> onResultCallBack;

    public static BarcodeAPI getInstance() {
        return INSTANCE;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public String getMachineCode() {
        return Build.SERIAL;
    }

    public Function1<String, Unit> getOnResultCallBack() {
        return onResultCallBack;
    }

    public void setOnResultCallBack(Function1<String, Unit> callback) {
        onResultCallBack = callback;
    }

    /** A barcode is put in front of the scan window. */
    public synchronized void present(String barcode) {
        inView.add(barcode);
    }

    public void scan() {
        String code;
        synchronized (this) {
            if (!open || inView.isEmpty()) return;
            code = inView.poll();
        }
        Function1<String, Unit> cb = onResultCallBack;
        if (cb != null) cb.invoke(code);
    }
}
