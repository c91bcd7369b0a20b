package app.analytics4;

import logs.BaseLog;

// Log that marks the start of a session.
public class PayloadRecord extends BaseLog {
    /**
     * Type tag for this log. It adds no fields to the base log.
     */
    public String getType() {
        return "startSession";
    }
}
