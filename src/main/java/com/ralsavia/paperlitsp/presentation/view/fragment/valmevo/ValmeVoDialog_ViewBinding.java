/*
 * Binds the rating dialog's title and its bad and good image and text pairs, and clears all five
 * on unbind. Each typed lookup throws, naming the field, when the id is missing or holds another
 * widget type.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class ValmeVoDialog_ViewBinding implements Unbinder {
  private ValmeVoDialog target;

  @UiThread
  public ValmeVoDialog_ViewBinding(ValmeVoDialog target, View source) {
    this.target = target;

    // The layout ids are spelled with a lowercase "view" ending, for example titleTextview, and
    // differ from the field names, so renaming either side means editing this mapping.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextview, "field 'titleTextView'", PPTextView.class);
    target.badImageView = Utils.findRequiredViewAsType(source, R.id.badImageview, "field 'badImageView'", ImageView.class);
    target.badTextView = Utils.findRequiredViewAsType(source, R.id.badTextview, "field 'badTextView'", PPTextView.class);
    target.goodImageView = Utils.findRequiredViewAsType(source, R.id.goodImageview, "field 'goodImageView'", ImageView.class);
    target.goodTextView = Utils.findRequiredViewAsType(source, R.id.goodTextview, "field 'goodTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ValmeVoDialog target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.badImageView = null;
    target.badTextView = null;
    target.goodImageView = null;
    target.goodTextView = null;
  }
}
