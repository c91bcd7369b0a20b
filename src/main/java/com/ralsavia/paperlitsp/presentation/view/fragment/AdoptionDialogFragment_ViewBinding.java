/*
 * Connects the dialog's annotated fields and click handlers to views in its inflated layout and
 * undoes that link on unbind. The constructor looks up each view by id, casting it to the field's
 * type, and attaches debounced click listeners to the privacy link and the adoption button. Those
 * two views are kept so unbind can remove their listeners after nulling the fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class AdoptionDialogFragment_ViewBinding implements Unbinder {
  private AdoptionDialogFragment target;

  private View privacyPolicyLinkView;

  private View adoptionButtonView;

  @UiThread
  public AdoptionDialogFragment_ViewBinding(final AdoptionDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the layout lacks this
    // id.
    target.pbSendProgress = Utils.findRequiredView(source, R.id.fragment_contact_us_progress, "field 'pbSendProgress'");
    view = Utils.findRequiredView(source, R.id.privacy_policy_link, "field 'tvPrivacyPolicyLink' and method 'openPrivacyPolicy'");
    target.tvPrivacyPolicyLink = Utils.castView(view, R.id.privacy_policy_link, "field 'tvPrivacyPolicyLink'", PPTextView.class);
    // Kept only so unbind can clear this listener later.
    privacyPolicyLinkView = view;
    // DebouncingOnClickListener drops a further click arriving before the current one is handled,
    // so openPrivacyPolicy does not fire twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPrivacyPolicy();
      }
    });
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.adoption_button, "field 'adoptionButton' and method 'sendForm'");
    target.adoptionButton = Utils.castView(view, R.id.adoption_button, "field 'adoptionButton'", PPButton.class);
    adoptionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendForm();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.adoption_edittext_name, "field 'name'", EditText.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.adoption_edittext_lastname, "field 'lastname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.adoption_edittext_email, "field 'email'", EditText.class);
    target.cbPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy_checkbox, "field 'cbPrivacyPolicy'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AdoptionDialogFragment target = this.target;
    // Unbinding is one-shot: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbSendProgress = null;
    target.tvPrivacyPolicyLink = null;
    target.close = null;
    target.adoptionButton = null;
    target.name = null;
    target.lastname = null;
    target.email = null;
    target.cbPrivacyPolicy = null;

    // Removing the listeners stops the views from holding the fragment through their anonymous
    // listener classes.
    privacyPolicyLinkView.setOnClickListener(null);
    privacyPolicyLinkView = null;
    adoptionButtonView.setOnClickListener(null);
    adoptionButtonView = null;
  }
}
