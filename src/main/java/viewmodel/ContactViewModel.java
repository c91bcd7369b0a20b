package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import forms.FormModel;

/**
 * A view model holding the contact form's fields, so they survive configuration changes. The
 * privacy policy starts as not accepted.
 */
public class ContactViewModel extends ViewModel implements FormModel {

    private final MutableLiveData<String> email = new MutableLiveData<>();
    private final MutableLiveData<String> name = new MutableLiveData<>();
    private final MutableLiveData<String> subject = new MutableLiveData<>();
    private final MutableLiveData<String> text = new MutableLiveData<>();
    private final MutableLiveData<Boolean> privacyAccepted = new MutableLiveData<>(Boolean.FALSE);

    @Override
    public MutableLiveData<String> getEmail() {
        return email;
    }

    @Override
    public MutableLiveData<String> getName() {
        return name;
    }

    @Override
    public MutableLiveData<String> getSubject() {
        return subject;
    }

    @Override
    public MutableLiveData<String> getText() {
        return text;
    }

    @Override
    public MutableLiveData<Boolean> getPrivacyAccepted() {
        return privacyAccepted;
    }
}
