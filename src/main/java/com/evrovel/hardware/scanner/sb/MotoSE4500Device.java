/*
 * Drives a barcode scan engine through BarCodeReader: open() acquires the reader and registers
 * this object as its decode callback, startDecode() begins a read, and onDecodeComplete() turns
 * the returned bytes into text and hands it to the listener, with an image when 2D picture capture
 * is configured. Three values are shared across these calls: mScanEnable marks an open reader,
 * mIsDecoding marks an outstanding read, and state records which reader mode setIdle() must stop.
 * When auto-scan is on, each result or picture is followed by a blocking wait and then a fresh
 * decode or cycle-scan restart. close() stops any mode and releases the reader, so it must come
 * last.
 */
package com.evrovel.hardware.scanner.sb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.evrovel.hardware.scanner.CycleScanControl;
import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.util.BitmapUtil;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

@SuppressLint("NewApi")
public class MotoSE4500Device implements BarCodeReader.DecodeCallback, BarCodeReader.VideoCallback {
    public static final int CODING_FORMAT_GBK = 1;
    public static final int CODING_FORMAT_UNICODE = 0;
    private static final boolean DEBUG = true;
    /**
     * Only STATE_IDLE, STATE_DECODE and STATE_VIDEO are assigned in this class; setIdle() still
     * recognises the other values.
     */
    private static final int STATE_DECODE = 1;
    private static final int STATE_HANDSFREE = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREVIEW = 3;
    private static final int STATE_SNAPSHOT = 4;
    private static final int STATE_VIDEO = 5;
    private static final String TAG = "MotoSE4500Device";
    private CycleScanControl cs;
    private BarCodeReader mBarCodeReader;
    private Context mContext;
    /**
     * Chooses the charset decodeByteToString() uses; setCodingFormat() accepts only the two
     * constants above.
     */
    private int mCodingFormat = CODING_FORMAT_UNICODE;
    private boolean mIsDecoding = false;
    private boolean mScanEnable = false;
    private int state = STATE_IDLE;
    private Scanner2Wei.Scanner2weiListener scanListener;
    /**
     * isHandsFree() compares this with 7 and isAutoAim() with 9; resetTrigger() sets it back to 0,
     * which makes both checks false.
     */
    private int trigMode = 0;

    static {
        // Loads the native libraries from fixed system paths when the class is first used; a
        // missing library is only logged, so class loading and construction still go ahead.
        try {
            System.load("/system/lib/libIAL.so");
            System.load("/system/lib/libSDL.so");
            System.load("/system/lib/libbarcodereader.so");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "WARNING: Could not loadLibrary");
        }
    }

    public MotoSE4500Device(Context context) {
        this.mContext = context;
        this.mContext.sendBroadcast(new Intent("com.android.scanservice.scan.off"));
    }

    /**
     * Builds the text in the platform default charset, or in GBK when that format is selected, and
     * falls back to the default charset if GBK is unsupported. trim() strips leading and trailing
     * characters at or below U+0020, which also removes the zero bytes left at the end of a
     * multi-part buffer.
     */
    private String decodeByteToString(byte[] data) {
        String str = new String(data);
        if (this.mCodingFormat == CODING_FORMAT_UNICODE) {
            str = new String(data);
        } else {
            // Any other value keeps the default-charset string built above.
            if (this.mCodingFormat == CODING_FORMAT_GBK) {
                try {
                    str = new String(data, "GBK");
                } catch (UnsupportedEncodingException e) {
                    str = new String(data);
                }
            }
        }
        return str.trim();
    }

    private boolean isAutoAim() {
        return this.trigMode == 9;
    }

    private boolean isHandsFree() {
        return this.trigMode == 7;
    }

    /**
     * Rotates by the given degrees. A null input returns null, and if createBitmap yields null the
     * unrotated bitmap is returned.
     */
    private Bitmap rotated(Bitmap bitmap, int degrees) {
		/*
		 * static Bitmap createBitmap(Bitmap source, int x, int y,int width, int
		 * height, Matrix m, boolean filter) Returns an immutable bitmap from
		 * the source bitmap, transformed by the optional matrix.
		 */
        if (bitmap == null) {
            bitmap = null;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true);
            if (rotatedBitmap != null) {
                bitmap = rotatedBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Sets state back to idle first, then stops whatever the previous mode started. It returns the
     * previous mode, except that idle, snapshot and unknown values all come back as STATE_IDLE, so
     * callers can test "was already idle" with one comparison. For example, from STATE_DECODE it
     * calls stopDecode() and returns 1.
     */
    private int setIdle() {
        int prevState = this.state;
        this.state = STATE_IDLE;
        switch (prevState) {
            case STATE_DECODE:
            case STATE_HANDSFREE:
                this.mBarCodeReader.stopDecode();
                break;
            case STATE_PREVIEW:
                this.mBarCodeReader.stopPreview();
                this.mBarCodeReader.takePicture(null);
                break;
            case STATE_VIDEO:
                this.mBarCodeReader.stopPreview();
                break;
            case STATE_SNAPSHOT:
            default:
                prevState = STATE_IDLE;
                break;
        }
        return prevState;
    }

    /**
     * Clears both flags, so a later open() acquires a new reader instead of logging "already
     * opened".
     */
    public boolean close() {
        setIdle();
        this.mIsDecoding = false;
        this.mScanEnable = false;
        if (this.mBarCodeReader != null) {
            this.mBarCodeReader.release();
            this.mBarCodeReader = null;
        }
        return true;
    }

    /**
     * Only NumberFormatException is caught and turned into -1; other exceptions from the reader
     * propagate, including those thrown when the reader is null before open().
     */
    public int doGetParam(int number) {
        int result = -1;
        try {
            result = this.mBarCodeReader.getNumParameter(number);
        } catch (NumberFormatException e) {
            if (DEBUG) {
                Log.e(TAG, "get param Exception:" + e);
            }
        }
        return result;
    }

    public int doSetParam(int number, int param) {
        int result = -1;
        try {
            result = this.mBarCodeReader.setParameter(number, param);
        } catch (NumberFormatException e) {
            if (DEBUG) {
                Log.e(TAG, "set param Exception:" + e);
            }
        }
        return result;
    }


    /**
     * Stops cycle scanning and blocks on writing and reading temp2.jpg; when saveBarcodeImage
     * fails there is no file and the result is null.
     */
    public Bitmap getBitmap() {
        // Unlike getPicture(), nothing here restarts cycle scanning afterwards.
        if (cs != null) {
            cs.stopCycleScan();
        }
        saveBarcodeImage();
        File f = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP + "temp2.jpg");
        Bitmap b = BitmapUtil.getBitmapFromFile(f, 200, 200);
        return b;
    }

    /**
     * Stops cycle scanning, writes and then reloads the last decode image, and passes it to the
     * listener rotated 180 degrees; nothing is sent if the file cannot be decoded. With auto-scan
     * on, it then sleeps for autoScanWaitTime on the calling thread and restarts cycle scanning,
     * even when no picture was delivered.
     */
    public void getPicture() {

        if (cs != null) {
            cs.stopCycleScan();
        }
        saveBarcodeImage();
        Bitmap b = BitmapUtil.getBitmapFromPath(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP + "temp2.jpg", 200, 200);
        if (b != null) {

            if (scanListener != null) {
                scanListener.getPicture(rotated(b, 180));
            }
        }

        if (ScannerConfig.isAutoScan) {
            try {
                Thread.sleep(ScannerConfig.autoScanWaitTime);
            } catch (InterruptedException e) {
            }
            if (cs != null) {
                cs.startCycleScan();
            }
        }
    }


    /**
     * Follows the same flow as getPicture(), but decodes the reader's last image in memory instead
     * of going through temp2.jpg.
     */
    public void getPicture2() {

        if (cs != null) {
            cs.stopCycleScan();
        }
        byte[] imageData = mBarCodeReader.getLastDecImage();
        Bitmap b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (b != null) {

            if (scanListener != null) {
                scanListener.getPicture(rotated(b, 180));
            }
        }

        if (ScannerConfig.isAutoScan) {
            try {
                Thread.sleep(ScannerConfig.autoScanWaitTime);
            } catch (InterruptedException e) {
            }
            if (cs != null) {
                cs.startCycleScan();
            }
        }

    }


    public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
        // Only a decode-mode read returns to idle here, so the automatic startDecode() below
        // passes its idle check; a video-mode state is left unchanged.
        if (this.state == STATE_DECODE) {
            this.state = STATE_IDLE;
        }
        // A positive length is a result. The values 0 and -1 are the timeout and cancel reports
        // handled at the end, and any other value returns without changing the flags.
        if (length > 0) {
            byte[] encodeByte;
            // In hands-free and auto-aim trigger modes the reader keeps decoding, so it is stopped
            // only in the other modes.
            if (!isHandsFree() && !isAutoAim()) {
                this.mBarCodeReader.stopDecode();
            }
            // Symbology 105 is decoded from the whole data array rather than from the first length
            // bytes, and it is delivered before the generic path below.
            if (symbology == 105) {
                mIsDecoding = false;
                if (scanListener == null) {
                    return;
                }
                if (scanListener != null) {
                    // When 2D picture capture is required, the text is delivered together with the
                    // image fetched by getBitmap(); otherwise only the text is sent.
                    if (ScannerConfig.is2Wei && ScannerConfig.isNeedTakPicture() && scanListener instanceof Scanner2Wei.Scanner2weiListener) {
                        Bitmap bitmap = getBitmap();
                        scanListener.getData(decodeByteToString(data), bitmap);
                    } else
                        scanListener.getScanData(decodeByteToString(data));
                }

                if (!ScannerConfig.isAutoScan) {
                    return;
                }
                // The restart happens only while the reader is still open, and the sleep blocks
                // the thread that delivered this callback.
                if (mScanEnable) {
                    try {
                        Thread.sleep(ScannerConfig.autoScanWaitTime);
                    } catch (InterruptedException e) {
                    }
                    startDecode();
                    return;
                }
                return;

            } else {
                if (symbology == 153) {
                    // Multi-part data: byte 1 holds the part count, each part carries its length two bytes after the previous one
                    int partEnd = 2;
                    int count = data.length > 1 ? data[1] : 0;
                    encodeByte = new byte[data.length];
                    int p = 0;
                    int k = 0;
                    // Example: data = {x, 2, x, x, 3, a, b, c, x, x, 2, d, e} gives count 2. The
                    // first length is read at index 4 and a, b, c are copied from 5, so partEnd
                    // becomes 8. The second length is read at 10 and d, e are copied from 11,
                    // leaving p = 5. A byte 1 that is zero or negative skips the loop.
                    while (k < count) {
                        int index = partEnd + 2;
                        if (index >= data.length) {
                            break;
                        }
                        int partLength = data[index];
                        index++;
                        // Stops reassembly on a negative length (a byte above 127 reads as
                        // negative) or on a length that would run past either array; parts already
                        // copied are kept.
                        if (partLength < 0 || partLength > data.length - index || partLength > encodeByte.length - p) {
                            break;
                        }
                        System.arraycopy(data, index, encodeByte, p, partLength);
                        p += partLength;
                        k++;
                        partEnd = index + partLength;
                    }
                    // A zero terminator is written only when room is left; decodeByteToString()
                    // trims it away together with the unused tail.
                    if (p < encodeByte.length) {
                        encodeByte[p] = (byte) 0;
                    }
                } else {
                    // Copies only the reported length, so any bytes past it in data are dropped.
                    encodeByte = new byte[length];
                    System.arraycopy(data, 0, encodeByte, 0, length);
                }
            }
            this.mIsDecoding = false;
            if (this.scanListener == null) {
                return;
            }
            if (this.scanListener != null) {
                if (ScannerConfig.is2Wei && ScannerConfig.isNeedTakPicture() && scanListener instanceof Scanner2Wei.Scanner2weiListener) {
                    Bitmap bitmap = getBitmap();
                    scanListener.getData(decodeByteToString(encodeByte), bitmap);
                } else
                    scanListener.getScanData(decodeByteToString(encodeByte));
            }

            if (!ScannerConfig.isAutoScan) {
                return;
            }
            if (mScanEnable) {
                try {
                    Thread.sleep(ScannerConfig.autoScanWaitTime);
                } catch (InterruptedException e) {
                }
                startDecode();
                return;
            }
            return;
        }
        // Timeout and cancel both clear mIsDecoding so that a later startDecode() is accepted; if
        // state was decode, it was already reset above.
        switch (length) {
            case 0:
                Log.e(TAG, "decode timed out");
                this.mIsDecoding = false;
                return;
            case -1:
                Log.e(TAG, "decode cancelled");
                this.mIsDecoding = false;
                return;
            default:
                return;
        }
    }

    public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
    }

    public void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader) {
        BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Calling open() again while the reader is open only logs and returns true. The reader is
     * opened with the camera count as its index, through the context-taking overload on API 18 and
     * later. Any exception closes the device, so the method then returns false.
     */
    public boolean open() {
        if (this.mScanEnable) {
            Log.e(TAG, "already opened");
        } else {
            this.mScanEnable = true;
            try {
                int numberOfCameras = Camera.getNumberOfCameras();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this.mBarCodeReader = BarCodeReader.open(numberOfCameras, this.mContext);
                } else {
                    this.mBarCodeReader = BarCodeReader.open(numberOfCameras);
                }
                if (this.mBarCodeReader == null) {
                    Log.e(TAG, "open failed");
                    this.mScanEnable = false;
                    return false;
                }
                this.mBarCodeReader.setDecodeCallback(this);
                doSetParam(765, 0);
                doSetParam(905, 1);
            } catch (Exception e) {
                Log.e(TAG, "open excp:" + e);
                close();
            }
        }
        return this.mScanEnable;
    }

    /**
     * Writes 0 to reader parameter 138 and clears trigMode, so both trigger checks read false.
     */
    void resetTrigger() {
        doSetParam(138, 0);
        this.trigMode = 0;
    }

    /**
     * Overwrites temp2.jpg on each call. Errors are printed and remove the file, so no earlier
     * image is taken for this one.
     */
    public void saveBarcodeImage() {
        FileOutputStream fileOutputStream = null;
        try {
            byte[] imageData = this.mBarCodeReader.getLastDecImage();
            File filePath = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File imageFile = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP, "temp2.jpg");
            fileOutputStream = new FileOutputStream(imageFile);
            fileOutputStream.write(imageData);
        } catch (Exception e) {
            e.printStackTrace();
            new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP, "temp2.jpg").delete();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 when the format is accepted and -1 otherwise; a rejected value leaves the current
     * format unchanged.
     */
    public int setCodingFormat(int codingFormat) {
        if (codingFormat == CODING_FORMAT_UNICODE) {
            this.mCodingFormat = CODING_FORMAT_UNICODE;
        } else if (codingFormat == CODING_FORMAT_GBK) {
            this.mCodingFormat = CODING_FORMAT_GBK;
        } else {
            return -1;
        }
        return 0;
    }

    public void setCycleScanControl(CycleScanControl scanControl) {
        this.cs = scanControl;
    }


    /**
     * The cast accepts null, which clears the listener, but a listener that is not a
     * Scanner2weiListener throws ClassCastException here.
     */
    public void setScanListener(Scanner.ScannerListener sl) {
        this.scanListener = (Scanner2Wei.Scanner2weiListener) sl;
    }

    /**
     * Refuses unless opened, idle and not already decoding. State is set before the native call
     * and reset when that call throws.
     */
    public void startDecode() {
        if (!this.mScanEnable) {
            Log.d(TAG, "scan not opened");
        } else if (this.state != STATE_IDLE) {
            Log.d(TAG, "state not STATE_IDLE");
        } else if (this.mIsDecoding) {
            Log.d(TAG, "decoding, please wait");
        } else {
            try {
                Log.d(TAG, "startDecode");
                this.state = STATE_DECODE;
                this.mIsDecoding = true;
                this.mBarCodeReader.startDecode();
            } catch (Exception e) {
                Log.e(TAG, "excp:" + e);
                this.state = STATE_IDLE;
                this.mIsDecoding = false;
            }
        }
    }

    /**
     * Starts video capture only when setIdle() reports the reader was already idle; from decode or
     * video it only stops that mode. Example: in STATE_DECODE, setIdle() returns 1 and nothing
     * starts, and the next call sees STATE_IDLE and starts video.
     */
    public void startPreview() {
        if (setIdle() == STATE_IDLE) {
            resetTrigger();
            this.state = STATE_VIDEO;
            this.mBarCodeReader.startVideoCapture(this);
        }
    }

    /**
     * Acts only while a read is outstanding: it clears mIsDecoding and lets setIdle() stop the
     * current reader mode. When no read is outstanding, a running video capture is left alone;
     * stopPreview() is what stops it.
     */
    public void stopDecode() {
        Log.d(TAG, "stopDecode");
        if (!this.mScanEnable) {
            Log.d(TAG, "scan not open ");
        } else if (this.mIsDecoding) {
            this.mIsDecoding = false;
            this.mScanEnable = true;
            setIdle();
        } else {
            Log.d(TAG, "not Decoding");
        }
    }

    /**
     * setIdle() stops decode, preview or video, whichever mode is current.
     */
    public void stopPreview() {
        setIdle();
    }
}
