// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: a request to
// update a user's profile form, as the app's own ProfileUpdateRequestJsonAdapter reads and
// writes it.
package io.piano.android.id.models;

import java.util.Collections;
import java.util.List;

public final class ProfileUpdateRequest {

    private final String formName;
    private final List<CustomField> customFields;

    public ProfileUpdateRequest(String formName, List<CustomField> customFields) {
        this.formName = formName;
        this.customFields = Collections.unmodifiableList(customFields);
    }

    public String getFormName() {
        return formName;
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }
}
