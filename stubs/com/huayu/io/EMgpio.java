// Stand-in for the Huayu GPIO JNI library (a device): an in-memory pin table holding each pin's
// direction and level, with the list of changes each pin has seen.
package com.huayu.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMgpio {
    private static final Map<Integer, Boolean> output = new HashMap<>();
    private static final Map<Integer, Boolean> high = new HashMap<>();
    private static final Map<Integer, List<String>> changes = new HashMap<>();
    private static boolean init;

    public static synchronized boolean GPIOInit() {
        init = true;
        return true;
    }

    public static synchronized boolean GPIOUnInit() {
        boolean was = init;
        init = false;
        return was;
    }

    public static boolean SetGpioInput(int pin) { return set(output, pin, false, "in"); }

    public static boolean SetGpioOutput(int pin) { return set(output, pin, true, "out"); }

    public static boolean SetGpioDataHigh(int pin) { return set(high, pin, true, "1"); }

    public static boolean SetGpioDataLow(int pin) { return set(high, pin, false, "0"); }

    private static synchronized boolean set(Map<Integer, Boolean> table, int pin, boolean v, String change) {
        if (!init) return false;
        table.put(pin, v);
        changes.computeIfAbsent(pin, k -> new ArrayList<>()).add(change);
        return true;
    }

    public static synchronized boolean isInit() { return init; }

    public static synchronized boolean isOutput(int pin) { return Boolean.TRUE.equals(output.get(pin)); }

    public static synchronized boolean isHigh(int pin) { return Boolean.TRUE.equals(high.get(pin)); }

    /** The changes made to a pin, in order ("in", "out", "1", "0"); the list is then emptied. */
    public static synchronized List<String> takeChanges(int pin) {
        List<String> l = changes.remove(pin);
        return l == null ? new ArrayList<>() : l;
    }
}
