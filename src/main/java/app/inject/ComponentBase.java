package app.inject;

/**
 * Empty abstract base with no members.
 */
public abstract class ComponentBase {
}
