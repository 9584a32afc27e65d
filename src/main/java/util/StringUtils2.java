package util;

public final class StringUtils2 {
    private StringUtils2() {}

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
