/*
 * Decorates another Scanner so that a scan requested too soon after power-on is deferred until
 * delayTime milliseconds have passed since scannerOn. Deferred starts are posted to a main-looper
 * Handler, and both stopScan and scannerOff remove them before reaching the wrapped scanner. All
 * other calls pass straight through.
 */
package norbeto.android.app.scanner;

import android.os.Handler;
import android.os.Looper;

/**
 * 扫码命令缓存实现器，上电后延时 start
 */
public class ScannerWithCommandCacheWrapper implements Scanner {
    private final long delayTime; // Millis
    private final Scanner originScanner;
    /**
     * Bound to the main looper, so deferred starts run on the UI thread whatever thread called
     * startScan.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 until scannerOn runs; the difference is then the whole epoch time, so no delay is
     * applied.
     */
    private long scannerOnTime;

    /**
     * Package-private; callers outside the package go through wrap.
     */
    ScannerWithCommandCacheWrapper(Scanner originScanner, long delayTime) {
        this.originScanner = originScanner;
        this.delayTime = delayTime;
    }

    public static ScannerWithCommandCacheWrapper wrap(Scanner scanner) {
        // wrap always uses a 3000 ms delay.
        final long delayTime = 3000L;
        return new ScannerWithCommandCacheWrapper(scanner, delayTime);
    }

    @Override
    public ScannerExtension getScannerExtension() {
        return originScanner.getScannerExtension();
    }

    @Override
    public boolean isScanning() {
        return originScanner.isScanning();
    }

    @Override
    public void scannerOff() {
        // 关前先移除所有待执行的延时任务
        uiHandler.removeCallbacksAndMessages(null);
        originScanner.scannerOff();
    }

    @Override
    public void scannerOn() {
        originScanner.scannerOn();
        // Stamped after the wrapped scannerOn returns, so the delay counts from when power-on
        // finishes.
        scannerOnTime = System.currentTimeMillis();
    }

    @Override
    public void setScannerCallback(Callback callback) {
        originScanner.setScannerCallback(callback);
    }

    @Override
    public void setScannerTimeout(int scanTimeout) {
        originScanner.setScannerTimeout(scanTimeout);
    }

    @Override
    public void startScan() {
        // E.g. scannerOn at t=1000 and startScan at t=1800 give 800 < 3000, so the start is posted
        // 2200 ms later, at t=4000. From 3000 ms on, it starts at once on the caller's thread.
        // Each early call posts its own Runnable.
        long timeDiff = System.currentTimeMillis() - scannerOnTime;
        if (timeDiff < delayTime) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    originScanner.startScan();
                }
            }, delayTime - timeDiff);
        }
        else {
            originScanner.startScan();
        }
    }

    @Override
    public void stopScan() {
        // Drops every pending deferred start on this Handler first, so a queued start cannot fire
        // after the stop.
        uiHandler.removeCallbacksAndMessages(null);
        originScanner.stopScan();
    }
}
