package app.analytics.schema;

import g7.c_2;

public class CommonSchemaEvent extends c_2 {

    @Override
    public String getType() {
        // This fixed string is the type name reported for the event; changing it changes how
        // events are identified.
        return "commonSchemaEvent";
    }
}
