package app.analytics;

/**
 * An event (category and action) received before the analytics providers were set up, kept to
 * be replayed once they are.
 */
public class PendingCall {

    private final String key;
    private final String value;

    public PendingCall(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
