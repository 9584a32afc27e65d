// Stand-in for the string helper of the boogoob UHF protocol library (vendor jar).
package com.boogoob.uhf.protocol.utils;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
