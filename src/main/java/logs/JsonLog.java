package logs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Log record that carries string properties, written under "properties" as a JSON object.
 */
public abstract class JsonLog extends BaseLog {

    private Map<String, String> properties;

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public void read(JSONObject object) throws JSONException {
        super.read(object);
        JSONObject json = object.optJSONObject("properties");
        if (json == null) {
            properties = null;
            return;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        properties = map;
    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        super.write(stringer);
        if (properties != null) {
            stringer.key("properties").object();
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                stringer.key(entry.getKey()).value(entry.getValue());
            }
            stringer.endObject();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        JsonLog other = (JsonLog) o;
        return properties != null ? properties.equals(other.properties) : other.properties == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        return result;
    }
}
