/*
 * Fills the view fields of a table-of-contents row holder from its layout and nulls them in
 * unbind, which can run once; a second call throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class TableOfContentsAdapter$TOCElementViewHolder_ViewBinding implements Unbinder {
  private TableOfContentsAdapter.TOCElementViewHolder target;

  @UiThread
  public TableOfContentsAdapter$TOCElementViewHolder_ViewBinding(
                                                            TableOfContentsAdapter.TOCElementViewHolder target,
                                                            View source) {
    this.target = target;

    // Image and container are required, so construction throws IllegalStateException if either is
    // missing or the image has the wrong type.
    target.elementImage = Utils.findRequiredViewAsType(source, R.id.toc_list_element_image, "field 'elementImage'", CachedUrlImageView.class);
    target.imageViewContainer = Utils.findRequiredView(source, R.id.toc_list_element_image_container, "field 'imageViewContainer'");
    // The right-hand title and description are optional and stay null in layouts without them,
    // matching the Nullable marks on the holder.
    target.elementTitleTextViewRight = Utils.findOptionalViewAsType(source, R.id.toc_list_element_title_right, "field 'elementTitleTextViewRight'", PPTextView.class);
    target.elementDescriptionTextViewRight = Utils.findOptionalViewAsType(source, R.id.toc_list_element_description_right, "field 'elementDescriptionTextViewRight'", PPTextView.class);
  }

  @Override
  public void unbind() {
    TableOfContentsAdapter.TOCElementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elementImage = null;
    target.imageViewContainer = null;
    target.elementTitleTextViewRight = null;
    target.elementDescriptionTextViewRight = null;
  }
}
