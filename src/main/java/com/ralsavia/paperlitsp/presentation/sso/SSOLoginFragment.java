/*
 * Builds the SSO login screen from the configured account types. Each enabled type that has a
 * LoginConfig gets either a native form or a web login shown in one tracked web view. The native
 * form has labelled fields plus forgot-password, register and sign-in buttons, and sign-in
 * collects field values keyed by field name into JSON for the result handler. Web, one-time-code,
 * Google and Facebook logins also end in calls on the result handler. When the account type
 * oauth/domus is enabled, every provider takes the web route and the Google and Facebook clients
 * are prepared. Google results arrive through onActivityResult and Facebook results through
 * onActivityResult2.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;

import app.config2.AppConfiguration;
import app.config2.LoginConfig;
import app.feed.CustomWebLoginWebViewClient;
import app.home2.NavigationHub;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import app.ralsavia.ResultListenerRegistry;
import app.telemetry.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.reader.view.PPWebView;
import com.tecnichenuove.elettro.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOLoginFragment extends SSOBaseFragment {

    /**
     * The URL last loaded by setupWebLogin after parameter and placeholder replacement;
     * loadUrlWithOtp appends to it. It stays empty until a web login is set up.
     */
    private String loginUrl = "";
    /**
     * Type of the last web login config; submitOtpToken sends the code together with it. It stays
     * empty when no web login was built.
     */
    private String endpoint = "";
    @BindView(R.id.sso_native_login_layout_content_root) ViewGroup nativeLayoutContent;
    @BindView(R.id.content_layout) ViewGroup rootLayoutContent;
    @Inject AppConfiguration configManager;

    /**
     * Only one web view is tracked at a time; setupWebLogin tears down the previous one before
     * adding another.
     */
    private PPWebView webView;
    private ResultListenerRegistry resultForwarder2;
    private CustomWebLoginWebViewClient webViewClient;
    /**
     * Set only by initFacebookLogin on the domus path, so before that onActivityResult2 forwards
     * nothing.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Created only on the domus path; startGoogleLogin needs it.
     */
    private GoogleSignInClient googleSignInClient;

    public SSOLoginFragment() {
    }

    public static SSOLoginFragment newInstance(SsoLoginHandler handler, SsoPresenter sessionPresenter) {
        SSOLoginFragment fragment = new SSOLoginFragment();
        fragment.attachDependencies(handler, sessionPresenter);
        fragment.setRetainInstance(false);
        return fragment;
    }

    /**
     * The string switch throws NullPointerException for a null field type. Any unlisted type, for
     * example date, falls back to plain text.
     */
    private int inputTypeFor(LoginConfig.LoginField field) {
        switch (field.getType()) {
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "email":
                // Combined with TYPE_CLASS_TEXT, like the password case.
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    private void clearNativeLayout() {
        this.nativeLayoutContent.removeAllViews();
    }

    /**
     * Enabling this type switches every provider to the web route in createProviderLayout and
     * turns on the Google and Facebook setup.
     */
    private boolean isDomusProvider() {
        List<String> endpoints = configManager.getEnabledAccountTypes();
        return endpoints.contains("oauth/domus");
    }

    /**
     * Earlier rows are cleared first, so calling this again does not duplicate provider layouts.
     * With enabled types [a, b] where only a has a config, only a gets a layout.
     */
    private void loadProviders() {
        ViewGroup viewGroup = null;
        clearNativeLayout();
        List<String> keyList = configManager.getEnabledAccountTypes();
        for (int i = 0; i < keyList.size(); i++) {
            String login = keyList.get(i);
            viewGroup = createProviderView(login, viewGroup);
        }
    }

    /**
     * Returns the passed-in group unchanged when the provider has no LoginConfig.
     */
    private ViewGroup createProviderView(String providerName, ViewGroup viewGroup) {
        LoginConfig loginConfig = configManager.getLoginProvider(providerName);
        if (loginConfig != null) {
            viewGroup = createProviderLayout(loginConfig, providerName);
        }

        return viewGroup;
    }

    /**
     * Needs an attached context, because getContext is dereferenced before the null checks. It
     * returns early without a layout inflater or before the fragment's view exists.
     */
    private void setupWebLogin(LoginConfig loginConfig, ViewGroup loginLayout, String endpoint) {
        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li == null) {
            return;
        }
        View view = this.getView();
        if (view == null) {
            return;
        }
        View subview = li.inflate(R.layout.sso_custom_weblogin, null);

        // One web login at a time: an earlier endpoint's page is removed and destroyed, so the
        // tracked web view is the only one shown.
        if (this.webView != null) {
            loginLayout.removeView((View) this.webView.getParent());
            this.webView.destroy();
        }
        loginLayout.addView(subview);

        this.webView = subview.findViewById(R.id.sso_custom_webview);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Replacement happens in order: the configured URL goes through ParamsReplacer, then on
        // the domus path through the three placeholders, and only then is it loaded.
        this.loginUrl = loginConfig.getLoginUrl();
        this.loginUrl = ParamsReplacer.replace(loginUrl);
        this.endpoint = loginConfig.getType();

        ImageView back = (ImageView) subview.findViewById(R.id.webview_back);
        ImageView forward = (ImageView) subview.findViewById(R.id.webview_forward);
        back.setOnClickListener(this::onBackClick);
        forward.setOnClickListener(this::onForwardClick);

        View progress = view.findViewById(R.id.sso_login_loading_progress);
        // The client receives the back and forward icons and the shared progress view, along with
        // the endpoint and this fragment.
        this.webViewClient = new CustomWebLoginWebViewClient(getActivity(), webView, loginUrl, progress, back, forward, endpoint, configManager, this);
        webView.setWebViewClient(webViewClient);

        final boolean isDomus = isDomusProvider();
        if (isDomus) {
            final String clientId = configManager.getGoogleClientId();
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(clientId)
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this.getContext(), gso);
            // Fills the {APP_TYPE}, {CLIENT_ID} and {REDIRECT_URI} placeholders from the config. A
            // URL without them is left as it is.
            loginUrl = loginUrl.replace("{APP_TYPE}", "android");
            loginUrl = loginUrl.replace("{CLIENT_ID}", loginConfig.getClientIdAndroid());
            loginUrl = loginUrl.replace("{REDIRECT_URI}", loginConfig.getRedirectUrl());
            initFacebookLogin();
        }
        webView.loadUrl(loginUrl);
    }

    private void onBackClick(View view) {
        webView.goBack();
    }

    private void onForwardClick(View view) {
        webView.goForward();
    }

    /**
     * Passes results to the Facebook callback manager, which exists only after initFacebookLogin.
     */
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code for the Google sign-in intent, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private void loginWithGoogle(String providerKey, String providerName, String token) {
        resultHandler.loginWithSocialAccount(providerKey, providerName, token);
    }

    public void initFacebookLogin() {
        loginManager = LoginManager.getInstance();
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Assumes loginUrl already carries a query string, since the code is appended with & rather
     * than ?.
     */
    public void loadUrlWithOtp(String otp) {
        webView.loadUrl(loginUrl + "&appOauthOtp=" + otp);
    }

    /**
     * The handler gets this fragment before the providers are built, and the fragment is then
     * removed from the activity's result listener registry.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultHandler.setLoginFragment(this);
        loadProviders();
        resultForwarder2.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google request code is handled here. A failed sign-in just logs the status
        // code, and every code still reaches super.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String token = account.getIdToken();
                loginWithGoogle(configManager.getGoogleClientId(), configManager.getGoogleRedirectUrl(), token);
            } catch (ApiException e) {
                Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host activity must implement ResultListenerRegistry; otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.resultForwarder2 = (ResultListenerRegistry) this.getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationHub.routeSsoLogin(this);
        View inflated = inflater.inflate(R.layout.fragment_sso_login, container, false);
        ButterKnife.bind(this, inflated);
        return inflated;
    }

    /**
     * The web view is blanked, paused, destroyed and nulled so that a later setupWebLogin starts
     * fresh. The fragment is also added back to the activity's result registry.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (webView != null) {
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView.setWebViewClient(null);
            webView = null;
        }
        if (webViewClient != null) {
            webViewClient = null;
        }
        if (resultForwarder2 != null) {
            resultForwarder2.addListener(this);
        }
    }

    /**
     * Uses the endpoint stored by the last setupWebLogin, so the code is sent with an empty
     * endpoint if no web login was built.
     */
    public void submitOtpToken(String token) {
        resultHandler.loginWithCode(token, endpoint);
    }

    /**
     * An endpoint ending in /web, such as oauth/web, or any endpoint while domus is enabled puts
     * the web page into rootLayoutContent rather than the inflated layout. The inflated layout is
     * still added to nativeLayoutContent, just without form content. Other endpoints get a native
     * form.
     */
    private ViewGroup createProviderLayout(LoginConfig loginConfig, String endpoint) {
        ViewGroup loginLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sso_login_layout_content, nativeLayoutContent, false);

        ViewGroup nativeLayout = loginLayout.findViewById(R.id.custom_login);
        if (endpoint.endsWith("/web") || isDomusProvider()) {
            setupWebLogin(loginConfig, rootLayoutContent, endpoint);
        } else {
            bindNativeLoginLayout(loginConfig, loginLayout, nativeLayout);
        }

        nativeLayoutContent.addView(loginLayout);
        return loginLayout;
    }

    /**
     * Title and description are always made visible. Fields come before the buttons because
     * sign-in reads them from inputContainer.
     */
    private void bindNativeLoginLayout(LoginConfig loginConfig, ViewGroup container, ViewGroup inputContainer) {
        PPTextView text = container.findViewById(R.id.title);
        text.setText(loginConfig.getTitle());
        text.setVisibility(View.VISIBLE);

        PPTextView text2 = container.findViewById(R.id.description);
        text2.setText(loginConfig.getDescription());
        text2.setVisibility(View.VISIBLE);

        addInputFields(inputContainer, loginConfig.getFields());

        bindForgotPasswordButton(loginConfig, container);
        bindRegisterButton(loginConfig, container);
        bindSignInButton(loginConfig, container, inputContainer);
    }

    private void applyForgotPasswordLabel(LoginConfig loginConfig, PPButton forgotPassword) {
        if (loginConfig.hasForgotPasswordText()) {
            forgotPassword.setText(loginConfig.getForgotPasswordText());
        }
    }

    private void applyRegisterLabel(LoginConfig loginConfig, PPButton registerButton) {
        if (loginConfig.hasRegisterText()) {
            registerButton.setText(loginConfig.getRegisterText());
        }
    }

    /**
     * Requires initFacebookLogin to have run, since loginManager and callbackManager are null
     * before it. The token from a successful login is passed to the result handler, while cancel
     * and error are only logged.
     */
    public void startFacebookLogin() {
        this.loginManager.registerCallback(this.callbackManager, new FacebookCallback() {
            public void onLoginSuccess(LoginResult loginResult) {
                resultHandler.loginWithGoogle("FACEBOOK", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Log.v("LoginScreen", "---onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.v("LoginScreen", "----onError: " + exception.getMessage());
            }

            @Override
            public void onSuccess(Object data) {
                this.onLoginSuccess((LoginResult) data);
            }
        });
        this.loginManager.logInWithReadPermissions(this.getActivity(), Arrays.asList("email", "public_profile"));
    }

    /**
     * Clears any cached Google account before requesting the sign-in intent. The result returns
     * through onActivityResult with RC_SIGN_IN.
     */
    public void startGoogleLogin() {
        this.googleSignInClient.signOut();
        Intent signInIntent = this.googleSignInClient.getSignInIntent();
        this.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void onForgotPasswordClick(String forgotPasswordUrl, View view) {
        resultHandler.openContactUs(this.getContext(), forgotPasswordUrl);
    }

    private void onRegisterClick(String registerUrl, View view) {
        resultHandler.openUrl(this.getContext(), registerUrl);
    }

    /**
     * Walks two levels: each row in the container, then the row's direct children, and reads every
     * TextInputLayout. The key is the field name that addInputFields stored as the edit text's
     * tag. The first blank key or value returns false and leaves retVal partly filled. For
     * example, username filled and password empty gives false. The cast expects each row to be a
     * ViewGroup, as the rows from addInputFields are.
     */
    private boolean collectCredentials(JSONObject retVal, ViewGroup container) {
        try {

            for (int idx = 0; idx < container.getChildCount(); idx++) {
                ViewGroup childView = (ViewGroup) container.getChildAt(idx);
                for (int i = 0; i < childView.getChildCount(); i++) {
                    View view = childView.getChildAt(i);
                    if (view instanceof TextInputLayout) {
                        TextInputLayout layout = (TextInputLayout) view;
                        EditText editText = layout.getEditText();

                        String key = editText != null ? (String) editText.getTag() : null;
                        String value = editText != null ? editText.getText().toString() : null;

                        if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
                            return false;
                        }

                        retVal.put(key, value);
                    }
                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A fresh JSON body is built on each click. Incomplete input shows a snackbar instead of a
     * login call.
     */
    private void onSignInClick(ViewGroup inputContainer, LoginConfig loginConfig, View view) {
        JSONObject body = new JSONObject();
        if (collectCredentials(body, inputContainer)) {
            resultHandler.loginWithCredentials(loginConfig.getType(), body);
        } else {
            resultHandler.showSnackbar(view, "Please fill account data");
        }
    }

    /**
     * Each field gets its own inflated row, and the tag set on its edit text is the JSON key later
     * used by collectCredentials.
     */
    private void addInputFields(ViewGroup container, List<LoginConfig.LoginField> fields) {
        for (int idx = 0; idx < fields.size(); idx++) {
            final LoginConfig.LoginField field = fields.get(idx);

            ViewGroup viewInflated = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sso_login_view_custom, container, false);

            PPTextView title = viewInflated.findViewById(R.id.title);
            title.setText(field.getLabel());

            TextInputLayout textView = viewInflated.findViewById(R.id.textInputLayout);
            TextInputEditText editText = viewInflated.findViewById(R.id.editText);
            editText.setTag(field.getName());
            editText.setTypeface(Typeface.MONOSPACE);
            editText.setInputType(inputTypeFor(field));
            editText.setHint(field.getPlaceholder());
            editText.setHintTextColor(ViewThemeUtils.getResourceColor(getContext(), R.color.primary_tint_color_3));
            editText.setTextColor(ViewThemeUtils.getResourceColor(getContext(), R.color.primary_tint_color_1));
            // Only the last field gets the Done IME action, so with three fields the third one
            // shows Done.
            if (idx == fields.size() - 1) {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            // Password fields also get the visibility toggle icon.
            if (Objects.equals(field.getType(), "password")) {
                textView.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            }

            container.addView(viewInflated);
        }
    }

    /**
     * The button is always underlined and relabelled when the config has text, but it is shown and
     * clickable only when the URL is not blank.
     */
    private void bindForgotPasswordButton(LoginConfig loginConfig, ViewGroup container) {
        PPButton button = container.findViewById(R.id.login_forgot_password_button);
        button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        applyForgotPasswordLabel(loginConfig, button);

        String forgotPasswordUrl = loginConfig.getForgotPasswordUrl();
        if (!StringUtils.isBlank(forgotPasswordUrl)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(view -> onForgotPasswordClick(forgotPasswordUrl, view));
        }
    }

    /**
     * Same rule as the forgot-password button: underlined always, visible and clickable only with
     * a non-blank register URL.
     */
    private void bindRegisterButton(LoginConfig loginConfig, ViewGroup container) {
        PPButton button = container.findViewById(R.id.login_register_button);
        button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        applyRegisterLabel(loginConfig, button);

        String registerUrl = loginConfig.getRegisterUrl();
        if (!StringUtils.isBlank(registerUrl)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(view -> onRegisterClick(registerUrl, view));
        }
    }

    /**
     * The sign-in button is always shown; its click reads the fields in inputContainer using this
     * provider's config type.
     */
    private void bindSignInButton(LoginConfig loginConfig, ViewGroup container, ViewGroup inputContainer) {
        PPButton button = container.findViewById(R.id.login_sign_in_button);
        button.setOnClickListener(view -> onSignInClick(inputContainer, loginConfig, view));
        button.setVisibility(View.VISIBLE);
    }
}
