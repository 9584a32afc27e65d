// Stand-in for the vendor framework helper android.hardware.Util (XingDin firmware): bytes to hex.
package android.hardware;

public class Util {
    public static String ByteArrayToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
