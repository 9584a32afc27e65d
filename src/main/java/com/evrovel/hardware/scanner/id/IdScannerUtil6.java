/*
 * Drives a native barcode reader through a small state machine and hands decoded text or images to
 * a listener. open() gets the reader and registers this object as its decode callback;
 * startDecode() arms a watchdog and starts the reader, and the reader answers through
 * onDecodeComplete, which unpacks the bytes, converts them with the chosen coding format and
 * passes them on. The fields state, mIsDecoding and mScanEnable are shared by these paths, and
 * open() must succeed before decoding or any parameter call. If no result arrives within 10
 * seconds, the watchdog releases and reopens the reader.
 */
package com.evrovel.hardware.scanner.id;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import java.util.Arrays;

public class IdScannerUtil6 implements BarCodeReader.DecodeCallback,BarCodeReader.VideoCallback {
	
	public static final int  CODING_FORMAT_UNICODE = 0;		 
	public static final int  CODING_FORMAT_GBK = 1;
	private static final boolean DEBUG = true;
	private BarCodeReader mBarCodeReader;
	private boolean      mScanEnable = false;
	private int          trigMode = 0;
	private boolean      mIsDecoding = false;
	private CycleScanControl cs;
	private static final String TAG = "012";
	private static final int STATE_IDLE      = 0;
	private static final int STATE_DECODE    = 1;
	private static final int STATE_HANDSFREE = 2;
	private static final int STATE_PREVIEW   = 3;
	private static final int STATE_SNAPSHOT  = 4;
	private static final int STATE_VIDEO     = 5;
	private static final int STATE_FALSE     = 6;
	/**
	 * Only STATE_IDLE, STATE_DECODE and STATE_FALSE are assigned here; setIdle still handles the
	 * other states.
	 */
	private int state = STATE_IDLE;
	private long decode_count = 0;
	/**
	 * Static, so every instance shares it; onDecodeComplete sets it from type when length is -3,
	 * and most other paths reset it to 0.
	 */
	private static int decCount= 0;
	private int mCodingFormat = CODING_FORMAT_UNICODE;
	// Watchdog: if a decode has not completed within the timeout, reopen the reader
	private Handler               mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The no-argument Handler binds to the looper of the thread that builds this
				// object, so that thread must have one.
				if(STATE_IDLE != state){
					Log.d(TAG,"already error");
					state = STATE_IDLE;
					mScanEnable = false;
					mIsDecoding = false;
					if(mBarCodeReader!=null){
						mBarCodeReader.release();
						mBarCodeReader = null;
					}
					Log.d(TAG,"already ddddddd");
					// mScanEnable was just cleared, so open() does not return early as "already
					// opened".
					open();
				}
			}		
	};		
	
	private Context mContext =null;
	private Scanner2Wei.Scanner2weiListener scanListener = null;

	static {
		try {
			System.loadLibrary("IAL");
			System.loadLibrary("SDL");
			System.loadLibrary("barcodereader");
		} catch (UnsatisfiedLinkError e) {
			Log.d(TAG, "WARNING: Could not loadLibrary");
		}
	}

	public IdScannerUtil6(Context context) {
		mContext = context;
	}

	/**
	 * In this mode and in auto-aim mode, onDecodeComplete leaves the reader running after a
	 * result; resetTrigger returns trigMode to 0.
	 */
	private boolean isHandsFree() {
		if(trigMode == 7)
			return true;
		return false;
	}	
	
	private boolean isAutoAim() {
		if(trigMode == 9)
			return true;
		return false;
	}	
	
	private Bitmap  rotated(Bitmap bitmap, int angle){
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    Bitmap bm = null;
	    bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    if (null != bm) {
	        return bm;
	    }
	    return bitmap;
	}
	
	/**
	 * Returns true at once while already enabled. mScanEnable is set before the reader is opened
	 * and cleared again on a null reader or an exception, so the return value tells whether a
	 * usable reader exists.
	 */
	public boolean open(){
		if(mScanEnable)
		{
			Log.d(TAG,"already opened");
			return mScanEnable;
		}
		mScanEnable = true;
		try {
			mBarCodeReader = BarCodeReader.open();
			if(mBarCodeReader == null)
			{
				Log.d(TAG,"open failed");
				mScanEnable = false;
				return mScanEnable;
			}
			mBarCodeReader.setDecodeCallback(this);
			// These parameters are applied on every open, including each reopen by the watchdog or
			// by a failed decode.
			doSetParam(765, 0);
			doSetParam(905, 1);
		}  catch (Exception e) {
			if(DEBUG)Log.d(TAG,"open excp:"+e);
			close();
		}
		return mScanEnable;
	}
	
	/**
	 * The unicode setting and any unknown value use the platform default charset; GBK falls back
	 * to the same default if the runtime lacks that charset.
	 */
	private String decodeByteToString(byte[] bb){
		String str = null;
		  if(mCodingFormat == CODING_FORMAT_UNICODE){
			  str = new String(bb);
		  }else if(mCodingFormat == CODING_FORMAT_GBK){
			    try {
					str = new String(bb,"GBK");
				} catch (UnsupportedEncodingException e) {
					str = new String(bb);
				}
		  }else{
			    str = new String(bb);
		  };
		return str;
	}
	
	/**
	 * setIdle runs first because it may still call the reader; the reader is released only
	 * afterwards.
	 */
	public boolean close() {
		setIdle();
		Log.d(TAG,"close");
		mScanEnable = false;
		mIsDecoding = false;
		if(mBarCodeReader!=null){
			mBarCodeReader.release();
			mBarCodeReader = null;
		}
		return true;
	}

	/**
	 * Returns 0 when the format is taken and -1 for any other value, which leaves the current
	 * format unchanged.
	 */
	public int setCodingFormat(int codingFormat) {
		  int result = 0;	
			if(codingFormat==CODING_FORMAT_UNICODE){
				mCodingFormat = CODING_FORMAT_UNICODE;	
			}else if(codingFormat==CODING_FORMAT_GBK){
				mCodingFormat = CODING_FORMAT_GBK;
			}else{
				result = -1;
			}
			return result;
	}		
	public void startDecode() {
		if(!mScanEnable){
			Log.d(TAG,"scan not opened");
			return;
		}
		if(state != STATE_IDLE){
			Log.d(TAG,"state not STATE_IDLE");
			// STATE_FALSE stays set until the running decode completes, close() or the watchdog
			// resets it; until then stopDecode returns early and startDecode keeps refusing.
			state = STATE_FALSE;
			return ;
		}
		if(mIsDecoding == false){
			try {
				Log.d(TAG, "startDecode");
				// Arms the 10 s watchdog before the reader starts; onDecodeComplete cancels it
				// when a decode result arrives.
				mHandler.sendEmptyMessageDelayed(0,10000);
				state = STATE_DECODE;
				mIsDecoding = true;
				decCount = 0;
				decode_count++;
				mBarCodeReader.startDecode();
			}
			catch (Exception e) {
				Log.d(TAG, "excp:" + e);
				decode_count = 0;
				close();
				open();
				return;
			}
		}else{
			// This branch runs when the state is idle but the flag is still set; stopping clears
			// the flag, so the next call starts a new decode.
			stopDecode();
			Log.d(TAG,"decoding, please wait");
		}
	}
	
	public void stopDecode() {
		Log.d(TAG, "stopDecode");
		if(!mScanEnable){
			Log.d(TAG,"scan not open ");
			return;
		}
		// While a refused start is pending, stop requests are ignored until the running decode
		// completes.
		if(state == STATE_FALSE){
			return ;
		}
		if(mIsDecoding){
			setIdle();
			mIsDecoding = false;
			mScanEnable= true;
		}else{
			Log.d(TAG,"not Decoding");
		}
	}
	  public void setCycleScanControl(CycleScanControl cs){
		  this.cs = cs;
	  }
	  
		/**
		 * A listener that does not implement Scanner2weiListener throws ClassCastException here.
		 */
		public void setScanListener(Scanner.ScannerListener scanListener){
			this.scanListener = (Scanner2Wei.Scanner2weiListener) scanListener;
		}
	
	// BarCodeReader.DecodeCallback
	@Override
	public void onDecodeComplete(int type, int length, byte[] bytes, BarCodeReader barCodeReader) {
		// When length is -3, type is taken as a count, and a count above 1 makes the reader reopen
		// below.
		if(length == -3){
			decCount = type;
		}
		Log.d(TAG, "decCount:"+ decCount);
		if(decCount>1){
			Log.d(TAG,"decCount>1");
			// close() leaves state at STATE_IDLE, so the check below does not change it.
			close();
			open();
			decode_count = 0;
		}
		// A normal decode returns to idle here, also when a start was refused during it (STATE_FALSE).
		if(decCount  <= 1&&(state == STATE_DECODE || state == STATE_FALSE)){
			state = STATE_IDLE;
		}
		// The cycle scan is stopped on every callback, including cancel and timeout.
		if(cs != null)cs.stopCycleScan();
		if (length > 0 ) {
			if(isHandsFree()||isAutoAim())
			{
				;
			}
			else 
			{
				// In other trigger modes the reader is stopped after each successful read.
				mBarCodeReader.stopDecode();
			}
			// For this type the whole buffer is converted, and length is not used to trim it.
			if(type == 0x69){
				mIsDecoding = false;
				if (scanListener != null) {
					scanListener.getScanData(decodeByteToString(bytes));
				}
				mIsDecoding = false;
			} else {
				if(type == 0x99){
					// Multi-code result: [count?][codeLen] then per code 2 skipped bytes, a length byte and the data
					int mulNum = bytes.length > 0 ? bytes[0] : 0;
					int codeLen = bytes.length > 1 ? bytes[1] : 0;
					int sum = 0;
					int index = 2;
					byte [] tmpData = new byte[bytes.length];
					// Codes are joined without a separator. Example: bytes
					// {2,2,x,x,3,'a','b','c',y,y,1,'d'}: j=0 gives index 4, length 3, copies
					// "abc", index 8; j=1 gives index 10, length 1, copies "d"; the result is
					// "abcd".
					for(int j=0;j<codeLen;j++){
						index = index + 2;
						if(index >= bytes.length){
							break;
						}
						int tmpLen = bytes[index];
						index++;
						if(tmpLen < 0 || tmpLen > bytes.length - index || tmpLen > tmpData.length - sum){
							break;
						}
						System.arraycopy(bytes, index,tmpData, sum, tmpLen);
						index = index+tmpLen;
						sum = sum + tmpLen;
					}
					bytes  = Arrays.copyOf(tmpData, sum);
				}else{
					// length can be larger than the buffer, so the copy is clamped to it.
					int len = Math.min(length, bytes.length);
					byte [] tmpData = new byte [len];
					for(int j=0;j<len;j++){
						tmpData[j] = bytes[j];
					}
					bytes = tmpData;
				}
				mIsDecoding = false;
				if (scanListener != null) {
					scanListener.getScanData(decodeByteToString(bytes));
				}
			}
		} else {
			// Every non-positive length, including values other than -1 and 0, clears the decoding
			// flag and decCount below.
			if (length == -1) {
				Log.d(TAG,"decode cancelled");
	        }
	           
            else if (length==0) {
            	Log.d(TAG,"decode timed out");
	        }else{
	        	;
	        }
			mIsDecoding = false;
			decCount = 0;
		}
		// The restart is scheduled only while the reader is still enabled, auto scan is on and no
		// picture is needed.
		if(ScannerConfig.isAutoScan&&!ScannerConfig.isNeedTakPicture()&&mScanEnable){
			// The cycle scan restarts after the wait on the main looper; the callback thread goes on.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(cs != null)cs.startCycleScan();
				}
			}, ScannerConfig.autoScanWaitTime);
		}
		// Cancels the watchdog on every callback, including the one that reopened the reader.
		mHandler.removeMessages(0);
	}

	@Override
	public void onEvent(int event, int info, byte[] bytes, BarCodeReader barCodeReader) {
		//nothing to do
	}	
	

	/**
	 * Only NumberFormatException is mapped to -1; other exceptions reach the caller, and in open()
	 * they lead to close().
	 */
	public int doSetParam(int number, int param){
		int result = 0;
		try {
			result = mBarCodeReader.setParameter(number, param);
		}  catch (NumberFormatException mE) {
			if(DEBUG)Log.d(TAG,"set param Exception:"+mE);
			result = -1;
		} 
		return result;
	}

	public int doGetParam(int number){
		int result = 0;
		try {
			result = mBarCodeReader.getNumParameter(number);
		}  catch (NumberFormatException mE) {
			if(DEBUG)Log.d(TAG,"get param Exception:"+mE);
			result = -1;
		}
		return result;
	}
	 
	/**
	 * Sends the last decode image, decoded as a bitmap, to the listener; an empty image sends
	 * nothing.
	 */
	public void getLastDecImage(){
		byte []  data = mBarCodeReader.getLastDecImage();
		if(data.length > 0){
			Bitmap bitmap =BitmapFactory.decodeByteArray(data,0,data.length);		
			if(scanListener != null){
				Scanner2Wei.Scanner2weiListener sd=scanListener;
				sd.getPicture( rotated(bitmap,0));
			}
		}
	}
	/**
	 * Reads back the file that saveBarcodeImage just wrote, passing 200 and 200 to BitmapUtil.
	 */
	public void getPicture(){
		if(cs != null)cs.stopCycleScan();
	     saveBarcodeImage();
	     String path = ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP + "temp2.jpg";
	     Bitmap bitmap =BitmapUtil.getBitmapFromPath(path, 200, 200);
			if(bitmap != null){
					if(scanListener != null){
						Scanner2Wei.Scanner2weiListener sd=scanListener;
						sd.getPicture( rotated(bitmap,0));
					}
			}
	               if(ScannerConfig.isAutoScan){
	                       try {
	                               // With auto scan on, this blocks the calling thread for the
	                               // whole wait before the cycle scan restarts.
	                               Thread.sleep(ScannerConfig.autoScanWaitTime);
	                       } catch (InterruptedException e) {
	                       }
	                       if(cs != null)cs.startCycleScan();
	               }
	}
	/**
	 * Creates the directory if needed and overwrites temp2.jpg with the raw image bytes; the
	 * stream is closed in finally.
	 */
	public void saveBarcodeImage(){

		FileOutputStream fOut = null;

	      try {
	          byte[] data = mBarCodeReader.getLastDecImage();
	          String path = ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP;
	          File dst = new File(path);

	           //check the directory,or mkdirs
	           if (!dst.exists()) {
	              dst.mkdirs();
	            }
	              File file = new File(path, "temp2.jpg");
	              fOut = new FileOutputStream(file);
	              fOut.write(data);


	        } catch (Exception e) {
	            e.printStackTrace();
	            // A failed save removes the file, so getPicture reads no earlier image.
	            new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP, "temp2.jpg").delete();
	        } finally {
	             try {
	                   if(fOut != null)
	              fOut.close();
	              } catch (IOException e) {
	                 e.printStackTrace();
	              }
	        }
	    }
	private int setIdle(){
		int oldstate = state;
		// State is set to idle before acting, so when the catch below calls close(), that nested
		// setIdle finds STATE_IDLE and does nothing.
		state = STATE_IDLE;
		switch (oldstate) {
		case STATE_IDLE:
			break;
		// Falls through to the hands-free case, so both stop the reader the same way.
		case STATE_DECODE:

		case STATE_HANDSFREE:
			try {
				decCount = 0 ;
				mBarCodeReader.stopDecode();
				Log.d(TAG,"stopDecode");
			}  catch (Exception e) {
				Log.d(TAG,"excp:"+e);
				decode_count = 0;
				close();
				open();
			}
			break;
		case STATE_PREVIEW:
			// Leaving preview stops it and then requests a picture.
			mBarCodeReader.stopPreview();
			mBarCodeReader.takePicture(null);
			break;
		case STATE_SNAPSHOT:
			oldstate = STATE_IDLE;
			break;
		case STATE_VIDEO:
			mBarCodeReader.stopPreview();
			break;
		default:
			oldstate = STATE_IDLE;
		}
		// Returns the previous state, except that the snapshot and unknown states report
		// STATE_IDLE.
		return oldstate;
	}
	@Override
	public void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader barCodeReader) {
		Bitmap   bitmap =BitmapFactory.decodeByteArray(data,0, data.length);
	}
	/**
	 * Writes 0 to reader parameter 138 and clears trigMode, so neither hands-free nor auto-aim
	 * applies afterwards.
	 */
	void resetTrigger() {
		doSetParam(138, 0);
		trigMode = 0;
	}

}
