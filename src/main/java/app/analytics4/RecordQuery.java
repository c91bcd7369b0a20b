/*
 * Extends the named log with a UUID id and a list of typed properties. read and write both run the
 * parent's logic first, so the JSON carries the parent's keys and "name" before "id" and
 * "typedProperties". equals and hashCode layer the two new fields on the parent's comparison, and
 * treat two null values as equal.
 */
package app.analytics4;

import com.microsoft.appcenter.ingestion.models.json.JSONUtils;

import com.microsoft.appcenter.ingestion.models.properties.TypedPropertyUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

// Named event log with a unique id and a list of typed properties.
public class RecordQuery extends NamedEvent {
    private UUID id;
    private List typedProperties;

    @Override
    public void read(JSONObject eventJson) throws JSONException {
        super.read(eventJson);
        // A missing "id" key throws JSONException, and a string that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        setId(UUID.fromString(eventJson.getString("id")));
        setTypedProperties(TypedPropertyUtils.read(eventJson));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RecordQuery eventContext = (RecordQuery) o;

        if (id != null ? !id.equals(eventContext.id) : eventContext.id != null) return false;
        return typedProperties != null ? typedProperties.equals(eventContext.typedProperties) : eventContext.typedProperties == null;
    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        super.write(stringer);
        stringer.key("id").value(getId());
        JSONUtils.writeArray(stringer, "typedProperties", getTypedProperties());
    }

    public String getType() {
        // The type tag "event" sets this log apart from the "page" and "startSession" types in
        // this package.
        return "event";
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        // The hash takes the parent's value, then the id, then the list, multiplying by 31 at each
        // step; a null field adds 0.
        result = 31 * result + (typedProperties != null ? typedProperties.hashCode() : 0);
        return result;
    }

    public UUID getId() {
        return this.id;
    }

    public List getTypedProperties() {
        return this.typedProperties;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setTypedProperties(List list) {
        this.typedProperties = list;
    }
}
