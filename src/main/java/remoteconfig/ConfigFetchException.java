/*
 * Signals that fetching remote configuration failed, with an optional underlying cause.
 */
package remoteconfig;

public class ConfigFetchException extends RemoteConfigException {
    public ConfigFetchException(String message) {
        super(message);
    }

    public ConfigFetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
