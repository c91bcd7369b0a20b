/*
 * Holds one integer constant under a menu-named field.
 */
package app.config;

public abstract class IntegerIds {
    public static final int browserMenuId = 2131558401;
}
