package errors;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Thrown when a string is not an app link: it does not parse as a URI or does not use the app's
 * scheme. Callers catch it as the URISyntaxException it extends.
 */
public class InvalidLinkException extends URISyntaxException {

    public InvalidLinkException(String link) {
        this(String.valueOf(link), "Invalid link");
    }

    public InvalidLinkException(URI uri) {
        this(String.valueOf(uri), "Invalid link");
    }

    protected InvalidLinkException(String input, String reason) {
        super(input, reason);
    }
}
