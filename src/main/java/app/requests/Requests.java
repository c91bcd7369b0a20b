package app.requests;

/**
 * One stored tracking request (a row of the tracking_data table): the id, the device and app
 * details it was made with, and where it is in its sending life cycle.
 */
public class Requests {

    /**
     * Where a stored request is: waiting to be sent, sent and failed, or sent. Stored as its name.
     */
    public enum RequestState {
        NEW,
        FAILED,
        DONE;

        public String asString() {
            return name();
        }
    }

    private final long id;
    private final String contextName;
    private final String apiLevel;
    private final String osVersion;
    private final String deviceManufacturer;
    private final String deviceModel;
    private final String country;
    private final String language;
    private final String screenResolution;
    private final String timeZone;
    private final String timeStamp;
    private final String forceNewSession;
    private final String appFirstOpen;
    private final String webtrekkVersion;
    private final String appVersionName;
    private final String appVersionCode;
    private final RequestState requestState;
    private final String everId;

    public Requests(long id,
                    String contextName,
                    String apiLevel,
                    String osVersion,
                    String deviceManufacturer,
                    String deviceModel,
                    String country,
                    String language,
                    String screenResolution,
                    String timeZone,
                    String timeStamp,
                    String forceNewSession,
                    String appFirstOpen,
                    String webtrekkVersion,
                    String appVersionName,
                    String appVersionCode,
                    RequestState requestState,
                    String everId) {
        this.id = id;
        this.contextName = contextName;
        this.apiLevel = apiLevel;
        this.osVersion = osVersion;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.country = country;
        this.language = language;
        this.screenResolution = screenResolution;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
        this.forceNewSession = forceNewSession;
        this.appFirstOpen = appFirstOpen;
        this.webtrekkVersion = webtrekkVersion;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.requestState = requestState;
        this.everId = everId;
    }

    public long getId() {
        return id;
    }

    public String getContextName() {
        return contextName;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getForceNewSession() {
        return forceNewSession;
    }

    public String getAppFirstOpen() {
        return appFirstOpen;
    }

    public String getWebtrekkVersion() {
        return webtrekkVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public RequestState getRequestState() {
        return requestState;
    }

    public String getEverId() {
        return everId;
    }
}
