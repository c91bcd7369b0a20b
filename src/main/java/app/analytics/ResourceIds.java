/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package app.analytics;

public abstract class ResourceIds { public static final int appNameId = 2131820774; }
