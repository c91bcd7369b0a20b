package app.images;

/**
 * Resolves a menu builder for a pair of urls.
 */
public interface UrlResolver {

    /**
     * Returns the builder for the menu that fits the given target and source urls.
     */
    MenuBuilder resolve(String targetUrl, String sourceUrl);
}
