package errors;

/**
 * An error handed to callbacks and presenters: just the message to show or log (may be null).
 */
public interface BillingError {
    String getMessage();
}
