package app.inject;

/**
 * Empty base with no members.
 */
public interface ComponentBase {
}
