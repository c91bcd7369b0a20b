package app.attribution;

/**
 * How a notification influenced a session: it was opened directly, it was received shortly
 * before, or nothing can be attributed to it.
 */
public enum InfluenceType {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED
}
