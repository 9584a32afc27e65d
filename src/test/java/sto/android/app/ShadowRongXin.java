/*
 * Robolectric shadows replace the three RongXin scanner classes and SerialPort so the drivers run
 * without their natives. Each scanner shadow keeps its on and scanning flags in static fields,
 * shared by every instance and every test in the JVM. A start takes effect only while the scanner
 * is on, and feed hands one code to the class's singleton and ends the scan. Serial serves the
 * bytes a test queues in fed to read() and drops writes.
 */
package sto.android.app;

import android.hardware.SerialPort;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for native code that can't be had: the RongXin scanner libraries (libRX70Dev,
 * libRXC40Dev, libRXC50Dev) and the serial port natives. Each scanner keeps its power and scan
 * state; a code fed while it scans goes back through the class's native callback.
 */
public class ShadowRongXin {

    @Implements(RXC40Scanner.class)
    public static class C40 {
        static boolean on, scanning;

        /**
         * An empty __staticInitializer__ makes Robolectric skip the class's static initializer, so
         * nothing in it runs.
         */
        @Implementation protected static void __staticInitializer__() { }
        @Implementation protected void SetScannerOn() { on = true; }
        @Implementation protected void SetScannerOff() { on = scanning = false; }
        /**
         * Start copies on, so starting a scanner that is off leaves it idle and a later feed is
         * dropped.
         */
        @Implementation protected void SetScannerStart() { scanning = on; }
        @Implementation protected void SetScannerStop() { scanning = false; }
        @Implementation protected boolean GetScannerIsScanning() { return scanning; }

        /**
         * Delivers only while scanning and clears the flag first, so one start yields one code, on
         * the caller's thread.
         */
        static void feed(String code) {
            if (scanning) {
                scanning = false;
                RXC40Scanner.getInstance().setScanResults(code);
            }
        }
    }

    @Implements(RXC50Scanner.class)
    public static class C50 {
        static boolean on, scanning;

        @Implementation protected static void __staticInitializer__() { }
        @Implementation protected void SetScannerOn() { on = true; }
        @Implementation protected void SetScannerOff() { on = scanning = false; }
        @Implementation protected void SetScannerStart() { scanning = on; }
        @Implementation protected void SetScannerStop() { scanning = false; }
        @Implementation protected boolean GetScannerIsScanning() { return scanning; }

        static void feed(String code) {
            if (scanning) {
                scanning = false;
                RXC50Scanner.getInstance().setScanResults(code);
            }
        }
    }

    /**
     * Works like C40, except that the power calls are open and close and GetScannerIsScanning is
     * not replaced.
     */
    @Implements(RX70Scanner.class)
    public static class RX70 {
        static boolean on, scanning;

        @Implementation protected static void __staticInitializer__() { }
        @Implementation protected void open() { on = true; }
        @Implementation protected void close() { on = scanning = false; }
        @Implementation protected void SetScannerStart() { scanning = on; }
        @Implementation protected void SetScannerStop() { scanning = false; }

        static void feed(String code) throws Exception {
            if (scanning) {
                scanning = false;
                RX70Scanner.getInstance().ScanResults(code.getBytes("UTF-8"));
            }
        }
    }

    /** The serial line: read() waits a moment for fed bytes and copies them in, as the native does. */
    @Implements(SerialPort.class)
    public static class Serial {
        static final LinkedBlockingQueue<byte[]> fed = new LinkedBlockingQueue<>();

        @Implementation
        protected int read(ByteBuffer buffer) {
            try {
                // Waits up to 300 ms for queued bytes; an empty queue gives 0 bytes read.
                byte[] bytes = fed.poll(300, TimeUnit.MILLISECONDS);
                if (bytes == null) {
                    return 0;
                }
                // Copies into the backing array from index 0 and leaves the position alone, so the
                // buffer must be array-backed and large enough; each queued array is one read.
                System.arraycopy(bytes, 0, buffer.array(), 0, bytes.length);
                return bytes.length;
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and returns 0, so a read loop that checks for
                // interrupts can end.
                Thread.currentThread().interrupt();
                return 0;
            }
        }

        @Implementation
        protected void write(ByteBuffer buffer, int length) { }
    }
}
