/*
 * Two identical tables mapping InfluenceType ordinals to case numbers, DIRECT to 1 and INDIRECT to
 * 2. Every other constant stays 0, so a switch through either table goes to its default for it.
 */
package influence;

import app.attribution.InfluenceType;

/**
 * Ordinal lookup tables for switches over {@link InfluenceType}.
 */
public abstract class InfluenceSwitchMap {
    public static final int[] $SwitchMap$app$attribution$InfluenceType = new int[InfluenceType.values().length];
    /**
     * Final with no initializer, so the static block must assign it exactly once.
     */
    public static final int[] $SwitchMap$app$attribution$InfluenceType$;

    static {
        InfluenceType direct = InfluenceType.DIRECT;
        $SwitchMap$app$attribution$InfluenceType[direct.ordinal()] = 1;
        InfluenceType indirect = InfluenceType.INDIRECT;
        $SwitchMap$app$attribution$InfluenceType[indirect.ordinal()] = 2;
        $SwitchMap$app$attribution$InfluenceType$ = new int[InfluenceType.values().length];
        $SwitchMap$app$attribution$InfluenceType$[direct.ordinal()] = 1;
        $SwitchMap$app$attribution$InfluenceType$[indirect.ordinal()] = 2;
    }
}
