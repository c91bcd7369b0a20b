/*
 * Abstract class with no members, usable only as a base type.
 */
package app.archive2;

public abstract class ReceiverHolder {
}
