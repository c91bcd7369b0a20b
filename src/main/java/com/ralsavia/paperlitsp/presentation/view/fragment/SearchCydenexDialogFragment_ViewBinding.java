/*
 * Wires the views of SearchCydenexDialogFragment following the ButterKnife binding pattern. The
 * constructor looks up each required view by id in the inflated source and assigns it to the
 * fragment's package-private fields; unbind clears them again. The search field also gets an
 * editor-action listener that forwards to target.search(), and that view is kept in searchView so
 * unbind can detach the listener. unbind works once and throws if called again.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class SearchCydenexDialogFragment_ViewBinding implements Unbinder {
  private SearchCydenexDialogFragment target;

  /**
   * Kept only so unbind can remove the editor-action listener it installed.
   */
  private View searchView;

  @UiThread
  public SearchCydenexDialogFragment_ViewBinding(final SearchCydenexDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type.
    target.resultsFound = Utils.findRequiredViewAsType(source, R.id.results_found, "field 'resultsFound'", PPTextView.class);
    target.publicationSelection = Utils.findRequiredViewAsType(source, R.id.publication_selection, "field 'publicationSelection'", AppCompatSpinner.class);
    target.categoriesSelection = Utils.findRequiredViewAsType(source, R.id.categories_selection, "field 'categoriesSelection'", AppCompatSpinner.class);
    target.typeSelection = Utils.findRequiredViewAsType(source, R.id.type_selection, "field 'typeSelection'", AppCompatSpinner.class);
    // The search view is found untyped first, because the same view serves both the field and the
    // listener below.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", EditText.class);
    searchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The fragment's boolean result decides whether the editor action counts as consumed.
        return target.search();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.issues_listview, "field 'listView'", RecyclerView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.loading_progress = Utils.findRequiredView(source, R.id.loading_progress, "field 'loading_progress'");
  }

  @Override
  public void unbind() {
    SearchCydenexDialogFragment target = this.target;
    // Clearing target before anything else makes a second unbind fail on this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultsFound = null;
    target.publicationSelection = null;
    target.categoriesSelection = null;
    target.typeSelection = null;
    target.search = null;
    target.listView = null;
    target.close = null;
    target.loading_progress = null;

    ((TextView) searchView).setOnEditorActionListener(null);
    searchView = null;
  }
}
