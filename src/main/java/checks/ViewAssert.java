package checks;

import debug.Check;

/**
 * Assertions used by views and screens. Like {@link Check}, a failed assertion is only reported
 * to the log; the caller carries on.
 */
public final class ViewAssert {

    private ViewAssert() {
    }

    /** Reports the message when the condition does not hold. */
    public static void report(String message, boolean condition) {
        Check.isTrue(condition, message);
    }

    public static void assertTrue(boolean condition) {
        Check.isTrue(condition);
    }

    public static void assertTrue(String message, boolean condition) {
        Check.isTrue(condition, message);
    }

    public static void assertNotNull(Object reference) {
        Check.notNull(reference);
    }

    public static void assertNotNull(String message, Object reference) {
        Check.notNull(reference, message);
    }

    public static void check(Object reference) {
        Check.notNull(reference);
    }

    public static void checkNotNull(Object reference) {
        Check.notNull(reference);
    }

    /** Reports a configuration that has not been created. */
    public static void assertConfigured(Object configuration) {
        Check.notNull(configuration, "configuration not available");
    }
}
