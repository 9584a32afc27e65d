// Stand-in for the Chainway 1D barcode engine (obfuscated SDK class com.rscja.deviceapi.a_2).
// There is no laser here: f() blocks for the set timeout and returns the next code fed with feed(),
// or "" when none comes; h() ends a waiting read.
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.ArrayDeque;

public class a_2 {
    private static a_2 instance;
    private final ArrayDeque<String> fed = new ArrayDeque<>();
    private boolean open;
    private boolean stopped;
    private int timeoutMs = 5000;

    public static synchronized a_2 d() throws ConfigurationException {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public synchronized boolean a() {
        return open;
    }

    public synchronized boolean e() {
        open = true;
        return true;
    }

    public synchronized void c() {
        open = false;
        h();
    }

    public synchronized void g(int ms) {
        timeoutMs = ms;
    }

    /** Reads one code: waits up to the timeout for a fed code; "" on timeout, stop or when closed. */
    public synchronized String f() {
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

    public synchronized void h() {
        stopped = true;
        notifyAll();
    }

    /** The engine reads a code: the current or next f() returns it. */
    public synchronized void feed(String code) {
        fed.add(code);
        notifyAll();
    }
}
