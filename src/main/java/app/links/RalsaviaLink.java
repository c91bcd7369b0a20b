package app.links;

import androidx.fragment.app.FragmentActivity;

import app.binding.ActivityCommand;
import app.binding.DeepLinkAction;
import app.telemetry.StringUtils;
import errors.InvalidAuthorityException;
import errors.InvalidLinkException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * A link is accepted only if the string parses as a URI, its scheme is exactly "ralsavia" and its
 * authority maps to a DeepLinkAction.
 */
public class RalsaviaLink {
    private URI uri;
    private final FragmentActivity activity;

    /**
     * Instantiates a new Ralsavia link.
     *
     * @param link the link
     * @throws InvalidLinkException the invalid link exception
     */
    private RalsaviaLink(FragmentActivity activity, String link) throws InvalidLinkException {
        try {
            this.uri = new URI(link);

            this.activity = activity;

            // The scheme test is case sensitive, so "Ralsavia:" is rejected.
            if (!hasRalsaviaScheme(this.uri)) {
                throw new InvalidLinkException(this.uri);
            }
            if (!isValidAuthority(this.uri.getAuthority())) {
                throw new InvalidAuthorityException(this.uri);
            }
        } catch (URISyntaxException e) {
            // Parse failures are reported as the same InvalidLinkException, carrying the raw
            // string instead of a URI.
            throw new InvalidLinkException(link);
        }
    }

    /**
     * Returns the authority of the link as an enum
     *
     * @param authorityString the string in form of authority
     * @return the deep link action
     * @throws IllegalArgumentException if no action matches the authority
     */
    private DeepLinkAction parseAuthorityType(String authorityString) {
        // Upper-casing and dropping hyphens maps an authority like "open-issue" to the constant
        // name OPENISSUE; a null authority throws here.
        String actionString = authorityString.toUpperCase(Locale.ROOT).replace("-", "");
        return DeepLinkAction.valueOf(actionString);
    }

    /**
     * Checks if the authority of the link is valid
     *
     * @param authority the authority string
     * @return the boolean
     */
    private boolean isValidAuthority(String authority) {
        boolean isValid;
        try {
            parseAuthorityType(authority);
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    private static boolean hasRalsaviaScheme(URI uri) {
        String scheme = uri.getScheme();
        boolean isValid;
        isValid = "ralsavia".equals(scheme);
        return isValid;
    }

    /**
     * Instantiates a new Ralsavia link.
     *
     * @param link the link
     * @throws InvalidLinkException the invalid link exception
     */
    public static RalsaviaLink create(FragmentActivity activity, String link) throws InvalidLinkException {
        // Null or empty input is rejected before URI parsing is attempted.
        if (link == null || StringUtils.isEmpty(link)) {
            throw new InvalidLinkException(link);
        }
        return new RalsaviaLink(activity, link);
    }

    public ActivityCommand open() {
        return getAuthorityType().createCommand(activity, uri);
    }

    public DeepLinkAction getAuthorityType() {
        // The authority is parsed again on each call; the constructor has already checked that it
        // maps to an action.
        return parseAuthorityType(uri.getAuthority());
    }
}
