// Stand-in for the camera barcode view's scan result (the modified BGAQRCode library can't be had
// here): the text, and the NV21 preview frame with its size when photo data is on.
package cn.bingoogolapple.qrcode.core;

public class d_2 {
    public final String a;
    public final byte[] b;
    public final int c;
    public final int d;

    public d_2(String text, byte[] nv21, int width, int height) {
        a = text;
        b = nv21;
        c = width;
        d = height;
    }
}
