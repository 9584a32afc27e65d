// Stand-in for the Huayu serial port JNI class (a device): it opens the device file it is given,
// looked up under the directory named by the system property "huayu.serial.root" (default: the
// real path), and reads and writes it as the serial line. A test or the start feeds the device's
// bytes by writing to that file, and finds there what was sent.
package com.huayu.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private FileInputStream in;
    private FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        File file = new File(System.getProperty("huayu.serial.root", "") + device.getAbsolutePath());
        if (file.exists() && (!file.canRead() || !file.canWrite())) {
            throw new SecurityException("no access to " + file);
        }
        in = new FileInputStream(file);
        try {
            out = new FileOutputStream(file, true);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public InputStream getInputStream() { return in; }

    public OutputStream getOutputStream() { return out; }

    public void close() {
        try {
            in.close();
            out.close();
        } catch (IOException ignored) {
        }
    }
}
