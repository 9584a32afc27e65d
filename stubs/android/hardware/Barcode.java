// Stand-in for the vendor framework's android.hardware.Barcode (fenbevio/EDB scanner): one device
// that keeps its parameters and, while a scan runs, hands each read fed to it with scanned(...) to
// the scan callback.
package android.hardware;

public class Barcode {
    public interface ScanCallback {
        void onScanComplete(int scanId, int length, byte[] data);
    }

    public static class Parameters {
        private int scanMode;

        public void setScanMode(int mode) {
            scanMode = mode;
        }

        public int getScanMode() {
            return scanMode;
        }
    }

    private static Barcode device;

    private ScanCallback callback;
    private Parameters parameters = new Parameters();
    private boolean scanning;
    private int scanId;

    public static synchronized Barcode open() {
        if (device == null) {
            device = new Barcode();
        }
        return device;
    }

    /** The open device, as its driver sees it. */
    public static synchronized Barcode device() {
        return device;
    }

    public void release() {
        synchronized (Barcode.class) {
            scanning = false;
            callback = null;
            if (device == this) {
                device = null;
            }
        }
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public Parameters getParameters() {
        Parameters copy = new Parameters();
        copy.setScanMode(parameters.getScanMode());
        return copy;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void startScan(int scanId) {
        this.scanId = scanId;
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The engine read a code: while a scan runs the callback gets it with the scan's id. */
    public boolean scanned(byte[] data) {
        if (!scanning || callback == null) {
            return false;
        }
        callback.onScanComplete(scanId, data.length, data);
        return true;
    }
}
