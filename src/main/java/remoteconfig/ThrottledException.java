/*
 * Signals a throttled fetch and records, in milliseconds, when the throttling ends; the
 * one-argument form uses a default message.
 */
package remoteconfig;

public class ThrottledException extends RemoteConfigException {
    private final long throttleEndMillis;

    public ThrottledException(long throttleEndMillis) {
        this("Fetch was throttled.", throttleEndMillis);
    }

    public ThrottledException(String message, long throttleEndMillis) {
        super(message);
        this.throttleEndMillis = throttleEndMillis;
    }
}
