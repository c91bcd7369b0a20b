package app.reactive;

/**
 * Checks the amount passed to a subscription request.
 */
public final class RequestValidator {

    private RequestValidator() {
    }

    /**
     * @return true when n asks for at least one value; zero or negative requests are ignored
     */
    public static boolean isValid(long n) {
        return n > 0;
    }
}
