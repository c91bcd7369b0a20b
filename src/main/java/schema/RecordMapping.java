package schema;

import java.util.regex.Pattern;

import app.analytics.schema.CommonSchemaEvent;
import logs.RecordSource;

/**
 * Maps log records and target keys onto common schema events.
 */
public final class RecordMapping {

    /**
     * Event names: 4 to 100 characters, letters, digits, underscores and single inner dots,
     * starting with a letter or digit.
     */
    private static final Pattern NAME_PATTERN =
            Pattern.compile("^[a-zA-Z0-9]((\\.(?!(\\.|$)))|[_a-zA-Z0-9]){3,99}$");

    private RecordMapping() {
    }

    /**
     * A target key is the part of a transmission token before its first dash.
     */
    public static String toKey(String token) {
        if (token == null) {
            return null;
        }
        int dash = token.indexOf('-');
        return dash < 0 ? token : token.substring(0, dash);
    }

    /**
     * Sets the event name.
     *
     * @throws IllegalArgumentException when the name is null or not a valid event name
     */
    public static void applyName(CommonSchemaEvent event, String name) {
        if (name == null || !NAME_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid event name");
        }
        event.setName(name);
    }

    /**
     * Sets on the event the instrumentation key of the target the record is sent to.
     */
    public static void applyKey(RecordSource source, CommonSchemaEvent event, String key) {
        event.setIKey("o:" + toKey(key));
    }
}
