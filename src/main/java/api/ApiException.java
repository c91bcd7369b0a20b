/*
 * Unchecked API failure that carries an error code alongside its message, so callers can branch on
 * it.
 */
package api;

public class ApiException extends RuntimeException {

    private final String errorCode;

    public ApiException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
