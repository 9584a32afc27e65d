// Stand-in for the camera barcode view (a modified BGAQRCode library, which can't be had here): it
// runs android.hardware.Camera's preview, hands each frame to com.google.zxing while spotting is on,
// and reports the code (with the NV21 frame when photo data is on) to its delegate; spotting stops
// at a result until it is started again. The torch goes through the camera's flash mode. OCR is a
// plain stand-in: it keeps its settings and reports nothing.
package cn.bingoogolapple.qrcode.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {
    /** The scan's listener: a code was read, or the camera could not be opened. */
    public interface Delegate {
        void onScanResult(ScanResult result);

        void onCameraOpenFailed();
    }

    /** The OCR text and the answer to it. */
    public static class OcrResult {
        public String text;
    }

    public interface OcrCallback {
        void onResult(boolean uploaded);
    }

    public interface OcrListener {
        void onOcrResult(OcrResult result, OcrCallback callback);
    }

    private final ScanBoxView scanBoxView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Delegate delegate;
    private Camera camera;
    private int displayOrientation = 90;
    private boolean spotting;
    private boolean returnPhotoData;
    private boolean lowResolution = true;
    private BarcodeType barcodeType = BarcodeType.CUSTOM;
    private int decodeType;
    private OcrListener ocrListener;
    private boolean ocrOn;
    private final Rect ocrArea = new Rect();

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Hides the scan box. */
    public void hideScanBox() {
        scanBoxView.setVisibility(View.GONE);
    }

    /** Shows the scan box. */
    public void showScanBox() {
        scanBoxView.setVisibility(View.VISIBLE);
    }

    /** The code type and its decode setting; every format zxing reads is decoded. */
    public void setType(BarcodeType type, int decodeType) {
        barcodeType = type;
        this.decodeType = decodeType;
    }

    public void setReturnPhotoData(boolean on) {
        returnPhotoData = on;
    }

    public void setLowResolutionModel(boolean on) {
        lowResolution = on;
    }

    /** Turns OCR on with its listener. */
    public void initOcr(Activity activity, OcrListener listener) {
        ocrListener = listener;
    }

    /** The OCR area: its top and height in px. */
    public void setOcrArea(int top, int height) {
        ocrArea.set(0, top, getWidth(), top + height);
    }

    /** Starts or stops OCR. */
    public void setOcrOn(boolean on) {
        ocrOn = on;
    }

    /** Turns the preview to the activity's display, the back camera being mounted at 90 degrees. */
    public void setDisplayOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90
                : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        displayOrientation = (90 - degrees + 360) % 360;
        if (camera != null) camera.setDisplayOrientation(displayOrientation);
    }

    /** Opens the back camera and starts its preview; the delegate hears it when it can't. */
    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) delegate.onCameraOpenFailed();
            return;
        }
        camera.setDisplayOrientation(displayOrientation);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** Starts spotting codes in the preview frames. */
    public void startSpotting() {
        spotting = true;
    }

    /** Stops spotting. */
    public void stopSpotting() {
        spotting = false;
    }

    /** Torch on. */
    public void turnTorchOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Torch off. */
    public void turnTorchOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /** Stops the camera and releases it. */
    public void stopCamera() {
        spotting = false;
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting || data == null || delegate == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null) return;
        spotting = false;
        delegate.onScanResult(new ScanResult(text, returnPhotoData ? data : null, size.width, size.height));
    }

    private String decode(byte[] nv21, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
