/*
 * Copies one file to another through FileChannel.transferTo and makes up to three attempts. Each
 * attempt creates the destination and its missing parent folders, then copies the whole source. A
 * failed attempt deletes the partial destination. After the third failure, the last error is
 * wrapped in a message that names both paths.
 */
package com.taobao.android.tlog.uploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileCopier {
    public FileCopier() {
    }

    public static File copyFile(File src, File dst) throws Exception {
        int retry = 0;
        int maxRetry = 3;

        while (retry < maxRetry) {
            FileInputStream sourceFile = null;
            FileOutputStream destinationFile = null;

            FileChannel source = null;
            FileChannel destination = null;

            try {
                if (!dst.exists()) {
                    if (!dst.getParentFile().exists()) dst.getParentFile().mkdirs();
                    dst.createNewFile();
                }
                sourceFile = new FileInputStream(src);
                source = sourceFile.getChannel();
                destinationFile = new FileOutputStream(dst);
                destination = destinationFile.getChannel();
                // Transfers from offset 0 for source.size() bytes, which is the whole source as
                // sized at this moment.
                source.transferTo(0, source.size(), destination);
                return dst;
            } catch (Exception e) {
                dst.delete();
                // Example with maxRetry 3: the first two failures raise retry to 1 and then 2 and
                // loop again; the third failure makes retry 3 and throws.
                retry++;
                if (retry == maxRetry) {
                    throw new Exception("Failed to copy file[src=" + src.getAbsolutePath() + ", dest=" + dst.getAbsolutePath() + "]", e);
                }
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        }

        // Reached only if maxRetry is not positive.
        return null;
    }
}
