package app.logging;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** UTF-8 text files: read and written whole, and the same in the public Downloads folder. */
public final class FileIOUtils {
    private FileIOUtils() {}

    /** Writes the text over the file, making its folders; false when it can't be written. */
    public static boolean writeFile(File file, String text) {
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** The file's text; null when it can't be read. */
    public static String readFile(File file) {
        try {
            return bytesToString(Files.readAllBytes(file.toPath()));
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static String readFromDownloads(Context context, String name) {
        return readFile(downloads(name));
    }

    public static boolean writeToDownloads(Context context, String name, String text) {
        return writeFile(downloads(name), text);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static File downloads(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }
}
