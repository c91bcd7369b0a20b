/*
 * Connects a CategoriesListAdapter.CategoriesViewHolder to the views of one row, and detaches them
 * again on unbind. The name text view must exist. The cover image is optional and publicationView
 * is looked up with a plain findViewById, so either of those two may stay null.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class CategoriesListAdapter$CategoriesViewHolder_ViewBinding implements Unbinder {
  private CategoriesListAdapter.CategoriesViewHolder target;

  @UiThread
  public CategoriesListAdapter$CategoriesViewHolder_ViewBinding(
      CategoriesListAdapter.CategoriesViewHolder target, View source) {
    this.target = target;

    target.publicationTextView = Utils.findRequiredViewAsType(source, R.id.publication_name_text, "field 'publicationTextView'", PPTextView.class);
    // Returns null instead of throwing when the layout has no cover image, and the holder checks
    // for null before using it.
    target.coverImageView = Utils.findOptionalViewAsType(source, R.id.publication_cover_image, "field 'coverImageView'", CachedUrlImageView.class);
    // Plain findViewById gives null if the id is absent, and it does no type check because the
    // field is a View.
    target.publicationView = source.findViewById(R.id.publication_view);
  }

  @Override
  public void unbind() {
    CategoriesListAdapter.CategoriesViewHolder target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicationTextView = null;
    target.coverImageView = null;
    target.publicationView = null;
  }
}
