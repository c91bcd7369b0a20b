package debug;

import android.util.Log;

import java.io.File;

/**
 * Runtime assertions. A failed check is reported to the log, with the calling stack, and
 * execution continues, so callers keep their own guards after a check. Only {@code require}
 * throws.
 */
public final class Check {

    private static final String TAG = "Check";
    private static final String DEFAULT_MESSAGE = "check failed";
    private static final String NULL_MESSAGE = "unexpected null value";

    private Check() {
    }

    /** Logs the message with the stack of the failing call. */
    public static void report(String message) {
        Log.e(TAG, message != null ? message : DEFAULT_MESSAGE, new IllegalStateException(message));
    }

    /** Same as {@link #report(String)}. */
    public static void error(String message) {
        report(message);
    }

    public static void isTrue(boolean condition) {
        isTrue(condition, DEFAULT_MESSAGE);
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            report(message);
        }
    }

    public static void assertTrue(boolean condition) {
        isTrue(condition, DEFAULT_MESSAGE);
    }

    public static void check(boolean condition) {
        isTrue(condition, DEFAULT_MESSAGE);
    }

    public static void check(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void checkWithMessage(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void checkArgument(boolean condition) {
        isTrue(condition, "invalid argument");
    }

    /** Reports a null reference. */
    public static void check(Object reference) {
        notNull(reference, NULL_MESSAGE);
    }

    public static void notNull(Object reference) {
        notNull(reference, NULL_MESSAGE);
    }

    public static void notNull(Object reference, String message) {
        if (reference == null) {
            report(message);
        }
    }

    public static void checkNotNull(Object reference) {
        notNull(reference, NULL_MESSAGE);
    }

    public static void assertNotNull(Object reference, String message) {
        notNull(reference, message);
    }

    public static void checkAll(Object reference) {
        notNull(reference, NULL_MESSAGE);
    }

    public static void validate(Object reference) {
        notNull(reference, NULL_MESSAGE);
    }

    public static void verify(Object reference) {
        notNull(reference, NULL_MESSAGE);
    }

    public static void verifyWithMessage(Object reference, String message) {
        notNull(reference, message);
    }

    /** Reports a directory that is missing or is not a directory. */
    public static void verifyDirectory(File directory, String message) {
        isTrue(directory != null && directory.isDirectory(), message);
    }

    /** Throws {@link IllegalArgumentException} when the condition does not hold. */
    public static void require(boolean condition) {
        require(condition, DEFAULT_MESSAGE);
    }

    /** Throws {@link IllegalArgumentException} with the message when the condition does not hold. */
    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
