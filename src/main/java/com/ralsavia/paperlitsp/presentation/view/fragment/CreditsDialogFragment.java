package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import javax.inject.Inject;

import app.view.ReaderActions;
import app.feed.ResponsiveDialogFragment;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home2.NavigationHub;
import app.liveconfig.ViewTargetListener;
import app.viewmodel.CreditsViewModel;

/**
 * Displays logo, version and device id
 */
public class CreditsDialogFragment extends ResponsiveDialogFragment {

  @BindView(R.id.fragment_credits_image_logo) CachedUrlImageView ivLogo;
  @BindView(R.id.fragment_credits_text_version) PPTextView tvVersion;
  @BindView(R.id.fragment_credits_text_copyright) PPTextView tvCopyright;
  @BindView(R.id.fragment_credits_device_id) PPTextView tvDeviceId;
  @BindView(R.id.credits_separator) View separator;
  @BindView(R.id.urls_container) View urlsContainer;
  @BindView(R.id.fragment_credits_privacy_policy_open_button) PPButton buttonPrivacyPolicy;
  @BindView(R.id.fragment_credits_terms_open_button) PPButton buttonTerms;
  @BindView(R.id.close) ImageView close;

  @Inject AppConfiguration settings;
  @Inject LiveConfigurationListener themeManager;

  /**
   * This field is static, so it holds the value from the latest newInstance call, is shared by
   * every instance and outlives any single dialog. It stays null if newInstance was never called,
   * and onCreate checks for that.
   */
  private static ReaderActions analytics;
  private CreditsViewModel viewModel;

  public static CreditsDialogFragment newInstance(ReaderActions analytics) {
    CreditsDialogFragment.analytics = analytics;
    return new CreditsDialogFragment();
  }

  private void initViewModel() {
    viewModel = ViewModelProviders.of(this).get(CreditsViewModel.class);
  }

  /**
   * This is a case-sensitive suffix test on the whole string: "a/report.pdf" matches, while
   * "a/report.PDF" and "a/report.pdf?v=2" do not, so those two are opened as given.
   */
  private boolean isPdfUrl(final String url) {
    return url.endsWith("pdf");
  }

  private void onCloseClicked(final View view) {
    dismiss();
  }

  private void loadLogo() {
    ivLogo.setImageDrawable(viewModel.getLogo());
  }

  private void observeVersion() {
    // The fragment is the lifecycle owner, so version updates are delivered while it is at least
    // started, and the current value arrives once it becomes active.
    viewModel.versionLabel.observe(this, new Observer<String>() {
      @Override
      public void onChanged(@Nullable String version) {
        showVersion(version);
      }

      private void showVersion(String version) {
        tvVersion.setText(version);
      }
    });
  }

  private void showCopyright() {
    tvCopyright.setText(viewModel.getCopyright());
  }

  private void showDeviceId() {
    final String deviceId = viewModel.getDeviceId();
    tvDeviceId.setText(deviceId);
    // The listener captures the id as it was at bind time. Returning true consumes the long press,
    // so no click is performed after it.
    tvDeviceId.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        copyDeviceId(deviceId);
        return true;
      }
    });
  }

  private void applyTheme(View view) {
    themeManager.bindTextColor(R.string.key_primary_tint_color_1, tvVersion);
    themeManager.bindTextColor(R.string.key_primary_tint_color_1, tvCopyright);
    themeManager.bindBackgroundColor(R.string.key_primary_tint_color_1, separator);
    themeManager.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(buttonPrivacyPolicy) {

          @Override
          public void bind(Object colorDeclaration) {
            // SRC_IN gives the drawable's opaque pixels the new color and leaves transparent ones
            // clear. Color.BLACK is the default passed to getColorOrDefault. The terms listener
            // below repeats this for its own button.
            Drawable buttonBackground = buttonPrivacyPolicy.getBackground();
            int newColor = PPUtilities.getColorOrDefault(
                colorDeclaration.toString(),
                Color.BLACK);
            buttonBackground.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(buttonPrivacyPolicy, buttonBackground);
            buttonPrivacyPolicy.setTextColor(newColor);
          }
        }
    );
    themeManager.register(
        R.string.key_primary_tint_color_1,
        new ViewTargetListener(buttonTerms) {

          @Override
          public void bind(Object colorDeclaration) {
            Drawable buttonBackground = buttonTerms.getBackground();
            int newColor = PPUtilities.getColorOrDefault(
                colorDeclaration.toString(),
                Color.BLACK);
            buttonBackground.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
            ViewThemeUtils.setBackgroundDrawable(buttonTerms, buttonBackground);
            buttonTerms.setTextColor(newColor);
          }
        }
    );
    // This root view is the one getView() returns later, which is how onDestroyView removes this
    // binding.
    themeManager.bindBackgroundColor(R.string.key_primary_background_color_1, view);
  }

  private void showPrivacyPolicyButton() {
    // The privacy button is shown only when hasPrivacyPolicy() is true and the terms button only when
    // hasTermsAndConditions() is true; showUrlsContainer uses the OR of both so the container is
    // visible whenever either button is.
    if (settings.hasPrivacyPolicy()) {
      buttonPrivacyPolicy.setVisibility(View.VISIBLE);
      buttonPrivacyPolicy.setText(viewModel.getPrivacyPolicy());
    }
  }

  private void showTermsButton() {
    if (settings.hasTermsAndConditions()) {
      buttonTerms.setVisibility(View.VISIBLE);
      buttonTerms.setText(viewModel.getTermsOfUse());
    }
  }

  /**
   * These show helpers only ever set VISIBLE and never hide a view, so with both flags false the
   * container keeps the visibility the layout gave it.
   */
  private void showUrlsContainer() {
    if (settings.hasTermsAndConditions() || settings.hasPrivacyPolicy()) {
      urlsContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Puts the id on the system clipboard as a plain-text clip labelled "Device ID", then confirms
   * with a short Snackbar on the fragment's root view, so the fragment must be attached with its
   * view created.
   */
  public void copyDeviceId(String text) {
    Context context = getContext();
    ClipData clip = ClipData.newPlainText("Device ID", text);
    ClipboardManager clipboard =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(clip);
    Snackbar.make(
        getView(),
        context.getResources().getString(R.string.sp_device_id_copied),
        Snackbar.LENGTH_SHORT
    ).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NavigationHub.routeCreditsDialog(this);
    initViewModel();
    if (analytics != null) {
      analytics.trackPageView("credits", "", "credits");
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
    // The window background is made transparent so only the layout draws, and the title bar is
    // removed. requestFeature must run before the dialog's content is set, which is why this
    // happens here rather than in onCreateView.
    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      dialogWindow.setBackgroundDrawable(transparentDrawable);
      dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_credits, container, false);
    // Binding must come before every helper below, because they all read the bound fields. The
    // close icon is given a handler that dismisses the dialog.
    ButterKnife.bind(this, view);
    bindTintedIcon(close, R.color.primary_tint_color_1, v -> onCloseClicked(v));
    loadLogo();
    observeVersion();
    showCopyright();
    showDeviceId();
    showPrivacyPolicyButton();
    showUrlsContainer();
    showTermsButton();
    applyTheme(view);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Theme listeners are keyed by view and removed before super tears the view down. getView()
    // still returns the root here, matching the binding made in applyTheme.
    themeManager.remove(ivLogo);
    themeManager.remove(getView());
    themeManager.remove(tvVersion);
    themeManager.remove(tvCopyright);
    themeManager.remove(buttonPrivacyPolicy);
    themeManager.remove(buttonTerms);
    super.onDestroyView();
  }

  @SuppressWarnings("WeakerAccess")
  @OnClick(R.id.fragment_credits_privacy_policy_open_button)
  public void openPrivacyPolicy() {
    String url = settings.getPrivacyPolicyUrl();
    // A PDF URL is wrapped in an embedded online document-viewer URL, with the original appended
    // as its url parameter. The action and extra names form the contract with whichever receiver
    // handles the broadcast. The dialog dismisses right after sending.
    if (isPdfUrl(url)) {
      url = "http://docs.google.com/gview?embedded=true&url=" + url;
    }
    Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
    intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    dismiss();
  }

  @SuppressWarnings("WeakerAccess")
  @OnClick(R.id.fragment_credits_terms_open_button)
  public void openTerms() {
    String url = settings.getTermsAndConditionsUrl();
    // This follows the same flow as openPrivacyPolicy, using the terms URL from settings.
    if (isPdfUrl(url)) {
      url = "http://docs.google.com/gview?embedded=true&url=" + url;
    }
    Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
    intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    dismiss();
  }
}
