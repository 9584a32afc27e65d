package sto.android.app.manager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs one command line through sh and returns what it prints, or "" when it cannot be run.
 */
public class ShellExe {

    private ShellExe() {
    }

    public static String getInfo(String cmd) {
        try {
            Process process = new ProcessBuilder("sh", "-c", cmd)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
