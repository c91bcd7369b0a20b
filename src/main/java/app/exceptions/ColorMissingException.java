package app.exceptions;

/**
 * A colour asked of the configuration by key has no value there.
 */
public class ColorMissingException extends Exception {
    public ColorMissingException(String key) {
        super("No color configured for key: " + key);
    }
}
