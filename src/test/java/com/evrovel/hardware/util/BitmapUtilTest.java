/*
 * Writes a 1600x1200 blue PNG and checks that BitmapUtil.getBitmapFromFile returns it reduced for
 * a 200x200 request.
 */
package com.evrovel.hardware.util;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void largeImageIsDecodedScaledDown() throws Exception {
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.BLUE);
        File file = dir.newFile("temp.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap small = BitmapUtil.getBitmapFromFile(file, 200, 200);
        // The bound of 400x300 is a quarter of each side, so any downscale by four or more passes.
        // The message shows the actual size on failure.
        assertTrue(small.getWidth() + "x" + small.getHeight(), small.getWidth() <= 400 && small.getHeight() <= 300);
    }
}
