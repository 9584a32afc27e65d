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
	public Scanner createScanner(String cutsomScannerPath) {
		Scanner manager = null;
		try {
			Constructor c = Class.forName(cutsomScannerPath).getConstructors()[0];
			manager =(Scanner) c.newInstance(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return manager;
	}
}
