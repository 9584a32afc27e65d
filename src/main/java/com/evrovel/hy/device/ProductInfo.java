/*
 * Reads and writes a device serial number and a key kept in one NVRAM record reached through the
 * NvRAMAgent binder service. Each accessor looks up that service by reflection on
 * android.os.ServiceManager, reads the whole record with readFile, and then either copies out a
 * 64-byte region or patches that region and writes the record back. The serial number occupies
 * bytes 0 to 63 and the key bytes 64 to 127. The record ID is chosen once per process by the
 * static initializer from the hardware and model strings.
 */
package com.evrovel.hy.device;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProductInfo {	
	private final String TAG = "ProductInfo";
    /**
     * Record ID passed to every readFile and writeFile call; platformDetect sets it, and it stays
     * at the int default 0 when no hardware prefix matches.
     */
    private static int DEVICE_NUMBER_ID;
    /**
     * End of the key region: setKey writes indexes KEY_LENGTH up to this value.
     */
    private final int DEVICE_NUMBER_DIGITS = 128;
    private final int SN_LENGTH = 64;
    private final int KEY_LENGTH = 64;
    
    static {
		// Runs once at class load, so the record ID is fixed before any instance method reads
		// NVRAM.
		platformDetect();
	}
    
    public ProductInfo(){
    }
    
    /**
     * Returns bytes 64 to 127 of the record, or null if the record is shorter than 64 bytes or the
     * lookup or read throws.
     */
    private byte[] getKeyArray(){
    	byte[] result = null;
        Object obj = new Object(); 
        try {
         Class<?> nvramAgentClass = Class.forName("android.os.ServiceManager");
         Method method = nvramAgentClass.getMethod("getService" ,String. class); 
         // getService is static, so invoke ignores the receiver object; the returned binder is
         // wrapped as an NvRAMAgent proxy below.
         Object iBinderNvram = method .invoke(obj , new String("NvRAMAgent"));   
         System.out.println(iBinderNvram.toString());
         
         NvRAMAgent agent = NvRAMAgent.Stub.asInterface((IBinder)iBinderNvram);
         byte[] buf = agent.readFile(DEVICE_NUMBER_ID);
         if (buf.length < SN_LENGTH){
        	 Log.d(TAG, "buf length illegal:" + buf.length);
         }else{
        	 result = new byte[SN_LENGTH];
        	 // Source offset SN_LENGTH skips the serial region; a 128-byte record yields its bytes
        	 // 64 through 127.
        	 System.arraycopy(buf, SN_LENGTH, result, 0, SN_LENGTH);
         }
        } catch  (RemoteException e) { 
         // Each failure is printed and swallowed, leaving result null, so callers see the same
         // outcome as an unreadable record.
         e.printStackTrace(); 
        } catch  (NoSuchMethodException e) { 
         e.printStackTrace(); 
        } catch  (ClassNotFoundException e) { 
         e.printStackTrace(); 
        } catch  (IllegalAccessException e) { 
         e.printStackTrace(); 
        }catch (IllegalArgumentException e) {
         e.printStackTrace(); 
        } catch (InvocationTargetException e) {
         e.printStackTrace(); 
        }
    	return result;
    }
    
    /**
     * Same lookup as getKeyArray, but copies the serial region, bytes 0 to 63.
     */
    private byte[] getSNArray(){
    	byte[] result = null;
        Object obj = new Object(); 
        try {
         Class<?> nvramAgentClass = Class.forName("android.os.ServiceManager");
         Method method = nvramAgentClass.getMethod("getService" ,String. class); 
         Object iBinderNvram = method .invoke(obj , new String("NvRAMAgent"));   
         System.out.println(iBinderNvram.toString());
         
         NvRAMAgent agent = NvRAMAgent.Stub.asInterface((IBinder)iBinderNvram);
         byte[] buf = agent.readFile(DEVICE_NUMBER_ID);
         if (buf.length < SN_LENGTH){
        	 Log.d(TAG, "buf length illegal:" + buf.length);
         }else{
        	 result = new byte[SN_LENGTH];
        	 System.arraycopy(buf, 0, result, 0, SN_LENGTH);
         }
        } catch  (RemoteException e) { 
         e.printStackTrace(); 
        } catch  (NoSuchMethodException e) { 
         e.printStackTrace(); 
        } catch  (ClassNotFoundException e) { 
         e.printStackTrace(); 
        } catch  (IllegalAccessException e) { 
         e.printStackTrace(); 
        }catch (IllegalArgumentException e) {
         e.printStackTrace(); 
        } catch (InvocationTargetException e) {
         e.printStackTrace(); 
        }
    	return result;
    }    
    
    /**
     * Used by getSN for models without an NVRAM serial; the value comes straight from
     * TelephonyManager.getDeviceId.
     */
    private String getIMEI(Context context){
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	return tm.getDeviceId();
    }
    
	private static void platformDetect() {
		String platform = Build.HARDWARE + "_" + Build.MODEL;
		// The hardware name comes first and the prefix has no underscore, so only the hardware
		// name decides the match; the first matching branch wins.
		if (platform.startsWith("mt6577")){
			DEVICE_NUMBER_ID = 25;
			return;			
		} else if (platform.startsWith("mt6572")){
			DEVICE_NUMBER_ID = 35;
			return;			
		}
	}    
    
    /**
     * Decodes the key region with the platform default charset up to the first zero byte; returns
     * null when the region can't be read or starts with zero.
     */
    public String getKey(){
    	String result = null;
    	byte[] keyArray = getKeyArray();
    	if (keyArray != null ){
    		int iKeyLen = 0;
    		for(int i=0; i<keyArray.length; i++){
    			if (keyArray[i] == 0){
    				break;
    			}
    			iKeyLen++;
    		}
    		// Bytes 'A','B',0 give length 2 and the string AB; a leading zero gives length 0 and a
    		// null result.
    		if(iKeyLen != 0){
    			result = new String(keyArray, 0, iKeyLen);
    		}else{
    			Log.d(TAG, "barcode not initialed");
    		}
    	}
    	return result;
    }
    
    public String getSN(Context context){
    	String result = null;
    	String model = Build.MODEL;
    	// Only these two exact model names read the serial from NVRAM; every other model reports
    	// the IMEI instead.
    	if (model.equals("S5") || model.equals("X5")){
	    	byte[] keyArray = getSNArray();
	    	if (keyArray != null ){
	    		int iKeyLen = 0;
	    		for(int i=0; i<keyArray.length; i++){
	    			if (keyArray[i] == 0){
	    				break;
	    			}
	    			iKeyLen++;
	    		}
	    		if(iKeyLen != 0){
	    			result = new String(keyArray, 0, iKeyLen);
	    		}else{
	    			Log.d(TAG, "barcode not initialed");
	    		}
	    	}
    	} else {
    		result = getIMEI(context);
    	}
    	return result;    	
    }
    
    /**
     * Encodes with the platform default charset, so the stored bytes, and what getKey decodes,
     * depend on that charset.
     */
    public boolean setKey(String key){
    	if (key == null || key.length() == 0){
    		return false;
    	}
    	
    	return setKey(key.getBytes());
    	
    }
    
    /**
     * Writes at most 64 key bytes into indexes 64 to 127, zero-filling the rest so getKey's scan
     * stops at the key's end, and returns true only when writeFile returns a positive value.
     */
    public boolean setKey(byte[] key){
    	if (key == null || key.length == 0){
    		return false;
    	}
    	
    	int length = key.length;
    	if (length > KEY_LENGTH){
    		length = KEY_LENGTH;
    	}
    	
    	boolean result = false;
    	
    	Object obj = new Object(); 
        try {
         Class<?> nvramAgentClass = Class.forName("android.os.ServiceManager");
         Method method = nvramAgentClass.getMethod("getService" ,String. class); 
         Object iBinderNvram = method .invoke(obj , new String("NvRAMAgent"));   
         System.out.println(iBinderNvram.toString());
         
         NvRAMAgent agent = NvRAMAgent.Stub.asInterface((IBinder)iBinderNvram);
         byte[] buf = agent.readFile(DEVICE_NUMBER_ID);
         Log.d(TAG, "buff length:" + buf.length);
         // Logs each key-region byte in hex before it is overwritten.
         if (buf.length > 0){
			String strMsg = "";
        	 for (int i=KEY_LENGTH; i<buf.length; i++){
	            Log.d(TAG, Integer.toHexString(buf[i]));			            		 
	    		strMsg += Integer.toHexString(buf[i]) + ',';
        	 }
         }
         // For key "ABC", indexes 64 to 66 get the three bytes and 67 to 127 are zeroed; indexes 0
         // to 63 keep the values just read.
         for (int i=KEY_LENGTH; i< DEVICE_NUMBER_DIGITS; i++) {
        	 if (i < (length + KEY_LENGTH)){
        		 buf[i] = (byte)key[i-KEY_LENGTH];
        	 } else{
        		 buf[i] = 0;
        	 }
         }
         // The whole record is written back, so the read above must come first to keep the serial
         // region intact.
         if (agent.writeFile(DEVICE_NUMBER_ID, buf) > 0) {
        	 result = true;
         }
        } catch  (RemoteException e) { 
         // Any failure is printed and leaves result false.
         e.printStackTrace(); 
        } catch  (NoSuchMethodException e) { 
         e.printStackTrace(); 
        } catch  (ClassNotFoundException e) { 
         e.printStackTrace(); 
        } catch  (IllegalAccessException e) { 
         e.printStackTrace(); 
        }catch (IllegalArgumentException e) {
         e.printStackTrace(); 
        } catch (InvocationTargetException e) {
         e.printStackTrace(); 
        }
        return result;
    }
    
    public boolean setSN(String key){
    	if (key == null || key.length() == 0){
    		return false;
    	}
    	
    	return setSN(key.getBytes());
    	
    }
    
    /**
     * Mirror of setKey for the serial region: up to 64 bytes go into indexes 0 to 63, the
     * remainder is zeroed, and the key region is written back as read.
     */
    public boolean setSN(byte[] key){
    	if (key == null || key.length == 0){
    		return false;
    	}
    	
    	int length = key.length;
    	if (length > SN_LENGTH){
    		length = SN_LENGTH;
    	}
    	
    	boolean result = false;
    	
    	Object obj = new Object(); 
        try {
         Class<?> nvramAgentClass = Class.forName("android.os.ServiceManager");
         Method method = nvramAgentClass.getMethod("getService" ,String. class); 
         Object iBinderNvram = method .invoke(obj , new String("NvRAMAgent"));   
         System.out.println(iBinderNvram.toString());
         
         NvRAMAgent agent = NvRAMAgent.Stub.asInterface((IBinder)iBinderNvram);
         byte[] buf = agent.readFile(DEVICE_NUMBER_ID);
         Log.d(TAG, "buff length:" + buf.length);
         if (buf.length > 0){
			String strMsg = "";
        	 for (int i=0; i<buf.length; i++){
	            Log.d(TAG, Integer.toHexString(buf[i]));			            		 
	    		strMsg += Integer.toHexString(buf[i]) + ',';
        	 }
         }
         // A 10-byte serial fills indexes 0 to 9 and zeroes 10 to 63, where getSN's scan stops.
         for (int i=0; i< SN_LENGTH; i++) {
        	 if (i < length){
        		 buf[i] = (byte)key[i];
        	 } else{
        		 buf[i] = 0;
        	 }
         }
         if (agent.writeFile(DEVICE_NUMBER_ID, buf) > 0) {
        	 result = true;
         }
        } catch  (RemoteException e) { 
         e.printStackTrace(); 
        } catch  (NoSuchMethodException e) { 
         e.printStackTrace(); 
        } catch  (ClassNotFoundException e) { 
         e.printStackTrace(); 
        } catch  (IllegalAccessException e) { 
         e.printStackTrace(); 
        }catch (IllegalArgumentException e) {
         e.printStackTrace(); 
        } catch (InvocationTargetException e) {
         e.printStackTrace(); 
        }
        return result;
    }    
}
