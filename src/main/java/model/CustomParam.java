package model;

/**
 * One custom parameter (a custom_params row) of a stored tracking request.
 */
public class CustomParam {

    private final long customId;
    private final long trackId;
    private final String paramKey;
    private final String paramValue;

    public CustomParam(long customId, long trackId, String paramKey, String paramValue) {
        this.customId = customId;
        this.trackId = trackId;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
    }

    public long getCustomId() {
        return customId;
    }

    /** Id of the tracking request this parameter belongs to. */
    public long getTrackId() {
        return trackId;
    }

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }
}
