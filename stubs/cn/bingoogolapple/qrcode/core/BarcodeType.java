// Stand-in for the camera barcode view's code-type choice (the modified BGAQRCode library can't be
// had here).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    CUSTOM
}
