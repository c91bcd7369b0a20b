/*
 * Contact form dialog that collects name, email, subject, body and privacy consent and leaves
 * submission to ContactPresenter. onCreate calls NavigationHub.routeContactUsDialog, then creates
 * the ContactViewModel and binds it with the presenter, so the view model exists before
 * onCreateView links each input to its LiveData through the binders. Colors are registered with
 * the live configuration listener under configuration keys and removed again in onDestroyView. The
 * presenter reports back through the Dismissable methods to show or hide progress, toast messages
 * and close the dialog, and the lifecycle methods forward pause, resume and destroy to it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.feed.ResponsiveDialogFragment;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.config2.ThemeResolver;

import viewmodel.ContactViewModel;

import app.home2.NavigationHub;

import app.home3.ContactPresenter;

import app.liveconfig.ViewTargetListener;

import app.cydenex.template.Dismissable;

import app.settings.CheckBoxLiveDataBinder;
import app.settings.EditTextLiveDataBinder;

public class ContactUsDialogFragment extends ResponsiveDialogFragment implements Dismissable {
  @BindView(R.id.privacy_policy_checkbox)
  CheckBox cbPrivacyPolicy;
  @BindView(R.id.fragment_contact_us_et_body)
  EditText etBody;
  @BindView(R.id.fragment_contact_us_et_email)
  EditText etEmail;
  @BindView(R.id.fragment_contact_us_et_name)
  EditText etName;
  @BindView(R.id.fragment_contact_us_et_subject)
  EditText etSubject;
  @BindView(R.id.contact_us_main_container)
  RelativeLayout mainContainer;
  @BindView(R.id.fragment_contact_us_progress)
  View pbSendProgress;
  @BindView(R.id.fragment_contact_us_caption)
  PPTextView tvCaption;
  @BindView(R.id.privacy_policy_link)
  PPTextView tvPrivacyPolicyLink;
  @BindView(R.id.fragment_contact_us_submit)
  PPButton tvSubmit;
  @BindView(R.id.fragment_contact_us_title)
  PPTextView tvTitle;

  @BindView(R.id.close)
  ImageView close;

  /**
   * Created in onCreate and read in onCreateView for the LiveData that each binder links to.
   */
  private ContactViewModel contactViewModel;
  /**
   * The binders are created in onCreateView and unbound in onDestroyView, so they live only as
   * long as the view.
   */
  private EditTextLiveDataBinder bodyBinder;
  private EditTextLiveDataBinder emailBinder;
  private EditTextLiveDataBinder nameBinder;
  private CheckBoxLiveDataBinder privacyPolicyBinder;
  private EditTextLiveDataBinder subjectBinder;
  private ThemeResolver themeResolver = new ThemeResolver();

  /**
   * Not assigned in this class. This field and the two below are dereferenced without checks, and
   * contactPresenter is used first, in onCreate.
   */
  LiveConfigurationListener liveConfigurationListener;

  AppConfiguration appConfiguration;
  ContactPresenter contactPresenter;

  public static ContactUsDialogFragment newInstance() {
    return new ContactUsDialogFragment();
  }

  private void initViewModel() {
    contactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
    // Binds the presenter to this dialog as its Dismissable and to the view model that holds the
    // form values.
    contactPresenter.bind(this, contactViewModel);
  }

  private boolean isPdf(String url) {
    // Case-sensitive suffix test: "policy.pdf" matches and "policy.PDF" does not. Any URL that
    // merely ends in those three letters also matches.
    return url.endsWith("pdf");
  }

  private void onCloseClick(View v) {
    dismiss();
  }

  private void bindThemeColors() {
    // The container background follows the primary background color key. The title is bound under
    // two keys, one mapped from the theme's text color resource and one for the tint.
    liveConfigurationListener.bindBackgroundColor(R.string.key_primary_background_color_1, mainContainer);
    int resId = themeResolver.getTextColorRes(getContext());
    liveConfigurationListener.bindTextColor(themeResolver.mapStyle(resId), tvTitle);
    liveConfigurationListener.bindTextColor(R.string.key_primary_tint_color_1, tvTitle);
    liveConfigurationListener.bindTextColor(R.string.key_primary_tint_color_1, tvCaption);
    liveConfigurationListener.bindTextColor(R.string.key_primary_tint_color_1, cbPrivacyPolicy);

    // Each input below gets the same handler. The configured value's string goes through
    // PPUtilities.getColorOrDefault with Color.BLACK as the default. The view's background
    // drawable is tinted with SRC_IN, so its shape keeps its alpha while taking that color. The
    // drawable is then set back and the text gets the same color.
    liveConfigurationListener.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(etBody) {
          @Override
          public void bind(Object value) {
            Drawable drawable = etBody.getBackground();
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(etBody, drawable);
            etBody.setTextColor(color);
          }
        }
    );

    liveConfigurationListener.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(etEmail) {
          @Override
          public void bind(Object value) {
            Drawable drawable = etEmail.getBackground();
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(etEmail, drawable);
            etEmail.setTextColor(color);
          }
        }
    );

    liveConfigurationListener.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(etSubject) {
          @Override
          public void bind(Object value) {
            Drawable drawable = etSubject.getBackground();
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(etSubject, drawable);
            etSubject.setTextColor(color);
          }
        }
    );

    liveConfigurationListener.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(etName) {
          @Override
          public void bind(Object value) {
            Drawable drawable = etName.getBackground();
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(etName, drawable);
            etName.setTextColor(color);
          }
        }
    );

    // The submit button and the checkbox use the same handler as the text fields.
    liveConfigurationListener.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(tvSubmit) {
          @Override
          public void bind(Object value) {
            Drawable drawable = tvSubmit.getBackground();
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(tvSubmit, drawable);
            tvSubmit.setTextColor(color);
          }
        }
    );

    liveConfigurationListener.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(cbPrivacyPolicy) {
          @Override
          public void bind(Object value) {
            Drawable drawable = cbPrivacyPolicy.getBackground();
            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(cbPrivacyPolicy, drawable);
            cbPrivacyPolicy.setTextColor(color);
          }
        }
    );
  }

  //region Dismissable
  @Override
  public void showLoading() {
    // hideLoading2 makes this INVISIBLE rather than GONE, so the form layout does not shift when
    // progress toggles.
    pbSendProgress.setVisibility(View.VISIBLE);
  }

  @Override
  public void close() {
    // Shows the fixed text "Message Sent" and then dismisses. The toast uses getContext, so this
    // must run while the dialog is still attached.
    Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_LONG).show();
    dismiss();
  }

  @Override
  public void showMessage(String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void hideLoading2() {
    pbSendProgress.setVisibility(View.INVISIBLE);
  }

  //endregion

  //region LifeCycle
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NavigationHub.routeContactUsDialog(this);
    // Order matters: the view model must exist before onCreateView builds the binders from its
    // LiveData.
    initViewModel();
    // Logs once for each fragment creation, with an empty middle argument.
    contactPresenter.logEvent("contactUs", "", "contatti");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
    ButterKnife.bind(this, view);

    // Adds the underline flag while keeping the view's other paint flags.
    tvPrivacyPolicyLink.setPaintFlags(tvPrivacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    // The title text is set from the resource id that themeResolver returns for the current
    // context.
    tvTitle.setText(themeResolver.getTextColorRes(getContext()));

    // ButterKnife must already have bound the views at this point, because the theme handlers
    // capture them.
    bindThemeColors();

    // Each binder pairs an input with the matching view-model LiveData. The consent checkbox uses
    // its own binder type.
    emailBinder = new EditTextLiveDataBinder(etEmail, contactViewModel.getEmail());
    nameBinder = new EditTextLiveDataBinder(etName, contactViewModel.getName());
    subjectBinder = new EditTextLiveDataBinder(etSubject, contactViewModel.getSubject());
    bodyBinder = new EditTextLiveDataBinder(etBody, contactViewModel.getText());
    privacyPolicyBinder = new CheckBoxLiveDataBinder(cbPrivacyPolicy, contactViewModel.getPrivacyAccepted());

    // The lambda routes the icon's click to onCloseClick, which only dismisses.
    bindTintedIcon(close, R.color.primary_tint_color_1, v -> onCloseClick(v));

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is released after the base class finishes destroying.
    contactPresenter.destroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every view bound in bindThemeColors is removed from the listener.
    liveConfigurationListener.remove(mainContainer);
    liveConfigurationListener.remove(cbPrivacyPolicy);
    liveConfigurationListener.remove(tvTitle);
    liveConfigurationListener.remove(tvCaption);

    liveConfigurationListener.remove(tvSubmit);
    liveConfigurationListener.remove(etBody);
    liveConfigurationListener.remove(etEmail);
    liveConfigurationListener.remove(etSubject);
    liveConfigurationListener.remove(etName);

    // All five binders were created in onCreateView, so none is null here. They are unbound after
    // the listener removals.
    emailBinder.unbind();
    nameBinder.unbind();
    subjectBinder.unbind();
    bodyBinder.unbind();
    privacyPolicyBinder.unbind();
  }

  @Override
  public void onPause() {
    super.onPause();
    contactPresenter.pause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The presenter receives the context on every resume.
    contactPresenter.onResume(getContext());
  }
  //endregion

  @OnClick({R.id.privacy_policy_link})
  public void openPrivacyPolicy() {
    // Example: a URL ending in "pdf" is wrapped in the Google Docs viewer address with the raw URL
    // appended. Other URLs pass through unchanged.
    String url = appConfiguration.getPrivacyPolicyUrl();
    if (isPdf(url)) {
      url = "http://docs.google.com/gview?embedded=true&url=" + url;
    }

    // Opening the page is left to whoever receives this local broadcast. The dialog dismisses
    // itself right after sending it.
    Intent intent2 = new Intent("PPNativeHomeActivity.openWebContent");
    intent2.putExtra("PPNativeHomeActivity.webContentUrl", url);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent2);
    dismiss();
  }

  @OnClick({R.id.fragment_contact_us_submit})
  public void sendForm() {
    // Everything about sending is left to the presenter, which can report back through the
    // Dismissable methods.
    contactPresenter.submit();
  }
}
