/*
 * Binds the fragment's category list view by id and clears it on unbind. A second unbind throws
 * IllegalStateException because the first one already cleared target.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public class CategoriesSelectionFragment_ViewBinding implements Unbinder {
  private CategoriesSelectionFragment target;

  @UiThread
  public CategoriesSelectionFragment_ViewBinding(CategoriesSelectionFragment target, View source) {
    this.target = target;

    // Optional lookup: when the layout has no view with this id, the field stays null instead of
    // the binding throwing.
    target.categoriesListView = Utils.findOptionalViewAsType(source, R.id.fragment_multi_publication_selection_list, "field 'categoriesListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CategoriesSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoriesListView = null;
  }
}
