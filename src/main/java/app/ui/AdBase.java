/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.ui;

public abstract class AdBase {
}
