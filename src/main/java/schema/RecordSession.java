package schema;

/**
 * Session part of a record's context.
 */
public class RecordSession {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
