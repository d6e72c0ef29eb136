package net.melroro;

import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * String.format in a fixed locale, so thread names do not change with the device language.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
