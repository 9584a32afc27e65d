/*
 * Drives a barcode decoder through a background worker and reports results to a ScanCallBack.
 * openHsm connects a new Decoder and starts a worker thread. startDecode raises the shared
 * g_bKeepGoing flag. The worker picks the flag up, runs one timed wait, and sends either the
 * decoded text or null to both callback overloads. Every flag, the decoder and the result are
 * static, so all instances share one scanning state.
 */
package norbeto.android.app;

import android.util.Log;

import com.hsm.barcode.DecodeResult;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;

import scan.DecodeListener;

public class HSMDecode implements DecodeListener {
    private static final int DELAY_TIME = 50;
    private static Decoder m_decDecoder = null;
    private static DecodeResult m_decResult = new DecodeResult();

    NorbetoJNI.ScanCallBack mScan;
    /**
     * Passed to waitForDecodeTwo as its wait limit; setTimeout changes it for the next attempt.
     */
    private int mTimeOut = 10000;

    private static boolean bRunThread = false;
    private static boolean g_bKeepGoing = false;
    private static boolean toScanStop = false;
    private static boolean bOkToScan = false;
    private static boolean isFlagDecoding = false;
    /**
     * openHsm replaces this each time, so any earlier worker fails its loop test and exits.
     */
    private static volatile Thread worker;

    public HSMDecode(NorbetoJNI.ScanCallBack scan) {
        mScan = scan;
    }

    /**
     * Wakes every 50 ms while bRunThread is set and it is the thread the last openHsm started.
     * Each time startDecode raises g_bKeepGoing, it runs one wait with mTimeOut and clears the
     * flag, so one start gives at most one decode attempt.
     */
    class Task implements Runnable {
        public void run() {
            while (bRunThread && worker == Thread.currentThread()) {
                try {
                    Thread.sleep(DELAY_TIME);
                    // Locks the shared result while it is cleared, filled and read, so one
                    // attempt's data is never mixed with another's.
                    synchronized (m_decResult) {
                        if (g_bKeepGoing == true) {

                            try {
                                // Reached after closeHsm nulls the decoder; the worker stops
                                // itself rather than call into a disconnected library.
                                if (m_decDecoder == null) {
                                    bRunThread = false;
                                    g_bKeepGoing = false;
                                    return;
                                }
                                m_decResult.length = 0;
                                m_decDecoder.waitForDecodeTwo(mTimeOut, m_decResult);
                            } catch (DecoderException e) {
                                g_bKeepGoing = false;
                            }
                            // Also reached after a DecoderException, with the length cleared
                            // before the wait. A value of zero or less sends null to both callback
                            // overloads.
                            if (m_decResult.length <= 0) {
                                g_bKeepGoing = false;
                                if (mScan != null) {
                                    mScan.onScanResults(null, 0);
                                    mScan.onScanResults(null);
                                }
                            } else {
                                try {
                                    g_bKeepGoing = false;
                                    byte[] barcodeBytes = m_decDecoder.getBarcodeByteData();
                                    // The raw bytes are decoded as GBK. An unsupported-encoding or
                                    // other failure drops into the catch below without any
                                    // callback.
                                    String v = new String(barcodeBytes, "gbk");
                                    Log.i("ScanLog", v + "");
                                    if (mScan!=null) {
                                        Log.i("ScanLog","mScan"+mScan.toString());
                                        mScan.onScanResults(v, 0);
                                        mScan.onScanResults(v);
                                    }
                                } catch (Exception e) {
                                    // The loop goes on, so later starts are still served.
                                    g_bKeepGoing = false;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The decoder library can poll this; it reports the shared flag, so a clear by stopDecode or
     * the worker shows here.
     */
    @Override
    public boolean onKeepGoingCallback() {
        return g_bKeepGoing;
    }

    @Override
    public boolean onMultiReadCallback() {
        // Always false, so only single reads are requested.
        return false;
    }


    public boolean isScanning() {
        synchronized (this) {
            return (g_bKeepGoing);
        }
    }

    public void setTimeout(int timeout) {
        synchronized (this) {
            mTimeOut = timeout;
        }
    }

    public void disableSymbology(int sym) {
        if (m_decDecoder != null) {
            try {
                m_decDecoder.disableSymbology(sym);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Disconnects any previous decoder, resets all flags, then connects a fresh one. Only on a
     * successful connect is bRunThread set and a new worker started; if connect throws, no worker
     * runs until the next openHsm.
     */
    public void openHsm() {
        synchronized (this) {
            Log.i("ScanLog", "openHsm");
            if (m_decDecoder != null) {
                try {
                    m_decDecoder.disconnectDecoderLibrary();
                } catch (DecoderException e) {
                    e.printStackTrace();
                }
            }
            m_decDecoder = null;
            m_decDecoder = new Decoder();
            g_bKeepGoing = false;
            // Cleared before the new worker starts, so the old worker's loop ends even if the
            // connect below fails.
            bRunThread = false;
            toScanStop = false;
            bOkToScan = false;
            try {
                m_decDecoder.connectDecoderLibrary();
                g_bKeepGoing = false;
                bRunThread = true;
                Thread thread = new Thread(new Task());
                worker = thread;
                thread.start();
                m_decDecoder.setDecodeListener(HSMDecode.this);
            } catch (DecoderException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeHsm() {
        synchronized (this) {
            Log.i("ScanLog", "closeHsm");
            if (m_decDecoder == null) {
                // Creates a Decoder only so disconnectDecoderLibrary has an object to call on; it
                // is nulled again at the end.
                m_decDecoder = new Decoder();
            }
            g_bKeepGoing = false;
            bRunThread = false;
            toScanStop = false;
            bOkToScan = false;
            try {
                m_decDecoder.disconnectDecoderLibrary();
            } catch (DecoderException e) {
                e.printStackTrace();
            }
            m_decDecoder = null;
        }
    }

    /**
     * Does nothing while an attempt is already pending, so repeated calls do not queue extra
     * decodes.
     */
    public void startDecode() {
        synchronized (this) {
            Log.i("ScanLog", "startDecode");
            if (g_bKeepGoing == false) {
                if (m_decDecoder == null) {
                    m_decDecoder = new Decoder();
                }
                g_bKeepGoing = true;
            }
        }
    }


    /**
     * Clears the flag only if it is set; a worker already inside its wait still finishes that
     * wait.
     */
    public void stopDecode() {
        synchronized (this) {
            Log.i("ScanLog", "stopDecode");
            if (g_bKeepGoing == true) {
                if (m_decDecoder == null) {
                    m_decDecoder = new Decoder();
                }
                Log.d("ScanerService", "report SetScannerStop....");
                g_bKeepGoing = false;
            }
        }
    }
}
