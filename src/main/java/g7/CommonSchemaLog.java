package g7;

import java.util.LinkedHashMap;
import java.util.Map;

import logs.BaseLog;

/**
 * Log record in the common schema: the event name, the instrumentation key of the target it is
 * sent to, and the data fields bound from the properties of the log it was made from.
 */
public abstract class CommonSchemaLog extends BaseLog {

    private String name;
    private String iKey;
    private final Map<String, Object> data = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIKey() {
        return iKey;
    }

    public void setIKey(String iKey) {
        this.iKey = iKey;
    }

    /**
     * @return the data fields, in the order they were bound
     */
    public Map<String, Object> getData() {
        return data;
    }
}
