// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: one field of a
// profile form, a name and its value. The app only names the type (in
// ProfileUpdateRequestJsonAdapter, which converts lists of them with Moshi), so the stand-in has
// just those two fields, which Moshi reads and writes by reflection.
package io.piano.android.id.models;

public final class CustomField {

    public final String fieldName;
    public final String value;

    public CustomField(String fieldName, String value) {
        this.fieldName = fieldName;
        this.value = value;
    }
}
