package logs;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Base of the log records: its type, the target keys it is sent to and the tag of the scope that
 * produced it. Only the type goes to and from JSON; keys and tag stay on the device.
 */
public abstract class BaseLog implements RecordSource {

    private final Set<String> keys = new LinkedHashSet<>();
    private Object tag;

    /**
     * @return the type name written under "type"
     */
    public abstract String getType();

    @Override
    public Set<String> getKeys() {
        return keys;
    }

    public void addKey(String key) {
        keys.add(key);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Reads the fields of the record.
     *
     * @throws JSONException when "type" is missing or names another record type
     */
    public void read(JSONObject object) throws JSONException {
        String type = object.getString("type");
        if (!type.equals(getType())) {
            throw new JSONException("Invalid type: " + type);
        }
    }

    /**
     * Writes the fields of the record; the caller has opened the JSON object.
     */
    public void write(JSONStringer stringer) throws JSONException {
        stringer.key("type").value(getType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseLog other = (BaseLog) o;
        if (!keys.equals(other.keys)) return false;
        return tag != null ? tag.equals(other.tag) : other.tag == null;
    }

    @Override
    public int hashCode() {
        int result = keys.hashCode();
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }
}
