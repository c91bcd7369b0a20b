package app.tracking;

/**
 * Builds the keys of numbered tracking parameters.
 */
public final class ParamKeys {

    private ParamKeys() {
    }

    /** The key of parameter number {@code index} of the group, e.g. page_category_3. */
    public static String key(ParamGroup group, int index) {
        if (index < 1) {
            throw new IllegalArgumentException("Parameter index starts at 1: " + index);
        }
        return group.getPrefix() + index;
    }
}
