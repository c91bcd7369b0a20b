/*
 * Adds a string name to a JSON log: read and write run the parent's logic first and then handle
 * the "name" key. equals and hashCode fold the name into the parent's result.
 */
package app.analytics4;

import logs.JsonLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

// Log that carries a name.
public abstract class NamedEvent extends JsonLog {
    private String name;

    @Override
    public void read(JSONObject family) throws JSONException {
        super.read(family);
        // getString throws JSONException when "name" is absent, so the whole read fails instead of
        // leaving the name unset.
        setName(family.getString("name"));
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means instances of two different subclasses never compare equal, even
        // when their names match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NamedEvent event = (NamedEvent) o;
        return name != null ? name.equals(event.name) : event.name == null;

    }

    @Override
    public void write(JSONStringer stringer) throws JSONException {
        super.write(stringer);
        stringer.key("name").value(getName());
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null name adds 0, so two null-named events hash the same as far as this field goes.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String eventName) {
        this.name = eventName;
    }
}
