/*
 * Collects an email and password, enables the sign-in button only while both are non-empty, and
 * hands the login to a presenter supplied by the hosting activity. The host must implement
 * PresenterProvider, which onAttach checks. The presenter is bound in onActivityCreated and paused
 * and resumed with the fragment. While started, the fragment listens for the
 * "SPSignInActivity.activityResult" local broadcast and forwards its codes and intent to the
 * presenter. It also broadcasts its own loginStarted, loginFail and loginSuccess actions back, and
 * keeps the last non-empty email in the activity's private preferences to prefill the field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpHelper;
import com.tecnichenuove.elettro.R;

import app.cydenex.template.ActivityView;
import app.home2.UiHelper;
import app.home2.NavigationHub;
import logging.Logger;
import app.home3.SsoEntryPresenter;
import app.telemetry.StringUtils;

/**
 * Fragment used for Ralsavia login submission
 */
public class SPLoginFragment extends BaseFragment implements ActivityView {

    /**
     * Set by SPLoginFragment_ViewBinding in onCreateView and set back to null by unbind in
     * onDestroyView, like the two fields below.
     */
    @BindView(R.id.login_layout_edittext_email)
    EditText emailEditText;

    @BindView(R.id.login_layout_edittext_psw)
    EditText pswEditText;

    @BindView(R.id.ralsavia_sign_in_button)
    Button ppSignInButton;

    /**
     * Assigned in onAttach from the host context; every use calls get() on it, so the host decides
     * which SsoEntryPresenter instance answers each call.
     */
    private PresenterProvider presenter;

    private Unbinder unbinder;

    /**
     * Registered in onStart and unregistered in onStop, so results broadcast while the fragment is
     * stopped never reach handleLoginResult.
     */
    private BroadcastReceiver loginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLoginResult(intent);
        }
    };

    /**
     * Shared by both fields, so an edit to either one recomputes the button from both texts: email
     * "a@b" with an empty password leaves the button disabled. Only onTextChanged acts.
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String email = emailEditText.getText().toString();
            String psw = pswEditText.getText().toString();
            boolean enabled = !StringUtils.isEmpty(email) && !StringUtils.isEmpty(psw);
            ppSignInButton.setEnabled(enabled);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // noop
        }

        @Override
        public void afterTextChanged(Editable s) {
            // noop
        }
    };

    /**
     * Handle login result broadcasted by SPSignInActivity
     */
    private void handleLoginResult(Intent resultIntent) {
        // An intent without these extras yields 0 for both codes, and it is still passed to the
        // presenter.
        int requestCode = resultIntent.getIntExtra("SPSignInActivity.requestCode", 0);
        int resultCode = resultIntent.getIntExtra("SPSignInActivity.resultCode", 0);
        presenter.get().handleActivityResult(requestCode, resultCode, resultIntent);
    }

    /**
     * Returns the input method manager, or null if the activity is gone
     */
    private InputMethodManager getInputMethodManager() {
        FragmentActivity activity = getActivity();
        // Returns null while the activity is finishing too, so the keyboard helpers do nothing
        // during teardown.
        if (activity == null || activity.isFinishing()) {
            return null;
        } else {
            return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Yields "" when no email was saved yet. getActivity() is dereferenced without a check, so
     * this may only run while attached, as it does from onCreateView.
     */
    private String getSavedEmail() {
        return getActivity().getPreferences(Context.MODE_PRIVATE).
                getString("SPLoginFragment.preferences_email", "");
    }

    private void hideKeyboard() {
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            View view = getView();
            if (view != null) {
                // The root view's window token hides the keyboard whichever field holds focus.
                View rootView = view.getRootView();
                if (rootView != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        }
    }

    private void setupPresenter() {
        // routeLogin receives this fragment before the presenter is asked to bind it as its view.
        NavigationHub.routeLogin(this);
        presenter.get().bindView(this);
    }

    /**
     * The result tells the TextView whether the action was consumed: true only when isSubmitKey
     * started a submit.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return isSubmitKey(actionId, event);
    }

    /**
     * The arguments bundle stays empty; the fragment reads nothing from it.
     */
    public static SPLoginFragment newInstance() {
        SPLoginFragment fragment = new SPLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /** Submits the login when the Done action or the Enter key is received */
    private boolean isSubmitKey(int actionId, KeyEvent event) {

        boolean submitKey = false;

        // The null check is needed because IME actions such as Done arrive without a KeyEvent; a
        // hardware Enter arrives with one.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                // Pressing Enter over an external keyboard
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            onRalsaviaLoginButtonPressed();
            submitKey = true;
        }
        return submitKey;
    }

    /**
     * A blank email is not written, so the previously stored value survives an attempt with an
     * empty field.
     */
    private void saveEmail() {
        String username = emailEditText.getText().toString();
        if (StringUtils.isEmpty(username)) {
            return;
        }
        getActivity().getPreferences(Context.MODE_PRIVATE).
                edit().
                putString("SPLoginFragment.preferences_email", username).
                apply();
    }

    private void showPasswordKeyboard() {
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            imm.showSoftInput(pswEditText, 0);
        }
    }

    /**
     * Failure path of a login attempt, also reached when required fields are missing. It leaves
     * the password field focused for a retry.
     */
    @Override
    public void showMessage(String error) {
        // Makes the view visible again
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Clears the password
        pswEditText.setText("");

        // Delivers a local broadcast to notify
        LocalBroadcastManager.getInstance(getActivity()).
                sendBroadcast(new Intent("SPSignInActivity.loginFail"));

        // A null error only skips the toast; the view, password reset, broadcast and keyboard
        // steps still run.
        if (error != null) {
            showToast(error);
        }

        // Shows the keyboard for the password field
        showPasswordKeyboard();
    }

    /**
     * Hands out the application context instead of the activity, or null when detached;
     * onRalsaviaLoginButtonPressed aborts on that null.
     */
    @Override
    public Context getContext() {

        // Returns the application context of the hosting activity, if any
        Context context = getActivity();

        if (context != null) {
            context = context.getApplicationContext();
        }

        return context;
    }

    /**
     * The sign-in activity shows the login progress itself, on the "SPSignInActivity.loginStarted"
     * broadcast, so the fragment has no loading state of its own.
     */
    @Override
    public void showLoading() {
    }

    /**
     * Empty for the same reason as showLoading.
     */
    @Override
    public void hideLoading2() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so presenter is already set when setupPresenter calls get().
        setupPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement PresenterProvider fails attachment with a message
            // stating the requirement.
            presenter = (PresenterProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement LoginPresenter.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_sp_login, container, false);
        // Turns on ButterKnife's debug logging while binding.
        ButterKnife.setDebug(true);
        unbinder = ButterKnife.bind(this, view);

        emailEditText.addTextChangedListener(loginTextWatcher);
        // The watcher is attached first, so prefilling the saved email already recomputes the
        // button. With the password still empty, the button is disabled.
        emailEditText.setText(getSavedEmail());
        pswEditText.addTextChangedListener(loginTextWatcher);
        // Only the password field submits from the keyboard; the email field keeps default editor
        // behaviour.
        pswEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the three bound view fields are null until the next onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * Reached from a button click through the binding and from isSubmitKey on Done or Enter.
     */
    @OnClick(R.id.ralsavia_sign_in_button)
    public void onRalsaviaLoginButtonPressed() {

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Without a network only a toast appears: no broadcast, no presenter call, no keyboard
        // change.
        if (new HttpHelper().isNetworkAvailable(context)) {

            String companyCode = UiHelper.getCompanyName(context);
            String password = pswEditText.getText().toString();
            String email = emailEditText.getText().toString();

            // The company code must be non-empty as well. The text watcher checks only email and
            // password, so an enabled button can still end in the missing-fields message.
            if (!StringUtils.isEmpty(password) &&
                    !StringUtils.isEmpty(email) &&
                    !StringUtils.isEmpty(companyCode)) {
                // Logs
                Logger.debug("Ralsavia login: login started intent sent");
                // Sends a broadcast intent
                LocalBroadcastManager.getInstance(context).
                        sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
                // Instructs the presenter to start the login
                presenter.get().loginAsync(email, password, companyCode);
                // Hides the keyboard
                hideKeyboard();
            } else {
                // Mandatory fields are missing
                showMessage(context.getString(R.string.sp_err_fill_account_data));
            }
        } else {
            // This branch does not call showMessage, so the password is kept and no loginFail
            // broadcast is sent.
            showToast(context.getString(R.string.sp_err_login_no_conn));
        }

        // Saves the user to eventually edit it next time
        saveEmail();
    }

    /**
     * Pauses the presenter in step with the fragment, mirrored by onResume below.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the presenter.
        presenter.get().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the presenter.
        presenter.get().onResume(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before startLoginCheck runs, so a result broadcast that follows the check can
        // reach handleLoginResult.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(
                        loginResultReceiver,
                        new IntentFilter("SPSignInActivity.activityResult")
                );

        // Starts the login check
        presenter.get().startLoginCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(loginResultReceiver);
    }

    /**
     * Broadcasts the "SPSigninActivity.loginSuccess" action, then clears focus and hides the
     * keyboard over the fragment's view. Nothing happens when the fragment is detached.
     */
    @Override
    public void showError(String error) {
        // Notifies the sign in activity of the successful login
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).
                    sendBroadcast(new Intent("SPSigninActivity.loginSuccess"));

            // Hides the keyboard
            View view = getView();
            if (view != null) {
                // The fragment's root view is cast to ViewGroup so the helper can work on its
                // child views.
                FileUtils.clearFocusAndHideKeyboard(context, (ViewGroup) view);
            }
        }
    }

    /**
     * Interface for the PresenterProvider
     */
    public interface PresenterProvider {
        /**
         * Called anew on every use in the fragment rather than cached.
         */
        SsoEntryPresenter get();
    }
}
