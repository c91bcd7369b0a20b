package mapping;

import java.util.Map;

import app.analytics.schema.CommonSchemaEvent;

/**
 * Copies the string properties of a log record into the data fields of a common schema event.
 */
public final class RecordBinder {

    private RecordBinder() {
    }

    /**
     * Each property becomes a data field of the same key; a null map or a null key or value is
     * skipped, and a key bound earlier is overwritten.
     */
    public static void bind(Map<String, String> properties, CommonSchemaEvent event) {
        if (properties == null) {
            return;
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                event.getData().put(entry.getKey(), entry.getValue());
            }
        }
    }
}
