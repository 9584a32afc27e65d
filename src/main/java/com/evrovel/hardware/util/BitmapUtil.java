/*
 * Converts between bitmaps and byte arrays and decodes image files at reduced size to limit
 * memory. Size-limited decodes first read only the image bounds, pick an inSampleSize from them,
 * then decode for real. Two schemes compute that size: a plain rounded ratio for byte arrays, and
 * a power-of-two or multiple-of-eight rounding for files. getBitmapFromFile catches its I/O and
 * out-of-memory errors and returns null instead.
 */
package com.evrovel.hardware.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.evrovel.hardware.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressLint("NewApi")
public class BitmapUtil {

	public static byte[] Bitmap2Bytes(Bitmap mBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 50 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);// 压缩位图
		return baos.toByteArray();// 创建分配字节数组
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		// An empty array yields null; a null array is not checked.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	public static Bitmap Bytes2Bimap(byte[] b, int reqWidth, int reqHeight) {
		if (b.length != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(b, 0, b.length, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length,
					options);
			if (bitmap == null) {
				return null;
			}
			return bitmap;
		} else {
			return null;
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For 1600x1200 at 200x200 the ratios are round(6.0)=6 and round(8.0)=8, and the larger,
		// 8, is used; images within the target keep 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中较大的比率作为inSampleSize的值
			inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * A value of -1 turns the matching limit off. For 1280x960 with minSideLength 200 and
	 * maxNumOfPixels 40000, initialSize = ceil(sqrt(1228800/40000)) = ceil(5.54) = 6 and test =
	 * min(6, 4) = 4; since 4 < 6, the pixel bound 6 is returned.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize;
		final double width = options.outWidth;
		final double height = options.outHeight;
		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			initialSize = (int) Math.ceil(Math.sqrt(width * height
					/ maxNumOfPixels));
		}
		final int test;
		if (minSideLength == -1) {
			// With no side limit, test defaults to 128, so the early return only fires when
			// initialSize exceeds 128.
			test = 128;
		} else {
			test = (int) Math.min(Math.floor(width / minSideLength),
					Math.floor(height / minSideLength));
		}
		if (test < initialSize) {
			return initialSize;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return initialSize;
		} else {
			return test;
		}
	}

	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Sizes up to 8 rise to the next power of two (6 becomes 8), larger ones to the next
		// multiple of 8 (10 becomes 16); the 6 above thus yields 8, and a 1280x960 file decodes at
		// 160x120.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	@SuppressLint("NewApi")
	public static Bitmap getBitmapFromFile(File file, int reqWidth,
			int reqHeight) {
		FileInputStream fileInputStream = null;
		try {
			// When DeviceType.TYPE is 10 the region branch below is taken; every other type
			// decodes the whole file.
			if (DeviceType.TYPE != 10) {
				if (file != null && file.exists()) {
					fileInputStream = new FileInputStream(file);
					BitmapFactory.Options options = null;
					// With a non-positive width or height, options stays null and the file is
					// decoded at full size.
					if (reqWidth > 0 && reqHeight > 0) {
						options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						// The bounds pass reads by path, while the real decode below reads from
						// the open stream's file descriptor.
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						options.inSampleSize = computeSampleSize(options,
								Math.min(reqWidth, reqHeight), reqWidth
										* reqHeight);
						options.inJustDecodeBounds = false;
						options.inInputShareable = true;
						options.inPurgeable = true;
					}
					Bitmap b = BitmapFactory.decodeFileDescriptor(
							fileInputStream.getFD(), null, options);
					return b;
				}
			} else {
				try {
					// 只解码图片中固定的区域
					Rect rect=new Rect(240, 180, 1040, 780);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					options.inSampleSize = computeSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth
							* reqHeight);
					options.inJustDecodeBounds = false;
					options.inInputShareable = true;
					options.inPurgeable = true;
					BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), true);
					Bitmap bitmap = decoder.decodeRegion(rect, options);
					return bitmap;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (FileNotFoundException fe) {

		} catch (OutOfMemoryError oe) {

		} catch (IOException oe) {

		} finally {
			// The stream is closed on every path, including the early return of the decoded
			// bitmap.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ie) {

				}
			}
		}
		return null;
	}

	/**
	 * reqWidth and reqHeight are not used: each file is decoded in one pass at a fixed
	 * inSampleSize of 4, so 1280x960 becomes 320x240, and the two inJustDecodeBounds settings
	 * cancel out.
	 */
	public static Bitmap getBitmapFromPath(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 4;
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		return bm;
	}
}
