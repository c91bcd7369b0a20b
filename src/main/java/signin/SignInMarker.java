package signin;

/**
 * Marks the full constructor of {@link SignInOptions}, so it cannot be mistaken for another
 * overload; never instantiated, callers pass null.
 */
final class SignInMarker {

    private SignInMarker() {
    }
}
