// Stand-in for the camera barcode view's scan result (the modified BGAQRCode library can't be had
// here): the text, and the NV21 preview frame with its size when photo data is on.
package cn.bingoogolapple.qrcode.core;

public class ScanResult {
    public final String text;
    public final byte[] nv21;
    public final int width;
    public final int height;

    public ScanResult(String text, byte[] nv21, int width, int height) {
        this.text = text;
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
    }
}
