package app.web;

/**
 * Layout resource id.
 */
public abstract class LayoutIds
{
    /**
     * Fixed resource id; it must stay in step with the generated resources.
     */
    public final static int layoutId = 2131492895;
}
