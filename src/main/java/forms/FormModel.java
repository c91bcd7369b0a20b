package forms;

import androidx.lifecycle.MutableLiveData;

/**
 * The fields of the contact form: what the user typed and whether the privacy policy was
 * accepted. The form's inputs write into these live data; the presenter reads them on submit.
 */
public interface FormModel {
    MutableLiveData<String> getEmail();

    MutableLiveData<String> getName();

    MutableLiveData<String> getSubject();

    MutableLiveData<String> getText();

    MutableLiveData<Boolean> getPrivacyAccepted();
}
