package purpose;

/**
 * Enum containing integrated vendors with the specific labels
 */
public enum ConsentVendor {
    PA(0, "PA"),
    DMP(1, "DMP"),
    COMPOSER(2, "COMPOSER"),
    ID(3, "ID"),
    VX(4, "VX"),
    ESP(5, "ESP"),
    SOCIAL_FLOW(6, "SOCIAL_FLOW");

    private final int code;

    /**
     * Human-readable form of vendor
     */
    private final String label;

    /**
     * Each vendor keeps a fixed numeric code alongside its label; only the label is exposed.
     */
    ConsentVendor(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

}
