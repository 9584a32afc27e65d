/*
 * Drives a BarCodeReader whose native libraries load when the class loads, and turns its decode
 * results into strings for a Scanner2weiListener. open obtains reader 1 and registers this object
 * as decode callback, so every other reader call needs a successful open first. startDecode moves
 * state from idle to decode, and onDecodeComplete returns it to idle, reshapes the bytes by
 * symbology, decodes them with the chosen coding format and, with auto scan on, re-arms decoding
 * after a wait. setIdle is the shared teardown used by close, stopDecode and the preview methods.
 */
package com.evrovel.hardware.scanner.id;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.evrovel.hardware.scanner.Scanner;
import com.evrovel.hardware.scanner.Scanner2Wei;
import com.evrovel.hardware.scanner.ScannerConfig;
import com.evrovel.hardware.util.BitmapUtil;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 功能描述：Moto ID SCAN3.0 Util<br>
 */
public class IdScannerUtil3 implements BarCodeReader.DecodeCallback, BarCodeReader.VideoCallback {
	private static final String TAG = "MotoSE4500Device";
	private static final boolean DEBUG = true;

	static {
		// A failed load is only logged and class loading continues.
		try {
			System.loadLibrary("IAL");
			System.loadLibrary("SDL");
			System.loadLibrary("barcodereader");
		} catch(UnsatisfiedLinkError e) {
			Log.e(TAG,"WARNING: Could not loadLibrary");
		}
	}
	
	/**
	 * Selected through setCodingFormat and read by decodeByteToString.
	 */
	public final static int CODING_FORMAT_UNICODE = 0;
	public final static int CODING_FORMAT_GBK = 1;
	
	// device status
	private static final int STATE_IDLE      = 0;
	/**
	 * Of these states this class only ever assigns IDLE, DECODE and VIDEO, though setIdle handles
	 * all of them.
	 */
	private static final int STATE_DECODE    = 1;
	private static final int STATE_HANDSFREE = 2;
	private static final int STATE_PREVIEW   = 3;
	private static final int STATE_SNAPSHOT  = 4;
	private static final int STATE_VIDEO     = 5;

	private Activity mContext;
	private BarCodeReader mBarCodeReader;
	/**
	 * mScanEnable is true from a successful open until close; mIsDecoding is true from startDecode
	 * until a decode result, cancel, timeout or close.
	 */
	private boolean mScanEnable = false;
	private boolean mIsDecoding = false;
	/**
	 * isHandsFree and isAutoAim compare this with 7 and 9, but only resetTrigger writes it,
	 * setting 0, so both checks are false here.
	 */
	private int trigMode = 0;
	private Scanner2Wei.Scanner2weiListener scanListener;

	private int state = STATE_IDLE;

	private int mCodingFormat = CODING_FORMAT_UNICODE;

	public IdScannerUtil3(Activity context) {
		mContext = context;
	}

	/**
	 * Unicode uses the platform default charset, and GBK falls back to it if unsupported; trim
	 * also strips trailing zero bytes, such as the terminator added for symbology 153.
	 */
	private String decodeByteToString(byte[] data) {
		String result;
		if(mCodingFormat == CODING_FORMAT_UNICODE) {
			result = new String(data);
		} else if(mCodingFormat == CODING_FORMAT_GBK) {
			try {
				result = new String(data, "GBK");
			} catch(UnsupportedEncodingException e) {
				result = new String(data);
			}
		} else {
			result = new String(data);
		}
		return result.trim();
	}


	private boolean isHandsFree() {
		return trigMode == 7;
	}

	private boolean isAutoAim() {
		return trigMode == 9;
	}


	/**
	 * Returns the input bitmap when createBitmap yields null.
	 */
	private Bitmap rotated(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		return bmp == null ? bitmap : bmp;
	}

	/**
	 * Marks the state idle first, then stops whatever the previous state had running, and returns
	 * that previous state so startPreview can tell whether anything was active.
	 */
	private int setIdle() {
		int old_state = state;

		state = STATE_IDLE;
		switch(old_state){
			case STATE_IDLE:
				break;

			case STATE_DECODE:
				mBarCodeReader.stopDecode();
				break;

			case STATE_HANDSFREE:
				mBarCodeReader.stopDecode();
				break;

			case STATE_PREVIEW:
				mBarCodeReader.stopPreview();
				mBarCodeReader.takePicture(null);
				break;

			case STATE_VIDEO:
				mBarCodeReader.stopPreview();
				break;

			case STATE_SNAPSHOT:
			default:
				// snapshot and unknown states are reported as idle
				old_state = STATE_IDLE;
				break;
		}
		return old_state;
	}

	/**
	 * Always returns true; nulling the reader lets a later open obtain a fresh one.
	 */
	public boolean close() {
		int old_state = setIdle();
		mScanEnable = false;
		mIsDecoding = false;
		if(mBarCodeReader != null) {
			mBarCodeReader.release();
			mBarCodeReader = null;
		}
		return true;
	}

	/**
	 * Returns the reader's value, or -1 only on NumberFormatException; other exceptions propagate.
	 */
	public int doGetParam(int val) {
		int ret = 0;
		try {
			ret = mBarCodeReader.getNumParameter(val);
		} catch(NumberFormatException e) {
			Log.e(TAG, "get param Exception:" + e);
			ret = -1;
		}
		return ret;
	}

	public int doSetParam(int param, int value) {
		int ret = 0;
		try {
			ret = mBarCodeReader.setParameter(param, value);
		} catch(	NumberFormatException e) {
			Log.e(TAG, "set param Exception:" + e);
			ret = -1;
		}
		return ret;
	}

	/**
	 * The image is written to temp2.jpg and read back from that path; a failed save removes the
	 * file, so no earlier image is read back. With auto scan on, the caller blocks for
	 * autoScanWaitTime.
	 */
	public void getPicture() {
		saveBarcodeImage();
		Bitmap bitmap = BitmapUtil.getBitmapFromPath(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP+"temp2.jpg",200,200);
		// When the file could not be read or no listener is set, nothing is delivered and auto
		// scan does not restart decoding.
		if(bitmap != null && scanListener != null)
		{
			scanListener.getPicture(rotated(bitmap, 0));
			if (ScannerConfig.isAutoScan) {
				try {
					Thread.sleep(ScannerConfig.autoScanWaitTime);
				} catch (InterruptedException e) {
				}
				startDecode();
			}
		}
	}

	public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
		// Dropping back to idle here is what lets startDecode accept the next request.
		if(state == STATE_DECODE) {
			state = STATE_IDLE;
		}

		if(length > 0) {
			// Outside hands-free and auto-aim trigger modes the reader is stopped after each
			// successful read.
			if((isHandsFree() == false) && (isAutoAim() == false))
				mBarCodeReader.stopDecode();

			// Symbology 105 is passed on as the whole array, without trimming to length.
			if(symbology == 105) {
				mIsDecoding = false;
				if (scanListener != null)
				{
					scanListener.getScanData(decodeByteToString(data));
				}
				else
				{
					// With no listener, the method returns before the auto-scan restart, so the
					// scan loop stops.
					return;
				}

				// The wait runs on the callback's thread before decoding is re-armed.
				if (ScannerConfig.isAutoScan && !ScannerConfig.isNeedTakPicture() && mScanEnable) {
					try {
						Thread.sleep(ScannerConfig.autoScanWaitTime);
					} catch (InterruptedException e) {
					}
					startDecode();
				}
			} else {
				if(symbology == 153) {
					// segmented data: each segment has a 3-byte header whose last byte is its length
					byte num = data.length > 0 ? data[0] : 0;
					byte header = data.length > 1 ? data[1] : 0;
					byte [] newData = new byte[data.length + 1];
					int pnt = 0, i;
					int offset = 2;
					for(i = 0; i < header && offset + 3 <= data.length; i++) {
						byte realLen = data[offset + 2];
						if(realLen < 0 || offset + 3 + realLen > data.length) {
							break;
						}
						System.arraycopy(data, offset + 3, newData, pnt, realLen);
						pnt += realLen;
						offset += 3 + realLen;
					}
					newData[pnt] = 0;
					data = newData;
				} else {
					// Copies the smaller of the reported length and the array size, e.g. length 10
					// with 8 bytes copies 8.
					int copyLen = Math.min(length, data.length);
					byte[] newData = new byte[copyLen];
					System.arraycopy(data, 0, newData, 0, copyLen);
					data = newData;
				}
				mIsDecoding = false;
				if (scanListener != null)
				{
					scanListener.getScanData(decodeByteToString(data));
				}
				else
				{
					return;
				}

				if (ScannerConfig.isAutoScan && !ScannerConfig.isNeedTakPicture() && mScanEnable) {
					try {
						Thread.sleep(ScannerConfig.autoScanWaitTime);
					} catch (InterruptedException e) {
					}
					startDecode();
				}
			}
		} else if(length == -1) {
			Log.e(TAG, "decode cancelled");
			mIsDecoding = false;
		} else if(length == 0) {
			Log.e(TAG, "decode timed out");
			mIsDecoding = false;
		}
	}

	/**
	 * Returns true only if a reader was obtained and set up without an exception; a repeat call
	 * while open just returns true.
	 */
	public boolean open() {
		if(mScanEnable) {
			Log.e(TAG, "already opened");
			return mScanEnable;
		}
		// Set before opening so that close in the catch block resets it on failure.
		mScanEnable = true;
		try {
			mBarCodeReader = BarCodeReader.open(1);
			if(mBarCodeReader == null) {
				Log.e(TAG, "open failed");
				mScanEnable = false;
				return mScanEnable;
			}
			mBarCodeReader.setDecodeCallback(this);
			doSetParam(765, 0);
			doSetParam(905, 1);
		} catch(Exception e) {
			Log.e(TAG, "open excp:" + e);
			close();
		}
		return mScanEnable;
	}

	public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
	}

	public void onVideoFrame(int format, int width, int height, byte[] data,
			BarCodeReader reader) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
	}


	/**
	 * Zeroing trigMode makes isHandsFree and isAutoAim false.
	 */
	void resetTrigger() {
		doSetParam(138, 0);
		trigMode = 0;
	}

	/**
	 * Writes the reader's last decode image to temp2.jpg, creating the directory when needed; any
	 * exception deletes the file, and the stream is closed in every case.
	 */
	public void saveBarcodeImage() {
		FileOutputStream fos = null;
		try {
			byte[] imageData = mBarCodeReader.getLastDecImage();
			String saveImagePath = ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP;
			File path = new File(saveImagePath);// 创建文件对象
			if (!path.exists()) {
				path.mkdirs();
			}
			File file = new File(saveImagePath, "temp2.jpg");

			fos = new FileOutputStream(file);
			fos.write(imageData);

		} catch (Exception e) {
			e.printStackTrace();
			new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP, "temp2.jpg").delete();
		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns 0 when the format is accepted, or -1 with the current format kept.
	 */
	public int setCodingFormat(int format) {
		int ret = 0;
		if(format == CODING_FORMAT_UNICODE)
			mCodingFormat = CODING_FORMAT_UNICODE;
		else if(format == CODING_FORMAT_GBK)
			mCodingFormat = CODING_FORMAT_GBK;
		else
			ret = -1;

		return ret;
	}

	public void setScanListener(Scanner.ScannerListener sl) {
		// Non-null listeners must be Scanner2weiListener instances, or the cast throws
		// ClassCastException.
		scanListener = (Scanner2Wei.Scanner2weiListener)sl;
	}

	/**
	 * Refuses to start unless opened, idle and not already decoding, so repeated calls during a
	 * decode are ignored.
	 */
	public void startDecode() {
		if(mScanEnable == false) {
			Log.d(TAG, "scan not opened");
			return;
		}

		if(state != STATE_IDLE) {
			Log.d(TAG, "state not STATE_IDLE");
			return;
		}
		if(mIsDecoding == true){
			Log.d(TAG, "decoding, please wait");
			return;
		}

		try {
			Log.d(TAG, "startDecode");
			state = STATE_DECODE;
			mIsDecoding = true;
			mBarCodeReader.startDecode();
		} catch(Exception e) {
			Log.e(TAG, "excp:" + e);
		}
	}

	/**
	 * Starts video only from idle: a second call finds VIDEO, stops the preview and starts
	 * nothing, so repeated calls toggle.
	 */
	public void startPreview() {
		int old_state = setIdle();
		if(old_state == STATE_IDLE) {
			resetTrigger();
			state = STATE_VIDEO;
			mBarCodeReader.startVideoCapture(this);
		}
	}

	/**
	 * Only acts while opened and decoding; mIsDecoding stays set here and is cleared by
	 * onDecodeComplete or close.
	 */
	public void stopDecode() {
		Log.d(TAG, "stopDecode");
		if(mScanEnable == false) {
			Log.d(TAG, "scan not open ");
			return;
		}
		if(mIsDecoding == false){
			Log.d(TAG, "not Decoding");
			return;
		}

		setIdle();
	}

	public void stopPreview() {
		setIdle();
	}

}
