/*
 * Drives a BarCodeReader decoder as a single-session scanner. open() calls BarCodeReader.open(1)
 * and registers this object for decode callbacks, startDecode() begins a decode, and
 * onDecodeComplete() turns the returned bytes into a String in the chosen coding format and hands
 * it to the Scanner2weiListener given to setScanListener. The state field and the mScanEnable and
 * mIsDecoding flags are shared by every method and decide which calls act. setIdle() brings any
 * running decode or video capture back to idle. getPicture() writes the last decode image to a
 * temporary JPEG, reads it back for the listener and can start the next decode, so open() must
 * succeed before decoding, parameters or images are used.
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
 * 摩托罗拉SE4500扫描头操作类
 */
public class IdScannerUtil4 implements BarCodeReader.DecodeCallback,
		BarCodeReader.VideoCallback {

	private static final String TAG = "MotoSE4500Device";

	private static final boolean DEBUG = true;

	/**
	 * Values of state; startDecode, startPreview and onDecodeComplete move between them and
	 * setIdle returns any of them to idle.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_DECODE = 1;
	private static final int STATE_HANDSFREE = 2;
	private static final int STATE_PREVIEW = 3;
	private static final int STATE_SNAPSHOT = 4;
	private static final int STATE_VIDEO = 5;
	private static final int STATE_NORETURN = 6;

	/**
	 * Set before the reader is opened and cleared again by a failed open() or by close();
	 * startDecode and stopDecode return early while it is false.
	 */
	private boolean mScanEnable = false;
	/**
	 * Set by startDecode and cleared only in onDecodeComplete and close(); setIdle leaves it set,
	 * so after stopDecode a new start waits for the completion callback.
	 */
	private boolean mIsDecoding = false;
	/**
	 * Compared with 7 and 9 by isHandsFree and isAutoAim; resetTrigger puts it back to 0.
	 */
	private int trigMode = 0;
	private int state = STATE_IDLE;
	/**
	 * Starts at CODING_FORMAT_UNICODE (0) and changes only through setCodingFormat.
	 */
	private int mCodingFormat = 0;
	/**
	 * 编码格式 GBK
	 */
	public static final int CODING_FORMAT_GBK = 1;
	/**
	 * 编码格式 Unicode
	 */
	public static final int CODING_FORMAT_UNICODE = 0;

	static {
		// A missing native library is only logged, so the class still loads and the failure shows
		// at the first native call.
		try {
			System.loadLibrary("IAL");
			System.loadLibrary("SDL");
			System.loadLibrary("barcodereader");
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "WARNING: Could not loadLibrary");
		}
	}

	private BarCodeReader mBarCodeReader;
	private Activity mContext;
	private Scanner2Wei.Scanner2weiListener scanListener;
	
	public IdScannerUtil4(Activity context) {
		this.mContext = context;
	}


	/**
	 * UNICODE and unknown values decode with the platform default charset, and GBK falls back to
	 * that charset if GBK is unsupported; trim() then drops leading and trailing characters up to
	 * U+0020, NUL included.
	 */
	private String decodeByteToString(byte[] b) {
		String str = null;
		if (mCodingFormat == CODING_FORMAT_UNICODE) {
			str = new String(b);
		} else if (mCodingFormat == CODING_FORMAT_GBK) {
			try {
				str = new String(b, "GBK");
			} catch (UnsupportedEncodingException e) {
				str = new String(b);
			}
		} else {
			str = new String(b);
		}
		return str.trim();
	}

	private boolean isAutoAim() {
		return trigMode == 9;
	}

	private boolean isHandsFree() {
		return trigMode == 7;
	}
	
	/**
	 * Returns the rotated copy from createBitmap, or the input itself if that copy is null.
	 */
	private Bitmap rotated(Bitmap b, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), m, true);
        if (bitmap != null) {
            return bitmap;
        }
        return b;
    }

	/**
	 * Returns the previous state. Idle, snapshot and any unknown state all report STATE_IDLE;
	 * startPreview relies on this. STATE_NORETURN is a running decode and is stopped as one.
	 */
	private int setIdle() {
		// The state is idle before the switch, so the close() and open() in the catch, which call
		// setIdle again, find idle and do not stop the reader twice.
		int oldState = state;
		state = STATE_IDLE;
		switch (oldState) {
		case STATE_IDLE:
			oldState = STATE_IDLE;
			break;
		case STATE_DECODE:
		case STATE_HANDSFREE:
		case STATE_NORETURN:
			try {
				if (DEBUG)
					Log.d(TAG, "stoppedDecode");

				mBarCodeReader.stopDecode();
			} catch (Exception e) {
				close();
				open();
				Log.e(TAG, "excp:" + e);
			}
			break;

		case STATE_SNAPSHOT:
			oldState = STATE_IDLE;
			break;
		case STATE_PREVIEW:
			mBarCodeReader.stopPreview();
			mBarCodeReader.takePicture(null);
			break;
		// STATE_VIDEO is returned, so a startPreview call during capture only stops it.
		case STATE_VIDEO:
			mBarCodeReader.stopPreview();
			break;
		default:
			oldState = STATE_IDLE;
			break;
		}
		return oldState;
	}

	/**
	 * Stops any decode or capture, then clears the flags and releases the reader; with no reader
	 * it only resets state and flags, and it always returns true.
	 */
	public boolean close() {
		setIdle();
		mScanEnable = false;
		mIsDecoding = false;
		if (mBarCodeReader != null) {
			mBarCodeReader.release();
			mBarCodeReader = null;
		}
		return true;

	}

	/**
	 * 获取参数
	 */
	public int doGetParam(int pType) {
		// -1 is returned when the reader throws NumberFormatException; other exceptions, a null
		// reader before open() among them, reach the caller.
		int errorSt = -1;

		try {
			errorSt = mBarCodeReader.getNumParameter(pType);
		} catch (NumberFormatException e) {
			Log.e(TAG, "get param Exception:" + e);
		}
		return errorSt;
	}

	/**
	 * 设置参数
	 */
	public int doSetParam(int type, int value) {
		// Same rule as doGetParam: -1 on NumberFormatException, other exceptions propagate.
		int errorSt = -1;
		try {
			errorSt = mBarCodeReader.setParameter(type, value);
		} catch (NumberFormatException e) {
			Log.e(TAG, "set param Exception:" + e);
		}
		return errorSt;
	}

	@Override
	public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {

	}

	@Override
	public void onVideoFrame(int format, int width, int height, byte[] data,
			BarCodeReader reader) {
		BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * A second call while open returns true without reopening; the return value is false after a
	 * null reader or an exception.
	 */
	public boolean open() {
		if (mScanEnable) {
			Log.e(TAG, "already opened");
			return mScanEnable;
		}
		mScanEnable = true;
		try {
			mBarCodeReader = BarCodeReader.open(1);
			if (mBarCodeReader == null) {
				Log.e(TAG, "open failed");
				mScanEnable = false;
				return mScanEnable;
			}

			mBarCodeReader.setDecodeCallback(this);
			doSetParam(765, 0);
			doSetParam(905, 1);

		
		} catch (Exception e) {
			Log.e(TAG, "open excp:" + e);
			close();
		}
		return mScanEnable;
	}

	/**
	 * Writes 0 to parameter 138 and mirrors it in trigMode, so isHandsFree and isAutoAim are false
	 * afterwards.
	 */
	void resetTrigger() {
		doSetParam(138, 0);
		trigMode = 0;
	}

	@Override
	public void onDecodeComplete(int symbology, int length, byte[] data,
			BarCodeReader reader) {
		
		// A running video capture keeps its state; after stopDecode the state is already idle.
		if (state == STATE_DECODE || state == STATE_NORETURN) {
			state = STATE_IDLE;
		}		
		
		
		if (length > 0) {
			// With trigMode 7 or 9 the reader keeps decoding; otherwise it is stopped right after
			// the first result.
			if (isHandsFree() || isAutoAim()) {
				// nothing
			} else {
				mBarCodeReader.stopDecode();
			}

			// Symbology 105 is converted from the whole data array, not only its first length
			// bytes.
			if (symbology == 105) {
				// mIsDecoding is cleared and the state is idle before the listener runs, so
				// getScanData may call startDecode again.
				mIsDecoding = false;
				if (scanListener != null) {
					String str = decodeByteToString(data);
					scanListener.getScanData(str);
				}
			} else {
				byte[] newdata = null;
				if (symbology == 153) {
					// segmented data: a segment count, then per segment a header whose third byte is the payload length
					int a1 = data.length > 0 ? data[0] : 0;
					int b = data.length > 1 ? data[1] : 0;

					int off = 2;
					newdata = new byte[data.length];
					int dataindex = 0;
					// Example: data {2, 1, h, h, 2, 'A', 'B'} gives b=1; off moves from 2 to 4,
					// l=2, 'A' and 'B' are copied and off ends at 7. A length byte of 0x80 or more
					// reads as negative and ends the loop, as do a header or payload that would
					// run past the end.
					for (int i = 0; i < b; i++) {
						off += 2;
						if (off >= data.length) {
							break;
						}
						int l = data[off++];
						if (l < 0 || l > data.length - off
								|| l > newdata.length - dataindex) {
							break;
						}
						System.arraycopy(data, off, newdata, dataindex, l);
						dataindex += l;
						off += l;
					}
					// The rest of newdata is zero already; those bytes decode to U+0000 at the end
					// of the string, and trim() strips them.
					if (dataindex < newdata.length) {
						newdata[dataindex] = 0;
					}
				} else {

					// Only the first length bytes are passed on.
					newdata = new byte[length];
					System.arraycopy(data, 0, newdata, 0, length);
				}

				mIsDecoding = false;

				if (scanListener != null) {
					String str = decodeByteToString(newdata);
					scanListener.getScanData(str);
				}
			}
		} else {
			// Zero and -1 are logged; any other non-positive length only clears mIsDecoding.
			if (length == 0) {
				Log.e(TAG, "decode timed out");
			} else if (length == -1) {
				Log.e(TAG, "decode cancelled");
			}
			mIsDecoding = false;
		}
	}

	public void setScanListener(Scanner.ScannerListener scannerListener) {
		// The listener must be a Scanner2weiListener, or the cast throws ClassCastException.
		this.scanListener = (Scanner2Wei.Scanner2weiListener) scannerListener;
	}
	
	/**
	 * Runs on the caller's thread, including the wait before an automatic restart.
	 */
	public void getPicture() {
		saveBarcodeImage();
		Bitmap mBitmap = BitmapUtil
				.getBitmapFromPath(
						ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP
								+ "temp2.jpg", 200, 200);
		if (scanListener != null && mBitmap != null) {
			scanListener.getPicture(rotated(mBitmap, 0));
			if (ScannerConfig.isAutoScan) {
				try {
					// An interrupt is swallowed and the decode still starts.
					Thread.sleep(ScannerConfig.autoScanWaitTime);
				} catch (InterruptedException e) {
				}
				startDecode();
			}
		}
	}

	/**
	 * 开始扫描
	 */
	public void startDecode() {
		if (!mScanEnable) {
			if (DEBUG)
				Log.d(TAG, "scan not opened");
			return;
		}
		if (state != STATE_IDLE) {
			if (DEBUG)
				Log.d(TAG, "state not STATE_IDLE");
			// A start during a decode parks the object in STATE_NORETURN. Later startDecode
			// calls return here and stopDecode ignores them until the decode completes or setIdle
			// runs through close, startPreview or stopPreview. Video keeps its state.
			if (state == STATE_DECODE) {
				state = STATE_NORETURN;
			}
			return;
		}
		// After stopDecode the state is idle but mIsDecoding stays true until onDecodeComplete, so
		// this branch refuses the start until then.
		if (!mIsDecoding) {
			try {
				if (DEBUG)
					Log.d(TAG, "startDecode");

				// State and flag are set before the reader call so the callback sees DECODE; on
				// failure close() and open() recreate the reader and leave the state idle and
				// mIsDecoding false.
				state = STATE_DECODE;
				mIsDecoding = true;
				mBarCodeReader.startDecode();
			} catch (Exception e) {
				close();
				open();
				Log.e(TAG, "excp:" + e);
			}
		} else {
			if (DEBUG)
				Log.d(TAG, "decoding, please wait");
		}
	}

	/**
	 * 暂停扫描
	 */
	public void stopDecode() {

		if (DEBUG)
			Log.d(TAG, "stopDecode");
		if (!mScanEnable) {
			if (DEBUG)
				Log.d(TAG, "scan not open ");
			return;
		}

		if (state == STATE_NORETURN) {
			if (DEBUG)
				Log.d(TAG, "scan not startDecode ");
			return;
		}

		// setIdle stops the reader but leaves mIsDecoding set until the completion callback.
		if (mIsDecoding) {
			setIdle();
		} else {
			if (DEBUG)
				Log.d(TAG, "not Decoding");
		}
	}

	/**
	 * 将当前的二维码图片保存
	 */
	public void saveBarcodeImage() {
		FileOutputStream fos = null;
		try {
			// Any failure, a null image included, is printed and removes the file, so getPicture
			// reads no earlier image. The file is overwritten each call.
			byte[] data = mBarCodeReader.getLastDecImage();
			File appDir = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			File file = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP,
					"temp2.jpg");
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (Exception e1) {
			e1.printStackTrace();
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
	 * 开始预览图片
	 */
	public void startPreview() {
		// Stops whatever was running and starts capture only if nothing was; for example with
		// state VIDEO, setIdle stops preview and returns 5, so nothing restarts. There is no
		// mScanEnable check, so the reader must already be open.
		if (setIdle() == STATE_IDLE) {
			resetTrigger();
			state = STATE_VIDEO;
			mBarCodeReader.startVideoCapture(this);

		}
	}

	/**
	 * 停止预览
	 */
	public void stopPreview() {
		setIdle();
	}

	
	/**
	 * 设置数据格式
	 * @param codingFormat  {@link #CODING_FORMAT_UNICODE}
	 * {@link #CODING_FORMAT_GBK} 
	 * @return 0 成功, -1 格式无效
	 */
	public int setCodingFormat(int codingFormat) {
		// Any other value returns -1 and keeps the current format.
		if (codingFormat == CODING_FORMAT_UNICODE) {
			mCodingFormat = CODING_FORMAT_UNICODE;
		} else if (codingFormat == CODING_FORMAT_GBK) {
			mCodingFormat = CODING_FORMAT_GBK;
		} else {
			return -1;
		}
		return 0;
	}
}
