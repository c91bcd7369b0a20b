package checks;

/**
 * Start-up guard: stops the app with the given message when a required condition is violated.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws an {@link IllegalStateException} carrying {@code message} when {@code failed} is
     * true; callers pass the failure condition (for example an empty required value).
     */
    public static void check(String message, boolean failed) {
        if (failed) {
            throw new IllegalStateException(message);
        }
    }
}
