/*
 * Shows the settings dialog: a push toggle, a libraries page, optional privacy and terms pages,
 * and version and device id lines. onCreateView binds the views, routes the fragment through
 * NavigationHub, then loads the logos, configures the in-dialog web view, wires each section,
 * fills the version info and applies theme colors. Linked pages open inside the same dialog, with
 * the settings panel sliding out and the web view sliding in; back closes the page before
 * dismissing. The push choice is saved in a private SharedPreferences file and passed to the
 * notification handler.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPWebView;
import com.tecnichenuove.elettro.R;

import app.feed.ResponsiveDialogFragment;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;

import app.deviceid.DeviceInfo;

import app.home2.NavigationHub;

import app.images.BitmapLoader;

import app.settings.PushNotificationHandler;

/**
 * The injected members are package-private and never assigned here; only themeManager is
 * null-checked before use.
 */
public class SettingsFragment extends ResponsiveDialogFragment {

    //region Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        // The setup calls below use imageLoader, appSettings and pushManager, none assigned in
        // this class, so they must be set by the time these run.
        NavigationHub.routeSettings(this);
        bindTintedIcon(close, R.color.primary_tint_color_1, v -> closeSettings(v));

        loadLogos();
        setupWebView();
        setupSections();
        setupVersionInfo();
        // Theme colors are bound to the root view plus the section icons, labels and separator.
        applyTheme(view);

        return view;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no theme manager nothing was bound in applyTheme, so there is nothing to remove.
        if (themeManager == null) {
            return;
        }

        // Removes the same icon and label views that applyTheme bound.
        themeManager.remove(getView());
        themeManager.remove(tvPush);
        themeManager.remove(pushIcon);
        themeManager.remove(librariesInfo);
        themeManager.remove(librariesIcon);
        themeManager.remove(tvPrivacy);
        themeManager.remove(privacyIcon);
        themeManager.remove(tvTerms);
        themeManager.remove(termsIcon);
    }
    //endregion


    //region Views
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.settings_container) RelativeLayout settingsContainer;
    @BindView(R.id.settings_webview) PPWebView settingsWebView;
    @BindView(R.id.loading_progress) View loader;
    @BindView(R.id.logo) ImageView logo;
    @BindView(R.id.logo_small) ImageView powerByLogo;
    @BindView(R.id.push_icon) ImageView pushIcon;
    @BindView(R.id.tv_push) TextView tvPush;
    @BindView(R.id.switch_push) Switch pushSwitch;
    @BindView(R.id.libraries_icon) ImageView librariesIcon;
    @BindView(R.id.tv_libraries_info) TextView librariesInfo;
    @BindView(R.id.ll_privacy) LinearLayout privacyLayout;
    @BindView(R.id.ll_terms) LinearLayout termsLayout;
    @BindView(R.id.privacy_icon) ImageView privacyIcon;
    @BindView(R.id.terms_icon) ImageView termsIcon;
    @BindView(R.id.tv_privacy) TextView tvPrivacy;
    @BindView(R.id.tv_terms) TextView tvTerms;
    @BindView(R.id.last_separator) View separator;
    @BindView(R.id.tv_version) TextView versionTextView;
    @BindView(R.id.device_id) TextView deviceIdTextView;
    //endregion


    //region Injected Members
    LiveConfigurationListener themeManager;
    PushNotificationHandler pushManager;
    AppConfiguration appSettings;
    BitmapLoader imageLoader;
    LocalBroadcastManager broadcastManager;
    //endregion


    @Override
    protected void dismissFromBack() {

        // While a page is showing, back slides it away instead of closing the dialog.
        if (isWebViewVisible()) {
            closeWebView();
        } else {
            dismiss();
        }
    }


    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    //region Internal
    private void setupWebView() {

        // JavaScript and DOM storage are enabled for the loaded pages, and a plain WebViewClient
        // keeps navigation inside this view instead of handing links to another app.
        settingsWebView.getSettings().setJavaScriptEnabled(true);
        settingsWebView.getSettings().setDomStorageEnabled(true);
        settingsWebView.setWebViewClient(new WebViewClient());
    }

    private void closeSettings(View v) {
        dismiss();
    }

    private void openWebPage(String url) {
        settingsWebView.loadUrl(url);

        // The settings panel stays visible while sliding out and ends INVISIBLE; the web view is
        // GONE during its slide-in and turns VISIBLE only when it ends.
        animateView(settingsContainer, R.anim.settings_slide_out_to_left, View.VISIBLE,
                View.INVISIBLE);
        animateView(settingsWebView, R.anim.settings_slide_in_to_left, View.GONE,
                View.VISIBLE);
    }

    private void closeWebView() {
        // Loading a blank page drops the previous page's content before the panels swap back.
        settingsWebView.loadUrl("about:blank");

        animateView(settingsContainer, R.anim.settings_slide_in_to_right, View.INVISIBLE,
                View.VISIBLE);
        animateView(settingsWebView, R.anim.settings_slide_out_to_right, View.VISIBLE, View.GONE);

    }

    private boolean isWebViewVisible() {
        // True only once the slide-in has finished, since animateView sets the web view to VISIBLE
        // in onAnimationEnd.
        return settingsWebView.getVisibility() == View.VISIBLE;
    }

    private void setBooleanPreference(boolean value, String key) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            // apply commits the change in memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    private boolean getBooleanPreference(String key) {
        boolean res = false;
        SharedPreferences preferences = getContext()
                .getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE);
        if (preferences != null) {
            // A missing key reads as true, so on a first run the push switch starts checked.
            res = preferences.getBoolean(key, true);
        }
        return res;
    }

    private void loadHeaderLogo(int heightResId, ImageView toLoadOn) {
        // getDimension returns pixels as a float; the cast truncates, so 48.7 becomes 48.
        int height = (int) getResources().getDimension(heightResId);
        toLoadOn.setImageDrawable(
                imageLoader.loadImage("cydenex-header-logo", height));
    }

    private void loadPoweredByLogo(int heightResId, ImageView toLoadOn) {
        int height = (int) getResources().getDimension(heightResId);
        toLoadOn.setImageDrawable(imageLoader.loadImage("powered_by_logo", height));
    }

    private void applyTheme(View themeView) {
        if (themeManager == null) {
            return;
        }

        // The root background uses the background color key, while text, icon tints and the
        // separator all use the tint color key.
        themeManager
                .bindBackgroundColor(R.string.key_primary_background_color_1,
                        themeView);

        themeManager
                .bindTextColor(R.string.key_primary_tint_color_1, tvPush);

        themeManager
                .bindImageTint(R.string.key_primary_tint_color_1, pushIcon);

        themeManager
                .bindTextColor(R.string.key_primary_tint_color_1, librariesInfo);

        themeManager
                .bindImageTint(R.string.key_primary_tint_color_1, librariesIcon);

        themeManager
                .bindTextColor(R.string.key_primary_tint_color_1, tvPrivacy);

        themeManager
                .bindImageTint(R.string.key_primary_tint_color_1, privacyIcon);

        themeManager
                .bindTextColor(R.string.key_primary_tint_color_1, tvTerms);

        themeManager
                .bindImageTint(R.string.key_primary_tint_color_1, termsIcon);

        themeManager
                .bindBackgroundColor(R.string.key_primary_tint_color_1, separator);
    }

    private void loadLogos() {
        loadHeaderLogo(R.dimen.settings_logo_height, logo);
        loadPoweredByLogo(R.dimen.settings_logo_small_height, powerByLogo);
    }

    private void setupSections() {
        setupPushSection();
        setupLibrariesSection();
        setupPrivacySection();
        setupTermsSection();
    }

    private void animateView(final View view, int animId, final int startVisibility, final int
            endVisibility) {
        Animation animate = AnimationUtils.loadAnimation(getContext(), animId);
        // Fill before and after keep the animation's start transform applied up front and its end
        // transform held once it finishes.
        animate.setFillEnabled(true);
        animate.setFillAfter(true);
        animate.setFillBefore(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The start visibility applies when the animation begins and the end visibility
                // when it finishes.
                view.setVisibility(startVisibility);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(endVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }
    //endregion


    //region Views Listener
    private void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The notification handler is updated first, then the choice is saved so the switch shows
        // it next time.
        pushManager.setNotificationsEnabled(isChecked);
        setBooleanPreference(isChecked, "settings.preferences.push.enabled");
    }
    //endregion


    //region Settings
    private void setupVersionInfo() {
        // The version name is formatted into the resource string, and the device id comes from the
        // DeviceInfo singleton.
        String version = getString(R.string.sp_app_version,
                PPUtilities.getAppVersionName(getContext()));
        versionTextView.setText(version);

        String deviceId = getString(R.string.sp_device_id,
                DeviceInfo.getInstance().getDeviceId());
        deviceIdTextView.setText(deviceId);
    }

    private void setupPushSection() {
        tintIcon(pushIcon, R.color.primary_tint_color_1);

        // The listener is registered before setChecked, so when the saved value differs from the
        // layout's state, setChecked fires it and the value is pushed to the handler and saved
        // again.
        pushSwitch.setOnCheckedChangeListener(this::onPushSwitchChanged);
        boolean enabled = getBooleanPreference("settings.preferences.push.enabled");
        pushSwitch.setChecked(enabled);
    }

    private void setupLibrariesSection() {
        tintIcon(librariesIcon, R.color.primary_tint_color_1);

        // Tapping either the icon or the label opens the licenses page.
        View.OnClickListener listener = this::openLicenses;
        librariesIcon.setOnClickListener(listener);
        librariesInfo.setOnClickListener(listener);
    }

    private void setupPrivacySection() {
        // Privacy
        if (appSettings.hasPrivacyPolicy()) {
            // The section is shown and made clickable only when a privacy policy is configured;
            // otherwise it keeps the layout's visibility.
            privacyLayout.setVisibility(View.VISIBLE);


            View.OnClickListener listener = this::openPrivacy;
            privacyLayout.setOnClickListener(listener);
            privacyIcon.setOnClickListener(listener);
            tintIcon(privacyIcon, R.color.primary_tint_color_1);
        }
    }

    private void setupTermsSection() {
        // Terms are shown only when hasTermsAndConditions is true.
        if (appSettings.hasTermsAndConditions()) {
            // Shown and wired the same way as the privacy section.
            termsLayout.setVisibility(View.VISIBLE);
            View.OnClickListener listener = this::openTerms;
            termsLayout.setOnClickListener(listener);
            termsIcon.setOnClickListener(listener);
            tintIcon(termsIcon, R.color.primary_tint_color_1);
        }
    }

    private void openLicenses(View view) {
        openWebPage("https://assets.example/licenses/licenses_android.html");
    }

    private void openPrivacy(View view) {
        String url = appSettings.getPrivacyPolicyUrl();

        // PDF documents are shown through the Google Docs viewer
        if (url.endsWith("pdf")) {
            // The check is case-sensitive and looks only at the final characters, so a name ending
            // in pdf is wrapped while one ending in PDF loads directly.
            url = "http://docs.google.com/gview?embedded=true&url=" + url;
        }
        // Other URLs load unchanged.
        openWebPage(url);
    }

    private void openTerms(View view) {
        String url = appSettings.getTermsAndConditionsUrl();

        // Applies the same pdf rule as openPrivacy.
        if (url.endsWith("pdf")) {
            url = "http://docs.google.com/gview?embedded=true&url=" + url;
        }
        openWebPage(url);
    }
    //endregion
}
