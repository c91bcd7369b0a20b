/*
 * Marks a CommonSchemaLog as type "commonSchemaEvent" through getType.
 */
package app.analytics.schema;

import g7.CommonSchemaLog;

public class CommonSchemaEvent extends CommonSchemaLog {

    @Override
    public String getType() {
        return "commonSchemaEvent";
    }
}
