package app.config;

/**
 * Generated Android resource ids; they must match the built resource table.
 */
public abstract class DimenIds {
    public static final int dimenSmall = 2131165271;
    public static final int dimenLarge = 2131165277;
}
