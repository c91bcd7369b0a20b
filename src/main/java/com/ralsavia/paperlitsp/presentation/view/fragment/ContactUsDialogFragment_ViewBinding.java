/*
 * Connects the contact dialog's fields to the views of its inflated layout and wires two click
 * handlers. The constructor looks up every view by id with required lookups, which throw if a view
 * is missing or of another type. It then casts the privacy link and submit views and gives each a
 * debouncing click listener that calls openPrivacyPolicy or sendForm. Those two views are kept in
 * fields so unbind can detach the listeners after nulling the fragment's fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class ContactUsDialogFragment_ViewBinding implements Unbinder {
  private ContactUsDialogFragment target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View viewPrivacyPolicyLink;

  private View viewSubmit;

  @UiThread
  public ContactUsDialogFragment_ViewBinding(final ContactUsDialogFragment target, View source) {
    this.target = target;

    // Reused for the two views that get both a field and a click method.
    View view;
    target.cbPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy_checkbox, "field 'cbPrivacyPolicy'", CheckBox.class);
    target.etBody = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_body, "field 'etBody'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_email, "field 'etEmail'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_name, "field 'etName'", EditText.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_subject, "field 'etSubject'", EditText.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.contact_us_main_container, "field 'mainContainer'", RelativeLayout.class);
    target.pbSendProgress = Utils.findRequiredView(source, R.id.fragment_contact_us_progress, "field 'pbSendProgress'");
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_caption, "field 'tvCaption'", PPTextView.class);
    // Lookup and cast are split so the same View can receive the click listener after being
    // assigned to the field.
    view = Utils.findRequiredView(source, R.id.privacy_policy_link, "field 'tvPrivacyPolicyLink' and method 'openPrivacyPolicy'");
    target.tvPrivacyPolicyLink = Utils.castView(view, R.id.privacy_policy_link, "field 'tvPrivacyPolicyLink'", PPTextView.class);
    viewPrivacyPolicyLink = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap runs openPrivacyPolicy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_contact_us_submit, "field 'tvSubmit' and method 'sendForm'");
    target.tvSubmit = Utils.castView(view, R.id.fragment_contact_us_submit, "field 'tvSubmit'", PPButton.class);
    viewSubmit = view;
    // The same debouncing keeps a quick double tap from calling sendForm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendForm();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_title, "field 'tvTitle'", PPTextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactUsDialogFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbPrivacyPolicy = null;
    target.etBody = null;
    target.etEmail = null;
    target.etName = null;
    target.etSubject = null;
    target.mainContainer = null;
    target.pbSendProgress = null;
    target.tvCaption = null;
    target.tvPrivacyPolicyLink = null;
    target.tvSubmit = null;
    target.tvTitle = null;
    target.close = null;

    // The listeners are detached so the views no longer call back into the fragment after
    // unbinding.
    viewPrivacyPolicyLink.setOnClickListener(null);
    viewPrivacyPolicyLink = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
