// Stand-in for the Chainway 1D barcode engine (SDK class com.rscja.deviceapi.Barcode1D).
// There is no laser here: scan() blocks for the set timeout and returns the next code fed with
// feed(), or "" when none comes; stopScan() ends a waiting read.
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.ArrayDeque;

public class Barcode1D {
    private static Barcode1D instance;
    private final ArrayDeque<String> fed = new ArrayDeque<>();
    private boolean open;
    private boolean stopped;
    private int timeoutMs = 5000;

    public static synchronized Barcode1D getInstance() throws ConfigurationException {
        if (instance == null) {
            instance = new Barcode1D();
        }
        return instance;
    }

    public synchronized boolean isPowerOn() {
        return open;
    }

    public synchronized boolean open() {
        open = true;
        return true;
    }

    public synchronized void close() {
        open = false;
        stopScan();
    }

    public synchronized void setTimeOut(int ms) {
        timeoutMs = ms;
    }

    /** Reads one code: waits up to the timeout for a fed code; "" on timeout, stop or when closed. */
    public synchronized String scan() {
        stopped = false;
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            for (long left; open && !stopped && fed.isEmpty() && (left = end - System.currentTimeMillis()) > 0; ) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return open && !stopped && !fed.isEmpty() ? fed.poll() : "";
    }

    public synchronized void stopScan() {
        stopped = true;
        notifyAll();
    }

    /** The engine reads a code: the current or next scan() returns it. */
    public synchronized void feed(String code) {
        fed.add(code);
        notifyAll();
    }
}
