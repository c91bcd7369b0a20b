/*
 * Lists five consent types, each pairing a fixed code (0 to 4, in declaration order) with a
 * lowercase label read through getLabel.
 */
package purpose;

public enum ConsentType {
    OPT_IN(0, "opt-in"),
    ESSENTIAL(1, "essential"),
    OPT_OUT(2, "opt-out"),
    CUSTOM(3, "custom"),
    NOT_ACQUIRED(4, "not-acquired");

    private final int code;

    /**
     * Human-readable form of the consent type
     */
    private final String label;

    ConsentType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

}
