package schema;

/**
 * Device part of a record's context.
 */
public class RecordDevice {

    private String androidId;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
