package model;

import java.util.List;

import app.requests.Requests;

/**
 * A stored tracking request together with its custom parameters.
 */
public class TrackingDataWithParams {

    private final Requests trackingData;
    private final List<CustomParam> customParams;

    public TrackingDataWithParams(Requests trackingData, List<CustomParam> customParams) {
        this.trackingData = trackingData;
        this.customParams = customParams;
    }

    public Requests getTrackingData() {
        return trackingData;
    }

    public List<CustomParam> getCustomParams() {
        return customParams;
    }
}
