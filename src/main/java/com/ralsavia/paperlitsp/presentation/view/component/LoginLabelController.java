/*
 * Keeps a login TextView showing one of three texts. When the SSO handler reports a logged-in
 * user, it shows the profile string. Otherwise it shows a URL given through loadUrl, and when no
 * URL is set it shows a string looked up from the theme. The constructor runs init, which uses
 * labelStyler right after NavigationHub.routeComponentItem, so that call has to have set the
 * field. init then binds the label's language key and performs the first refresh. detach
 * unregisters the view from the styler and clears it, which ends the controller's use of the
 * label.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tecnichenuove.elettro.R;

import app.config2.LiveConfigurationListener;
import app.config2.ThemeResolver;
import app.home2.NavigationHub;
import app.fenronor.web.WebViewHost;
import app.home3.SsoLoginHandler;

public class LoginLabelController implements WebViewHost {
// ------------------------------ FIELDS ------------------------------

    LiveConfigurationListener labelStyler;

    SsoLoginHandler ssoLoginHandler;

    private TextView labelView;

    private String url;

// --------------------------- CONSTRUCTORS ---------------------------

    public LoginLabelController(TextView labelView) {
        this.labelView = labelView;
        init();
    }

// -------------------------- OTHER METHODS --------------------------

    private Context getLabelContext() {
        return labelView.getContext();
    }

    private int getLabelResId() {
        return new ThemeResolver().getHighlightColor(getLabelContext());
    }

    private String getLabelText() {
        return hasUrl() ? url : getLabelContext().getString(getLabelResId());
    }

    private String getProfileText() {
        return getLabelContext().getString(R.string.sp_profile);
    }

    private boolean hasUrl() {
        return url != null;
    }

    /**
     * The order matters here: the routing call comes first, then the binding, and the refresh
     * comes last because it reads ssoLoginHandler.
     */
    private void init() {
        NavigationHub.routeComponentItem(this);
        labelStyler.bindLanguageText(R.string.key_login_label, this);
        refreshLabel();
    }

    private boolean isTextChanged(String text) {
        return !labelView.getText().equals(text);
    }

    @Override
    public void loadUrl(String url) {
        // The stored URL takes precedence over the resource text on each later refresh while
        // logged out; a null URL brings the resource text back.
        this.url = url;
        refreshLabel();
    }

// --------------------------- METHODS ---------------------------

    public void detach() {
        labelStyler.remove(labelView);
        labelView = null;
    }

    @Override
    public View getView() {
        return labelView;
    }

    public void refreshLabel() {
        String text = ssoLoginHandler.isLoggedIn() ? getProfileText() : getLabelText();
        // The text is written only when it differs, so repeated refreshes leave an unchanged label
        // alone.
        if (isTextChanged(text)) {
            labelView.setText(text);
        }
    }
}
