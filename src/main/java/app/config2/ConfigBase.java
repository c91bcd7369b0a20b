/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.config2;

public abstract class ConfigBase {
}
