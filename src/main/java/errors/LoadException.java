package errors;

/**
 * A failed load of a content list, wrapping the error that stopped it.
 */
public class LoadException extends Exception implements BillingError {
    public LoadException(Exception cause) {
        super(cause);
    }
}
