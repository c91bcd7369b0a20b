/*
 * Abstract class with no members; it cannot be instantiated directly.
 */
package app.issue;

public abstract class IssueConstants {
}
