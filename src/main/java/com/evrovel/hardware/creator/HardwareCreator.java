package com.evrovel.hardware.creator;

import com.evrovel.hardware.scanner.Scanner;

/**
 * @description 硬件创建者：按类名创建扫描头
 */
public interface HardwareCreator {
	Scanner createScanner(String scannerClassName);
}
