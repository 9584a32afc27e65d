/*
 * Wraps the device's "idata" scanner system service so the app can drive it through one object.
 * The constructor fetches an IDataManager from the Context, and every other method forwards a
 * single call to it. Most setters write one named setting as an int, boolean or string value.
 * Scanning is driven with open, scan_start, scan_stop and close, and results arrive through a
 * registered ScanCallback.
 */
package com.example.iscandemo;

import scan.ScanCallback;

import android.content.Context;

import com.idata.IDataManager;

public class iScanInterface {

	private String imagePath;
	private IDataManager iDataManager;
	private Context mContext;

	public iScanInterface(Context context) {
		mContext = context;
		// The service is looked up by name and cast. A null result makes every later call throw
		// NullPointerException, and a service of another type throws ClassCastException here.
		iDataManager = (IDataManager) mContext.getSystemService("idata");
	}

	public void scan_start() {
		iDataManager.startScan();

	}

	public void scan_stop() {
		iDataManager.stopScan();
		
	}

	public void close() {
		iDataManager.closeScan();
	}

	public void open() {

		iDataManager.openScan();
		

	}

	// 设置超时时间

	public void setTimeOut(int time) {
		// Each setter stores its argument unchanged under a fixed key string. No range or null
		// checks are done on this side.
		iDataManager.SetIntValue("key_outtime", time);

	}

	// 解码间隔
	public void setIntervalTime(int time) {
		iDataManager.SetIntValue("key_interval_time", time);
	}

	// 发送模式
	public void setOutputMode(int output) {
		iDataManager.SetIntValue("key_broadcast", output);
	}

	// 设置编码格式
	public void setEncodeFormart(int type) {
		iDataManager.SetIntValue("key_charset", type);

	}

	// 添加前缀
	public void addPrefix(String prefix) {
		iDataManager.SetStringValue("key_prefix", prefix);
	}

	// 添加后缀
	public void addSuffix(String subffix) {
		iDataManager.SetStringValue("key_suffix", subffix);
	}

	// 设置终止符
	public void enableAddKeyValue(int value) {
		// The terminator is stored as an int under its own key, separate from the prefix and
		// suffix strings.
		iDataManager
				.SetIntValue("key_terminator", value);
	}

	// 设置解码模式
	public void setCenterMode(int index) {
		iDataManager.SetIntValue("key_center_mode", index);
	}

	public void enablePlayBeep(boolean enable) {
		iDataManager.SetBooleanValue("key_beep", enable);
	}

	public void enablePlayVibrate(boolean enable) {
		iDataManager.SetBooleanValue("key_vibrate", enable);
	}

	public void lightSet(boolean enable) {
		iDataManager.SetBooleanValue("key_light", enable);
	}

	public void lockScanKey(boolean enable) {
		iDataManager.SetBooleanValue("key_lock_Scankey", enable);
	}

	public void enableFailurePlayBeep(boolean enable) {
		iDataManager.SetBooleanValue("key_fail_beep", enable);
	}

	public void continuousScan(boolean enable) {
		iDataManager
				.SetBooleanValue("key_continus_scan", enable);
	}

	public void filterCharacter(String characters) {
		iDataManager.SetStringValue("key_filter_character", characters); 
	}

	public void effortScan(boolean enable) {
		iDataManager.SetBooleanValue("key_effort", enable);
	}

	// 设置瞄准灯
	public void setAimLightMode(int type) {
		iDataManager.SetIntValue("key_aim_light", type);
	}

	public void setDelete(boolean enable) {
		iDataManager.SetBooleanValue("key_deletect", enable);
	}

	public void setBarcodeEnable(int symbology, boolean enable) {

		// Symbologies are switched through a dedicated call taking a numeric id, not through a
		// keyed setting.
		iDataManager.SetBarcodeStatus(symbology, enable);
	}

	// 注册扫描回调
	public void registerScan(ScanCallback scanCallback) {
		// Pass the same callback object to unregisterScan to remove it later.
		iDataManager.registerScanListener(scanCallback);
	}

	public void unregisterScan(ScanCallback scanCallback) {
		iDataManager.unregisterScanListener(scanCallback);
	}

	public void saveImageMode(int type) {
		iDataManager.SetIntValue("key_save_image", type);
	}

	public void resetScan() {
		iDataManager.resetScan();

	}
}
