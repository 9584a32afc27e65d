/*
 * Null-safe emptiness check: null and zero-length text both count as empty.
 */
package util;

public final class StringUtils {
    private StringUtils() {}

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
