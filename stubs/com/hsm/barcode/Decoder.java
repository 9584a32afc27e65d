/*
 * Stand-in for the Honeywell HSM decoder library (com.hsm.barcode, a native library driving the
 * imager). It decodes the codes put in front of the imager with see(), in order, skipping
 * disabled symbologies. A wait ends with a code, at the timeout, or when the listener says stop.
 */
package com.hsm.barcode;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import scan.DecodeListener;

public class Decoder {
    private static final LinkedBlockingDeque<Object[]> inView = new LinkedBlockingDeque<>();
    private static final Set<Integer> disabled = new HashSet<>();
    private static boolean connected;
    private static DecodeListener listener;
    private byte[] data = new byte[0];

    /** Puts a code of the given symbology in front of the imager. */
    public static void see(int symbology, byte[] code) {
        inView.add(new Object[]{symbology, code});
    }

    public void connectDecoderLibrary() throws DecoderException {
        connected = true;
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        if (!connected) {
            throw new DecoderException("not connected");
        }
        connected = false;
    }

    public void setDecodeListener(DecodeListener decodeListener) {
        listener = decodeListener;
    }

    public void disableSymbology(int symbology) throws DecoderException {
        disabled.add(symbology);
    }

    public void waitForDecodeTwo(int timeout, DecodeResult result) throws DecoderException {
        if (!connected) {
            throw new DecoderException("not connected");
        }
        result.length = 0;
        long end = System.currentTimeMillis() + timeout;
        try {
            while (System.currentTimeMillis() < end && keepGoing()) {
                Object[] seen = inView.poll(20, TimeUnit.MILLISECONDS);
                if (seen != null && !keepGoing()) {
                    inView.offerFirst(seen);
                } else if (seen != null && !disabled.contains(seen[0])) {
                    data = (byte[]) seen[1];
                    result.length = data.length;
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean keepGoing() {
        return listener == null || listener.onKeepGoingCallback();
    }

    public byte[] getBarcodeByteData() {
        return data;
    }
}
