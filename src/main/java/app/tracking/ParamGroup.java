package app.tracking;

/**
 * Groups of numbered tracking parameters; each group gives its parameters a key prefix.
 */
public enum ParamGroup {
    EVENT_PARAM("event_param_"),
    PAGE_CATEGORY("page_category_"),
    PAGE_PARAM("page_param_");

    private final String prefix;

    ParamGroup(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
