package com.evrovel.hardware.scanner;

/**
 * @description 扫描头接口，每种扫描头各有一个实现
 */
public interface Scanner {
	void close();

	void getSn(GetSnListener listener);

	void open();

	void removeScannerListener();

	void scan();

	void setCycleScanControl(CycleScanControl cs);

	void setScannerListener(ScannerListener scannerListener);

	void stop();

	/** 扫描结果回调 */
	interface ScannerListener {
		void getScanData(String data);
	}

	/** 设备序列号回调 */
	interface GetSnListener {
		void getSn(String sn);
	}
}
