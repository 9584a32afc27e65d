package com.evrovel.hardware.scanner;

/**
 * @description 循环扫描控制
 */
public interface CycleScanControl {
	boolean isCycleScanning();

	void startCycleScan();

	void stopCycleScan();
}
