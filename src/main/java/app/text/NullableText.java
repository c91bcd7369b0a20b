package app.text;

/**
 * Null-safe helpers for strings that may be missing.
 */
public final class NullableText {

    /**
     * The text used in place of a missing one.
     */
    private static final String DEFAULT_TEXT = "";

    private NullableText() {
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Same as {@link #isNullOrEmpty(CharSequence)}: a missing text counts as empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return isNullOrEmpty(text);
    }

    /**
     * @return the text, or the default text ("") when it is null
     */
    public static String orDefault(String text) {
        return text != null ? text : DEFAULT_TEXT;
    }

    /**
     * @return the text, or "" when it is null
     */
    public static String orEmpty(String text) {
        return text != null ? text : "";
    }

    /**
     * @return the text, or null when it is null or empty
     */
    public static String nullable(String text) {
        return isNullOrEmpty(text) ? null : text;
    }
}
