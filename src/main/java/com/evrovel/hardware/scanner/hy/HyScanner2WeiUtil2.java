package com.evrovel.hardware.scanner.hy;

import android.content.Context;

import com.evrovel.hardware.scanner.id.IdScannerUtil6;

/**
 * pe900s 的二维扫描头与 IdScannerUtil6 是同一个解码器，doDecode 即 startDecode。
 */
public class HyScanner2WeiUtil2 extends IdScannerUtil6 {

	public HyScanner2WeiUtil2(Context context) {
		super(context);
	}

	public void doDecode() {
		startDecode();
	}
}
