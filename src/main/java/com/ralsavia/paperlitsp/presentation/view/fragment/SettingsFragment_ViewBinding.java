/*
 * Wires the views of SettingsFragment following the ButterKnife binding pattern: the constructor
 * looks up each required view by id in the inflated source and assigns it to a package-private
 * field, and unbind sets every one of those fields back to null. No listeners are installed here,
 * since the fragment wires its own click and switch handlers, so clearing the fields is all unbind
 * does. unbind works once and throws if called a second time.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPWebView;
import com.tecnichenuove.elettro.R;

/**
 * Holds the fragment only between construction and unbind.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has a
    // different type, so a layout without one of these views fails at bind time.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", RelativeLayout.class);
    // Untyped lookups are used where the field is declared as a plain View.
    target.loader = Utils.findRequiredView(source, R.id.loading_progress, "field 'loader'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.powerByLogo = Utils.findRequiredViewAsType(source, R.id.logo_small, "field 'powerByLogo'", ImageView.class);
    target.pushIcon = Utils.findRequiredViewAsType(source, R.id.push_icon, "field 'pushIcon'", ImageView.class);
    target.tvPush = Utils.findRequiredViewAsType(source, R.id.tv_push, "field 'tvPush'", TextView.class);
    target.pushSwitch = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'pushSwitch'", Switch.class);
    target.librariesIcon = Utils.findRequiredViewAsType(source, R.id.libraries_icon, "field 'librariesIcon'", ImageView.class);
    target.librariesInfo = Utils.findRequiredViewAsType(source, R.id.tv_libraries_info, "field 'librariesInfo'", TextView.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'privacyLayout'", LinearLayout.class);
    target.termsLayout = Utils.findRequiredViewAsType(source, R.id.ll_terms, "field 'termsLayout'", LinearLayout.class);
    target.privacyIcon = Utils.findRequiredViewAsType(source, R.id.privacy_icon, "field 'privacyIcon'", ImageView.class);
    target.termsIcon = Utils.findRequiredViewAsType(source, R.id.terms_icon, "field 'termsIcon'", ImageView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    // The web view is bound like the rest, and the fragment configures it afterwards in
    // setupWebView.
    target.settingsWebView = Utils.findRequiredViewAsType(source, R.id.settings_webview, "field 'settingsWebView'", PPWebView.class);
    target.separator = Utils.findRequiredView(source, R.id.last_separator, "field 'separator'");
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionTextView'", TextView.class);
    target.deviceIdTextView = Utils.findRequiredViewAsType(source, R.id.device_id, "field 'deviceIdTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Clearing target first makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled so the fragment holds no views after
    // unbinding.
    target.close = null;
    target.settingsContainer = null;
    target.loader = null;
    target.logo = null;
    target.powerByLogo = null;
    target.pushIcon = null;
    target.tvPush = null;
    target.pushSwitch = null;
    target.librariesIcon = null;
    target.librariesInfo = null;
    target.privacyLayout = null;
    target.termsLayout = null;
    target.privacyIcon = null;
    target.termsIcon = null;
    target.tvPrivacy = null;
    target.tvTerms = null;
    target.settingsWebView = null;
    target.separator = null;
    target.versionTextView = null;
    target.deviceIdTextView = null;
  }
}
