/*
 * Empty abstract base with no members, so extending it adds no behaviour.
 */
package app.feed;

public abstract class PlaceholderBaseA {
}
