/*
 * Runs a dialog that collects a first name, last name and email plus a privacy-policy consent,
 * then hands submission to a presenter. newInstance packs the issue, position, page numbers and
 * account into the arguments, and onCreate unpacks them before setting up the view model and
 * presenter. onCreateView binds the views, links each field to the view model through binders, and
 * keeps the submit button enabled only while its rules hold. The presenter is bound to this
 * fragment and drives the overridden callbacks for progress, messages and completion. On
 * completion the fragment turns adoption off for the account, routes to the issue and closes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.catalog.AppAccount;
import app.config2.AppConfiguration;
import app.feed.ResponsiveDialogFragment;
import app.home2.NavigationHub;
import app.home3.LoginPresenter;
import app.cydenex.template.Refreshable;
import app.settings.CheckBoxLiveDataBinder;
import app.settings.EditTextLiveDataBinder;
import app.viewmodel.FlagViewModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;
import navigation.Navigator;

public class AdoptionDialogFragment extends ResponsiveDialogFragment implements Refreshable {
    @BindView(R.id.fragment_contact_us_progress) View pbSendProgress;
    @BindView(R.id.privacy_policy_link) PPTextView tvPrivacyPolicyLink;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.adoption_button) PPButton adoptionButton;
    @BindView(R.id.adoption_edittext_name) EditText name;
    @BindView(R.id.adoption_edittext_lastname) EditText lastname;
    @BindView(R.id.adoption_edittext_email) EditText email;
    @BindView(R.id.privacy_policy_checkbox) CheckBox cbPrivacyPolicy;

    /**
     * Static, so one value is shared by every instance: each newInstance call overwrites it and
     * any instance's onDestroy sets it to null.
     */
    private static FragmentActivity activity;
    private IssueModel issue;
    private int issuePosition;
    private int[] pageNumbers;
    private AppAccount userProfile;
    private EditTextLiveDataBinder emailValidator;

    /**
     * Not assigned in this class; it and privacyPolicyProvider must be set before
     * onAdoptionCompleted or openPrivacyPolicy runs.
     */
    Navigator adoptionRouter;
    AppConfiguration privacyPolicyProvider;

    private EditTextLiveDataBinder nameValidator;
    private EditTextLiveDataBinder lastNameValidator;
    private CheckBoxLiveDataBinder privacyPolicyValidator;

    private FlagViewModel viewModel;

    LoginPresenter presenter;

    /**
     * Email is not checked, and text is not trimmed, so a name of a single space counts as filled.
     */
    private void updateSubmitEnabled() {
        if (!name.getText().toString().isEmpty() && !lastname.getText().toString().isEmpty() && cbPrivacyPolicy.isChecked()) {
            adoptionButton.setClickable(true);
            adoptionButton.setEnabled(true);
        } else {
            adoptionButton.setClickable(false);
            adoptionButton.setEnabled(false);
        }
    }

    /**
     * Values go into the arguments, so a dialog that the system recreates after a process restore
     * has them again; onCreate reads them back for onCreateView and onAdoptionCompleted.
     */
    public static AdoptionDialogFragment newInstance(FragmentActivity a, IssueModel i, int p, int[] n, AppAccount u) {
        activity = a;
        AdoptionDialogFragment fragment = new AdoptionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("AdoptionDialogFragment.issue", i);
        args.putInt("AdoptionDialogFragment.issuePosition", p);
        args.putIntArray("AdoptionDialogFragment.pageNumbers", n);
        // The account travels as its toString text and is rebuilt by AppAccount.setData in
        // onCreate, so u must be non-null and the two formats must match.
        args.putString("AdoptionDialogFragment.userProfile", u.toString());
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so a configuration
        // change gets back the same instance.
        viewModel = ViewModelProviders.of(this).get(FlagViewModel.class);
        presenter.bindView(this, viewModel);
    }

    private boolean isPdf(String url) {
        // The suffix test is case-sensitive and needs no dot: "a.pdf" and "apdf" match, "a.PDF"
        // does not.
        return url.endsWith("pdf");
    }

    @OnClick(R.id.privacy_policy_link)
    public void openPrivacyPolicy() {
        String paywallUrl = privacyPolicyProvider.getPrivacyPolicyUrl();
        // PDF links are appended as is to a viewer URL; any other link is sent unchanged.
        String privacyPolicyUrl = isPdf(paywallUrl) ? "http://docs.google.com/gview?embedded=true&url=" + paywallUrl : paywallUrl;
        final Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
        intent.putExtra("PPNativeHomeActivity.webContentUrl", privacyPolicyUrl);

        // The broadcast stays inside the app process and only reaches receivers registered for
        // this action.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Registered as the close icon's listener in onCreateView; the view argument is unused.
     */
    private void onCloseClicked(View v) {
        dismiss();
    }

    @OnClick(R.id.adoption_button)
    public void sendForm() {
        // The consent flag is passed again even though the button can only be enabled while the
        // box is checked.
        this.presenter.onFormSubmit(cbPrivacyPolicy.isChecked());
    }

    /**
     * The signature matches CompoundButton.OnCheckedChangeListener so it can be passed as a method
     * reference.
     */
    private void onPrivacyCheckChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitEnabled();
    }

    public AdoptionDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void showLoading() {
        pbSendProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading2() {
        // INVISIBLE keeps the layout space of the progress view, so the dialog does not resize.
        pbSendProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAdoptionCompleted() {
        // Relies on the values that onCreate read from the arguments of newInstance.
        userProfile.disableAdoption(getContext());
        // Uses getActivity, so this must run while the fragment is still attached, before dismiss.
        adoptionRouter.routeAdoption(getActivity(), issue, issuePosition, pageNumbers);
        dismiss();
    }

    @Override
    public void showMessage(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was built with the empty
        // constructor instead of newInstance.
        Bundle args = requireArguments();
        issue = args.getParcelable("AdoptionDialogFragment.issue");
        issuePosition = args.getInt("AdoptionDialogFragment.issuePosition");
        pageNumbers = args.getIntArray("AdoptionDialogFragment.pageNumbers");
        userProfile = new AppAccount().setData(args.getString("AdoptionDialogFragment.userProfile"));
        // setupViewModel dereferences presenter, which this class never assigns, so it must be set
        // by the time this call returns.
        NavigationHub.routeAdoptionDialog(this);
        setupViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_adoption_data, container, false);

        ButterKnife.bind(this, v);

        // OR-ing the flag adds underline without clearing the paint flags already set.
        tvPrivacyPolicyLink.setPaintFlags(tvPrivacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);

        // viewModel exists here because onCreate runs before onCreateView.
        emailValidator = new EditTextLiveDataBinder(email, viewModel.getPrimary());
        nameValidator = new EditTextLiveDataBinder(name, viewModel.getSecondary());
        lastNameValidator = new EditTextLiveDataBinder(lastname, viewModel.getTertiary());

        privacyPolicyValidator = new CheckBoxLiveDataBinder(cbPrivacyPolicy, viewModel.getEnabled());

        // Texts are set before the watchers below are added, so these calls do not trigger
        // updateSubmitEnabled.
        email.setText(userProfile.getEmail());
        name.setText("");
        lastname.setText("");

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        this.cbPrivacyPolicy.setOnCheckedChangeListener(this::onPrivacyCheckChanged);
        // Sets the starting state; with both name fields empty the button starts disabled.
        updateSubmitEnabled();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        // The presenter is destroyed with the fragment, not with its view.
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the presenter can follow the fragment lifecycle.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume(getContext());
    }
}
