package errors;

import java.net.URI;

/**
 * Thrown when an app link names an authority that maps to no known action.
 */
public class InvalidAuthorityException extends InvalidLinkException {

    public InvalidAuthorityException(URI uri) {
        super(String.valueOf(uri), "Invalid authority: " + (uri == null ? null : uri.getAuthority()));
    }
}
