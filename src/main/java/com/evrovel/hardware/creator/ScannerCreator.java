/*
 * Builds a Scanner from a class name by reflection and passes the stored Context to the class's
 * first public constructor. Any failure, such as an unknown class, a wrong signature or a failed
 * cast, is printed and returns null.
 */
package com.evrovel.hardware.creator;

import android.content.Context;

import com.evrovel.hardware.scanner.Scanner;

import java.lang.reflect.Constructor;

/**
 * @description 扫描盒创建者
 */
public class ScannerCreator implements HardwareCreator {
	private Context activity;

	public ScannerCreator(Context activity) {
		this.activity = activity;
	}

	@Override
	public Scanner createScanner(String scannerClassName) {
		Scanner scanner = null;
		try {
			// Takes whichever public constructor is listed first, so the named class needs exactly
			// one public constructor that accepts a single Context. A class with no public
			// constructor throws ArrayIndexOutOfBoundsException, which is caught below.
			Constructor constructor = Class.forName(scannerClassName).getConstructors()[0];
			scanner =(Scanner) constructor.newInstance(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return scanner;
	}
}
