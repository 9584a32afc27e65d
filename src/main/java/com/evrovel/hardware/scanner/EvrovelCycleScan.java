/*
 * Repeats stop-then-scan on a background thread while both its own flag and
 * ScannerConfig.isAutoScan are set, waiting about 2.4 seconds after each trigger. startCycleScan
 * and the worker's exit both lock this object, and a worker is created only while ct is null.
 * stopCycleScan only clears the flag; the worker notices it within one 20 ms pause.
 */
package com.evrovel.hardware.scanner;

/**
 * @description 定制循环扫描
 */
public class EvrovelCycleScan implements CycleScanControl {

	private Scanner scanner;
	private volatile boolean cycleScanning = false;

	public EvrovelCycleScan(Scanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public boolean isCycleScanning() {
		return cycleScanning;
	}

	CycleScanThread ct = null;

	@Override
	public void startCycleScan() {
		synchronized (this) {
			cycleScanning = true;
			if(ct == null){
				ct = new CycleScanThread();
				ct.start();
			}
		}

	}

	@Override
	public void stopCycleScan() {
		synchronized (this) {
			cycleScanning = false;
		}
	}
	public class CycleScanThread extends Thread{

		@Override
		public void run() {
			while (cycleScanning&&ScannerConfig.isAutoScan) {

				scanner.stop();
				if (cycleScanning&&ScannerConfig.isAutoScan) {
					scanner.scan();
				}
				try {
					// 120 sleeps of 20 ms give a 2400 ms window per scan. Checking the flag in
					// each slice lets stopCycleScan end the wait early instead of after the full
					// window.
					for (int i = 0; i < 120; i++) {
						// 阻塞给每次扫描留出时间
						if (!cycleScanning) {
							break;
						}
						Thread.sleep(20);
					}
				} catch (InterruptedException e) {
				}
			}
			synchronized (EvrovelCycleScan.this) {
				ct = null;
				// 线程结束前又被要求开始时，换一个线程继续循环
				if (cycleScanning && ScannerConfig.isAutoScan) {
					startCycleScan();
				} else {
					// Clearing the flag when auto-scan was switched off makes isCycleScanning
					// return false, so the next EvrovelScanner.scan call starts a new worker.
					cycleScanning = false;
				}
			}
		}
	}
}
