package com.evrovel.hardware.scanner;

import android.graphics.Bitmap;

/**
 * @description 二维扫描头：在扫描之外还能预览和取图
 */
public interface Scanner2Wei extends Scanner {
	void preView();

	void stopPreView();

	void takePicture();

	/** 二维扫描回调：带图片的结果和单独取得的图片 */
	interface Scanner2weiListener extends ScannerListener {
		void getData(String data, Bitmap bitmap);

		void getPicture(Bitmap bitmap);
	}
}
