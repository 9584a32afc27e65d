// Stand-in for the Motorola SE4500 decoder device (BarCodeReader of the device firmware): one reader
// device that keeps its parameters and, while a decode runs, hands each read fed to it with
// scanned(...) to the decode callback, keeping its image as the last decode image.
package com.motorolasolutions.adc.decoder;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BarCodeReader {
    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    /** The reader that is open on the device, or null. */
    private static BarCodeReader device;

    private final Map<Integer, Integer> parameters = new HashMap<>();
    private DecodeCallback decodeCallback;
    private VideoCallback videoCallback;
    private boolean decoding;
    private byte[] lastImage = new byte[0];

    public static synchronized BarCodeReader open() {
        return open(0);
    }

    public static synchronized BarCodeReader open(int readerId) {
        device = new BarCodeReader();
        return device;
    }

    public static synchronized BarCodeReader open(int readerId, Context context) {
        return open(readerId);
    }

    /** The open reader, as the device driver sees it. */
    public static synchronized BarCodeReader device() {
        return device;
    }

    public void release() {
        synchronized (BarCodeReader.class) {
            decoding = false;
            videoCallback = null;
            if (device == this) {
                device = null;
            }
        }
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public int setParameter(int number, int value) {
        parameters.put(number, value);
        return 0;
    }

    public int getNumParameter(int number) {
        Integer value = parameters.get(number);
        return value == null ? 0 : value;
    }

    public void startDecode() {
        decoding = true;
    }

    public void stopDecode() {
        decoding = false;
    }

    public boolean isDecoding() {
        return decoding;
    }

    public void startVideoCapture(VideoCallback callback) {
        videoCallback = callback;
    }

    public void stopPreview() {
        videoCallback = null;
    }

    public void takePicture(PictureCallback callback) {
        if (callback != null) {
            callback.onPictureTaken(0, 0, 0, lastImage, this);
        }
    }

    public byte[] getLastDecImage() {
        return lastImage;
    }

    /**
     * The engine read a code: while a decode runs it ends with this result (length, as the engine
     * reports it, 0 for a time-out, -1 for a cancel) and the image becomes the last decode image.
     * Returns false when no decode was running.
     */
    public boolean scanned(int symbology, int length, byte[] data, byte[] image) {
        if (!decoding || decodeCallback == null) {
            return false;
        }
        decoding = false;
        if (image != null) {
            lastImage = image;
        }
        decodeCallback.onDecodeComplete(symbology, length, data, this);
        return true;
    }

    /** A preview frame from the camera, delivered while video capture runs. */
    public void frame(int format, int width, int height, byte[] data) {
        if (videoCallback != null) {
            videoCallback.onVideoFrame(format, width, height, data, this);
        }
    }
}
