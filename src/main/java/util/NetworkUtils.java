package util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device's own addresses, read from its network interfaces that are up. */
public final class NetworkUtils {
    private NetworkUtils() {}

    /** The first IPv4 address that is not loopback; empty when there is none. */
    public static String getIp() {
        InetAddress a = find(false);
        return a == null ? "" : a.getHostAddress();
    }

    /** The first IPv6 address that is neither loopback nor link-local, without its zone; empty when there is none. */
    public static String getIp6() {
        InetAddress a = find(true);
        if (a == null) return "";
        String s = a.getHostAddress();
        int zone = s.indexOf('%');
        return zone < 0 ? s : s.substring(0, zone);
    }

    private static InetAddress find(boolean v6) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a.isLoopbackAddress() || a.isLinkLocalAddress()) continue;
                    if (v6 ? a instanceof Inet6Address : a instanceof Inet4Address) return a;
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }
}
