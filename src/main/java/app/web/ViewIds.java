/*
 * Holds two view resource ids as fixed integer constants.
 */
package app.web;

/**
 * View resource ids.
 */
public abstract class ViewIds
{
    public final static int firstId = 2131297225;
    public final static int secondId = 2131297660;
}
