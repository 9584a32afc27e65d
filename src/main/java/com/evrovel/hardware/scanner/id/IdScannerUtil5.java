/*
 * Opens a BarCodeReader, runs single decodes and hands each result to a Scanner2weiListener as a
 * String, preceded by the last decode image as a Bitmap. startDecode posts a ten-second watchdog
 * message to mHandler and onDecodeComplete removes it; if it fires while the state is not idle,
 * the reader is released and reopened. onDecodeComplete also reopens the reader when a callback
 * with length -3 puts a symbology value above 1 into the static decCount. The state field and the
 * mScanEnable and mIsDecoding flags, shared by all methods and the handler, decide which calls
 * act. open() must succeed before decoding, parameters or images are used.
 */
package com.evrovel.hardware.scanner.id;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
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
import java.util.Arrays;

public class IdScannerUtil5 implements BarCodeReader.DecodeCallback,
BarCodeReader.VideoCallback {
	
	private static final String TAG = "012";
	
	private static final boolean DEBUG = true;
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_DECODE = 1;
	private static final int STATE_HANDSFREE = 2;
	private static final int STATE_PREVIEW = 3;
	private static final int STATE_SNAPSHOT = 4;
	private static final int STATE_VIDEO = 5;
	/**
	 * Set by startDecode when it is called while busy; setIdle has no case for it, so it falls to
	 * the default branch.
	 */
	private static final int STATE_FALSE = 6;
	
	private boolean mScanEnable = false;
	private boolean mIsDecoding = false;
	private int trigMode = 0;
	private int state = STATE_IDLE;
	/**
	 * Incremented for each decode started and reset to 0 on the error and reopen paths in setIdle,
	 * startDecode and onDecodeComplete.
	 */
	private long decode_count = 0;
	private int mCodingFormat = 0;
	/**
	 * 编码格式 GBK
	 */
	public static final int CODING_FORMAT_GBK = 1;
	/**
	 * 编码格式 Unicode
	 */
	public static final int CODING_FORMAT_UNICODE = 0;
	/**
	 * Static, so it is shared by every instance; it holds the symbology value of a length -3
	 * callback and is reset by startDecode, by setIdle's stop and by every non-positive result.
	 */
	private static int decCount = 0;
	
	// watchdog: if a decode has not completed when this fires, the reader is released and reopened
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// close() and a completed decode leave the state idle, so a late message after them
			// does nothing. The reader is released directly, without setIdle, so no stopDecode is
			// sent.
			if (state != STATE_IDLE) {
				Log.d(TAG, "already error");
				state = STATE_IDLE;
				mScanEnable = false;
				mIsDecoding = false;
				if (mBarCodeReader != null) {
					mBarCodeReader.release();
					mBarCodeReader = null;
				}
				Log.d(TAG, "already ddddddd");
				// open() goes ahead because mScanEnable was just cleared.
				open();

			}
		};
	};
	

	static {
        try {
            System.loadLibrary("IAL");
            System.loadLibrary("SDL");
            System.loadLibrary("barcodereader");
        }
        catch (UnsatisfiedLinkError e) {
        	Log.d(TAG, "WARNING: Could not loadLibrary");
        }
    }
	
	   private BarCodeReader mBarCodeReader;
	   private Context mContext;
	   private Scanner2Wei.Scanner2weiListener scanListener;
	
	/**
	 * Must run on a thread with a Looper: the Handler() in the field initializer binds to it, and
	 * watchdog messages are handled on that thread.
	 */
	public IdScannerUtil5(Activity context){
        this.mContext=context;
    }

	


	/**
	 * UNICODE and unknown values decode with the platform default charset; GBK falls back to it if
	 * GBK is unsupported.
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
		// Not trimmed; a symbology 153 result holds only the copied bytes.
		return str;
	}
	
	private boolean isAutoAim() {
        return trigMode == 9;
    }

    private boolean isHandsFree() {
        return trigMode == 7;
    }
    
    /**
     * Returns the rotated copy from createBitmap, or the input if that copy is null.
     */
    private Bitmap rotated(Bitmap b,int degrees){
		Matrix m = new Matrix();
	    m.postRotate(degrees);
	    Bitmap bitmap = Bitmap.createBitmap(b,0, 0, b.getWidth(),b.getHeight(), m, true);
	    if(bitmap != null){
	        return bitmap;
	    }
	    return b;
	}
    
    /**
     * Returns the previous state, reporting idle for IDLE, SNAPSHOT and every value without a
     * case, STATE_FALSE included. The state is idle before the switch, so the close() in the catch
     * finds it idle and does not stop the reader again.
     */
    private int setIdle() {
		int oldState = state;
		state = STATE_IDLE;
		switch (oldState) {
		case STATE_IDLE: 
			oldState = STATE_IDLE;
			break;
		case STATE_DECODE: 
		case STATE_HANDSFREE:

			try {
				decCount=0;
				mBarCodeReader.stopDecode();
				Log.d(TAG, "stopDecode");
			} catch (Exception e) {
				Log.d(TAG, "excp:" + e);
				decode_count=0;
				close();
				open();
			}
			
			
		
			break;
			
			
		case STATE_SNAPSHOT: 
			oldState = STATE_IDLE;
			break;
		case STATE_PREVIEW: 
			mBarCodeReader.stopPreview();
			mBarCodeReader.takePicture(null);
			break;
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
	 * 关闭设备
	 */
	public boolean close() {
		// Stops any decode, clears the flags and releases the reader; with none open it only
		// resets state and flags, and it always returns true.
		setIdle();
		Log.d(TAG, "close");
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
		// -1 on NumberFormatException; other exceptions, a null reader among them, reach the
		// caller.
		int errorSt = -1;

		try {
			errorSt = mBarCodeReader.getNumParameter(pType);
		} catch (NumberFormatException e) {
			Log.d(TAG, "get param Exception:" + e);
		}
		return errorSt;
	}

	/**
	 * 设置参数
	 */
	public int doSetParam(int type, int value) {
		int errorSt = -1;
		try {
			errorSt = mBarCodeReader.setParameter(type, value);
		} catch (NumberFormatException e) {
			Log.d(TAG, "set param Exception:" + e);
		}
		return errorSt;
	}
	
	public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
		
	}

	public void onVideoFrame(int format, int width, int height, byte[] data,
			BarCodeReader reader) {
		BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	/**
	 * 启动设备
	 */
	public boolean open(){
		// A call while open returns true without reopening; the return is false after a null
		// reader or an exception.
		if (mScanEnable) {
			Log.d(TAG, "already opened");
			return mScanEnable;
		}
		mScanEnable = true;
		try {
            mBarCodeReader = BarCodeReader.open(1);
            if (mBarCodeReader == null  ) {
            	
            	Log.d(TAG, "open failed");
                mScanEnable = false;
                return mScanEnable;
            }
            
            mBarCodeReader.setDecodeCallback(this);
    		
    		doSetParam(765, 0);    		
    		doSetParam(905, 1);
    		
		} catch (Exception e) {
			Log.d(TAG, "open excp:" + e);
			close();
		}	   
	    return mScanEnable;
	}
	
	
	
    
    
    void resetTrigger() {
        doSetParam(138, 0);
        trigMode = 0;
    }
    
    /**
     * Decodes the image bytes directly, with no file, and passes a Bitmap only when both the bytes
     * and the decoded image are present.
     */
    public void getLastDecImage() {
    	byte[] data = mBarCodeReader.getLastDecImage();   	
    	if(data != null && data.length>0){
    	Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    	if(scanListener!=null && mBitmap != null){
    		scanListener.getPicture(rotated(mBitmap, 0));
    	}
    	}
	}


	public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
		// Example: length -3 and symbology 2 during a decode set decCount to 2. close() then stops
		// the reader and clears decCount, open() recreates the reader, and the else branch below
		// clears mIsDecoding.
		if(length==-3){
			decCount=symbology;
		}
		 Log.d(TAG, "decCount:"+decCount);
		 if(decCount>1){
				Log.d(TAG, "decCount>1");
				close();
				open();
				decode_count=0;
		 }
		
		// With decCount above 1 this reset is skipped; the close() above has already made the
		// state idle.
		if (decCount<=1&&(state == STATE_DECODE || state == STATE_FALSE)) {
			state = STATE_IDLE;
        }
			if (length > 0) {
				// The listener receives the image before the text.
				getLastDecImage();
	            if (isHandsFree() || isAutoAim()) {
	            
	            } else {
	                mBarCodeReader.stopDecode();
	            }
	                // Symbology 105 is converted from the whole data array, not only its first
	                // length bytes.
	                if (symbology == 105) {
	                	if(scanListener!=null){
	                		String str=decodeByteToString(data);
		                	scanListener.getScanData(str);
		                }
	                 } else {
	                                    byte[] newdata = null;
	  	                                    if (symbology == 153) {
	  	                                        // segmented data: a segment count, then per segment a header whose third byte is the payload length
	  	                                        int a1 = data.length > 0 ? data[0] : 0;
	  	                                        int b = data.length > 1 ? data[1] : 0;
	  	            
	  	                                        int off = 2;
	  	                                        // Sized to the whole input, then cut to the copied
	  	                                        // bytes. Example: data {n, 2, h, h, 3, x, y, z, h,
	  	                                        // h, 2, p, q} yields x y z p q.
	  	                                        newdata = new byte[data.length];
	  	                                        int dataindex = 0;
	  	                                        // A length byte of 0x80 or more reads as negative
	  	                                        // and ends the loop, as does a header or payload
	  	                                        // that would run past the end.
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
	  	                                        newdata = Arrays.copyOf(newdata, dataindex);
	  	            
	  	                                    } else {
	  	                                        newdata = new byte[length];
	  	                                        System.arraycopy(data, 0, newdata, 0, length);
	  	                                    }        
	                                
	                                if(scanListener!=null){
	                                	String str=decodeByteToString(newdata);
	                                	scanListener.getScanData(str);
	                                }        
	              }
	                // Cleared only after the listener returns, so a startDecode made from
	                // getScanData finds it still true and is refused.
	                mIsDecoding = false;
	          } else {
	              if (length == 0) {
	            	  Log.d(TAG, "decode timed out");
	              } else if (length == -1) {
	            	  Log.d(TAG, "decode cancelled");
	              }
	              mIsDecoding = false;
	              // Cleared on every non-positive result, so a value set by a length -3 callback
	              // lasts only for that callback.
	              decCount=0;
	          }
			// Removes every pending watchdog message, whatever the result.
			mHandler.removeMessages(0);
		 

		
    }
	
	
	
	/**
	 * A listener that is not a Scanner2weiListener makes the cast throw ClassCastException.
	 */
	public void setScanListener(Scanner.ScannerListener scannerListener) {
		 scanListener =(Scanner2Wei.Scanner2weiListener) scannerListener;
		 
	}
	
	/**
	 * Runs on the caller's thread; the auto-scan wait blocks it, and an interrupt is swallowed.
	 */
	public void getPicture() {
		saveBarcodeImage();
		Bitmap mBitmap = BitmapUtil.getBitmapFromPath(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP+"temp2.jpg",200,200);
		    if(scanListener!=null&&mBitmap!=null){
		    	scanListener.getPicture(rotated(mBitmap, 0));
		    	if(ScannerConfig.isAutoScan){
					try {
						Thread.sleep(ScannerConfig.autoScanWaitTime);
					} catch (InterruptedException e) {
					}
					startDecode();
				}
		    }   
	    }
	
	
	/**
	 * 打开扫描
	 */
	 public void startDecode(){
		 if (!mScanEnable) {
			 Log.d(TAG, "scan not opened");
	            return;
	        }
		 	
	        if (state != STATE_IDLE) {
	        	Log.d(TAG, "state not STATE_IDLE");
	        	// A start while busy parks the object in STATE_FALSE. startDecode keeps returning
	        	// here and stopDecode ignores calls until the running decode completes, close() or
	        	// a pending watchdog message resets the state.
	        	state=STATE_FALSE;
	            return;
	        }
	        // After stopDecode the state is idle but mIsDecoding stays true until
	        // onDecodeComplete, so starts are refused until then.
	        if (!mIsDecoding) {
	            try {
            		Log.d(TAG, "startDecode");
            		// The watchdog is posted before the reader call; if startDecode throws,
            		// close() leaves the state idle, so the pending message later does nothing.
            		mHandler.sendEmptyMessageDelayed(0,10000);
	            	state = STATE_DECODE;
	            	mIsDecoding=true;
	            	decCount=0;
	                decode_count++;
	                mBarCodeReader.startDecode();
	                
	               
	                
	                
	            } catch (Exception e) {
	                Log.d(TAG, "excp:" + e);
	                decode_count=0;
	                close();
	                open();
	            }
	        }else {
	        	Log.d(TAG, "decoding, please wait");
	        }
		
    }
	 
	 /**
	 * 关闭扫描
	 */
	 public void stopDecode(){
		Log.d(TAG, "stopDecode");
		if (!mScanEnable) {
			Log.d(TAG, "scan not open ");
	            return;
	    }
		
		// Ignored with no log message.
		if (state == STATE_FALSE) {
			return;
	    }
		
		// setIdle stops the reader but does not clear mIsDecoding or remove the watchdog message,
		// which later finds the state idle.
		if (mIsDecoding) {
			setIdle();
        } else {
        	Log.d(TAG, "not Decoding");
        }
	}
	


	
	/**
	 * 将当前的二维码图片保存
	 */
	public void saveBarcodeImage() {
		FileOutputStream fos = null;
		try {
			// Any failure, a null image included, is printed and removes the file, so no earlier
			// image is read back; the file is overwritten each call.
			byte[] data = mBarCodeReader.getLastDecImage();
			// If the directory cannot be created, opening the stream throws, and the catch below
			// handles it.
			File appDir = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP);
	        if (!appDir.exists()) {
	            appDir.mkdirs();
	        }
			File file = new File(ScannerConfig.DEFAULT_SAVE_IMAGE_PATH_TEMP,"temp2.jpg");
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
