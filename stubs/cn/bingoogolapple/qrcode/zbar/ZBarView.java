// Stand-in for the library's ZBar camera barcode view (its native zbar decoder can't be had here):
// the camera barcode view of core.QRCodeView, decoding with zxing.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
