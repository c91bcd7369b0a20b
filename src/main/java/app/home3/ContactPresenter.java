/*
 * Checks a contact form and sends it. bind supplies the view and the FormModel, and must run
 * before submit. submit reads each LiveData value, and if a required field is empty or privacy is
 * not accepted, it shows one message naming the missing items. Otherwise it hands the values to
 * ContentDownloadInteractor.loadContent. The shared callback hides the loading indicator, then
 * closes the view on success or shows the error text on failure. destroy only drops the view, so a
 * late callback after destroy does nothing.
 */
package app.home3;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.tecnichenuove.elettro.R;

import app.cydenex.template.Dismissable;
import app.reader2.ContentDownloadInteractor;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import errors.BillingError;
import forms.FormModel;

public class ContactPresenter implements BasePresenter {

    private ContentDownloadInteractor sender;
    private final ReaderActions tracker;
    private Dismissable view;
    private FormModel formModel;

    public ContactPresenter(ContentDownloadInteractor sender, ReaderActions tracker) {
        this.sender = sender;
        this.tracker = tracker;
    }

    /**
     * The null check covers results that arrive after destroy has cleared the view.
     */
    private void showError(String message) {
        if (view != null) {
            view.hideLoading2();
            view.showMessage(message);
        }
    }

    /**
     * One callback instance serves every submit, so each result is routed through showError or
     * showSuccess and checked against the current view.
     */
    private ContentDownloadInteractor.ContentDownloadInteractorCallback listener = new ContentDownloadInteractor.ContentDownloadInteractorCallback() {

        @Override
        public void onError(BillingError e) {
            showError(e.getMessage());
        }

        @Override
        public void onSuccess() {
            showSuccess();
        }
    };

    private void showSuccess() {
        if (view != null) {
            view.hideLoading2();
            view.close();
        }
    }

    public void bind(Dismissable dismissable, FormModel model) {
        this.view = dismissable;
        this.formModel = model;
    }

    public void logEvent(String cat, String action, String label) {
        tracker.trackPageView(cat, action, label);
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void pause() {

    }

    public void submit() {
        // Loading is shown before validation, so a validation failure must hide it again;
        // showError does that.
        view.showLoading();

        String email = formModel.getEmail().getValue();
        boolean emptyEmail = StringUtils.isEmpty(email);
        String name = formModel.getName().getValue();
        boolean emptyName = StringUtils.isEmpty(name);
        String subject = formModel.getSubject().getValue();
        boolean emptySubject = StringUtils.isEmpty(subject);
        String message = formModel.getText().getValue();
        boolean emptyMessage = StringUtils.isEmpty(message);
        LiveData<Boolean> privacyAccepted = formModel.getPrivacyAccepted();
        // A missing privacy LiveData counts as not accepted, which blocks sending.
        boolean accepted = privacyAccepted == null ? false : privacyAccepted.getValue();

        // Example: email and subject empty, privacy accepted. The message becomes the
        // sp_fields_required text, a space, then "\n" plus the email label and "\n" plus the
        // subject label, one line per missing item in the fixed order email, name, subject, text,
        // privacy.
        if (emptyEmail || emptyName || emptySubject || emptyMessage || !accepted) {
            StringBuilder sb = new StringBuilder();
            if (emptyEmail) {
                sb.append("\n" + view.getContext().getString(R.string.sp_email));
            }
            if (emptyName) {
                sb.append("\n" + view.getContext().getString(R.string.sp_name));
            }
            if (emptySubject) {
                sb.append("\n" + view.getContext().getString(R.string.sp_subject));
            }
            if (emptyMessage) {
                sb.append("\n" + view.getContext().getString(R.string.sp_text));
            }
            if (!accepted) {
                sb.append("\n" + view.getContext().getString(R.string.sp_read_privacy_policy));
            }

            showError(view.getContext().getString(R.string.sp_fields_required) + " " + sb.toString());
            return;
        }

        // Reached only when every check passed, so accepted is always true here.
        sender.loadContent(email, name, subject, message, listener, accepted);
    }
}
