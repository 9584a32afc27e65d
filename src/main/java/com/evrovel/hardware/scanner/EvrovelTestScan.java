/*
 * Replaces the looping controller with direct calls. Start runs one scan when auto-scan is on,
 * stop stops the scanner, and it never reports an active loop.
 */
package com.evrovel.hardware.scanner;

public class EvrovelTestScan implements CycleScanControl {

	private Scanner scanner;

	public EvrovelTestScan(Scanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public boolean isCycleScanning() {
		return false;
	}

	@Override
	public void startCycleScan() {
		synchronized (this) {
			if (ScannerConfig.isAutoScan) {
				scanner.scan();
			}
		}
	}

	@Override
	public void stopCycleScan() {
		synchronized (this) {
			scanner.stop();

		}
	}
}
