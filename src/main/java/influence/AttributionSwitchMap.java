/*
 * Maps each InfluenceType ordinal to a switch case number: DIRECT 1, INDIRECT 2, UNATTRIBUTED 3.
 * Any other constant stays 0 and falls to the default.
 */
package influence;

import app.attribution.InfluenceType;

/**
 * Ordinal lookup table for switches over {@link InfluenceType}.
 */
public abstract class AttributionSwitchMap {
    public static final int[] $SwitchMap$app$attribution$InfluenceType = new int[InfluenceType.values().length];

    static {
        $SwitchMap$app$attribution$InfluenceType[InfluenceType.DIRECT.ordinal()] = 1;
        $SwitchMap$app$attribution$InfluenceType[InfluenceType.INDIRECT.ordinal()] = 2;
        $SwitchMap$app$attribution$InfluenceType[InfluenceType.UNATTRIBUTED.ordinal()] = 3;
    }
}
