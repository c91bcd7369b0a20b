package app.telemetry;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Null-safe string checks and comparisons used throughout the app. A null value counts as
 * empty, and two nulls are equal.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or a zero-length value. */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /** Same as {@link #isEmpty(CharSequence)}. */
    public static boolean isNullOrEmpty(CharSequence value) {
        return isEmpty(value);
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /** True for null, empty or whitespace-only values. */
    public static boolean isBlank(CharSequence value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when the value has at least one non-whitespace character. */
    public static boolean hasText(CharSequence value) {
        return !isBlank(value);
    }

    public static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Same as {@link #areEqual(String, String)}. */
    public static boolean isEqual(String first, String second) {
        return areEqual(first, second);
    }

    /** Same as {@link #areEqual(String, String)}. */
    public static boolean equals(String first, String second) {
        return areEqual(first, second);
    }

    /** Same as {@link #areEqual(String, String)}. */
    public static boolean equalsSafe(String first, String second) {
        return areEqual(first, second);
    }

    /** Same as {@link #areEqual(String, String)}. */
    public static boolean matches(String first, String second) {
        return areEqual(first, second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /** Compares the characters of two texts, whatever their CharSequence types. */
    public static boolean isSameText(CharSequence first, CharSequence second) {
        return TextUtils.equals(first, second);
    }

    /**
     * Splits on the literal separator; a null value gives an empty array.
     */
    public static String[] split(String value, String separator) {
        if (value == null) {
            return new String[0];
        }
        return value.split(Pattern.quote(separator));
    }
}
