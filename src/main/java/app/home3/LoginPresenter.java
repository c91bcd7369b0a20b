/*
 * Validates and submits a three-field form held in a FlagViewModel, reporting progress and errors
 * to a Refreshable view. onFormSubmit shows loading, then either calls ArticleSaver.save, whose
 * callback hides loading and shows the error or the completion, or builds one message listing each
 * missing item. bindView must run before onFormSubmit, which reads the view and the fields without
 * null checks; after destroy, save callbacks find no view and do nothing.
 */
package app.home3;

import android.content.Context;

import com.tecnichenuove.elettro.R;

import app.cydenex.template.Refreshable;
import app.reader2.ArticleSaver;
import app.telemetry.StringUtils;
import app.viewmodel.FlagViewModel;
import errors.BillingError;

/**
 * Validates the form fields and submits them.
 * */
public class LoginPresenter implements BasePresenter {
    private final ArticleSaver loginService;
    private FlagViewModel formFields;
    private Refreshable view;
    /**
     * Both outcomes hide the loading indicator shown by onFormSubmit; only success calls
     * onAdoptionCompleted.
     */
    private ArticleSaver.SaveCallback loginListener =
            new ArticleSaver.SaveCallback() {
                @Override
                public void onError(BillingError error) {
                    showErrorMessage(error.getMessage());
                }
                @Override
                public void onSuccess() {
                    dismissLoading();
                }
            };
    
    private void showErrorMessage(String errorMessage) {
        if(view != null) {
            view.hideLoading2();
            view.showMessage(errorMessage);
        }
    }
    
    private void dismissLoading() {
        if(view != null){
            view.hideLoading2();
            view.onAdoptionCompleted();
        }
    }
    public LoginPresenter(ArticleSaver loginService) {
        this.loginService = loginService;
    }
    
    public void bindView(Refreshable view, FlagViewModel formFields) {
        this.view = view;
        this.formFields = formFields;
    }
    
    @Override
    public void onResume(Context context) {
    
    }
    
    @Override
    public void pause() {
    
    }
    
    @Override
    public void destroy() {
        view = null;
    }
    
    public void onFormSubmit(Boolean isPrivacyChecked) {
        view.showLoading();
        // The primary value is forwarded as is; only the secondary and tertiary values are checked
        // for emptiness, with StringUtils.isEmpty.
        String email = (String) formFields.getPrimary().getValue();
        String name = (String) formFields.getSecondary().getValue();
        boolean isEmpty = StringUtils.isEmpty(name);
        String lastName = (String) formFields.getTertiary().getValue();
        boolean isEmpty2 = StringUtils.isEmpty(lastName);
        if (!isEmpty && !isEmpty2 && isPrivacyChecked) {
            loginService.save(
                    email,
                    name,
                    lastName,
                    loginListener,
                    isPrivacyChecked);
        } else {
            // Each failed check adds a newline and its label, e.g. an empty name with privacy
            // unchecked yields the required-fields text, a space, then a name line and a
            // privacy-policy line.
            StringBuilder fieldsErrorBuilder = new StringBuilder();
            if (isEmpty) {
                fieldsErrorBuilder.append(
                        "\n" + view.getContext().getString(R.string.sp_name));
            }
            if (isEmpty2) {
                fieldsErrorBuilder.append(
                        "\n" + view.getContext().getString(R.string.sp_lastname));
            }
            if (!isPrivacyChecked) {
                fieldsErrorBuilder.append(
                        "\n" + view.getContext().getString(R.string.sp_read_privacy_policy));
            }
            showErrorMessage(
                    view.getContext().getString(R.string.sp_fields_required)
                            + " "
                            + fieldsErrorBuilder.toString());
        }
    }
}
