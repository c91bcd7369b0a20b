package rx.internal;

/**
 * Argument checks shared by the reactive types.
 */
public final class ObjectHelper {

    private ObjectHelper() {
    }

    /**
     * Returns the object unchanged, or throws a NullPointerException with the given message when it
     * is null.
     */
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
