/*
 * Binds PublicationSelectionFragment's views to its fields and wires its two click handlers. Every
 * lookup is optional, so views missing from the template's layout leave their fields null. Clicks
 * on the background and dismiss views go through debouncing listeners to intercept and close.
 * unbind nulls every field, detaches both listeners and throws if called twice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;

public class PublicationSelectionFragment_ViewBinding implements Unbinder {
  private PublicationSelectionFragment target;

  /**
   * Kept so unbind can detach the listeners it attached.
   */
  private View backgroundClickView;
  private View dismissClickView;

  @UiThread
  public PublicationSelectionFragment_ViewBinding(PublicationSelectionFragment target, View source) {
    this.target = target;

    target.publicationListView = Utils.findOptionalViewAsType(source, R.id.fragment_multi_publication_selection_list, "field 'publicationListView'", RecyclerView.class);
    target.publicationListView1 = Utils.findOptionalViewAsType(source, R.id.fragment_multi_publication_selection_list_1, "field 'publicationListView1'", RecyclerView.class);
    target.publicationListView2 = Utils.findOptionalViewAsType(source, R.id.fragment_multi_publication_selection_list_2, "field 'publicationListView2'", RecyclerView.class);
    target.publicationListView3 = Utils.findOptionalViewAsType(source, R.id.fragment_multi_publication_selection_list_3, "field 'publicationListView3'", RecyclerView.class);
    target.publicationsCategoriesViewPager = Utils.findOptionalViewAsType(source, R.id.fragment_publications_categories_viewpager, "field 'publicationsCategoriesViewPager'", ViewPager2.class);
    target.publicationsCategoriesTabLayout = Utils.findOptionalViewAsType(source, R.id.fragment_publications_categories_tablayout, "field 'publicationsCategoriesTabLayout'", TabLayout.class);
    View view;
    // A plain lookup followed by castView lets a missing view give null, in which case no listener
    // is attached.
    view = source.findViewById(R.id.fragment_multi_publication_selection_background);
    target.backgroundImageView = Utils.castView(view, R.id.fragment_multi_publication_selection_background, "field 'backgroundImageView'", BlurredCachedUrlImageView.class);
    if (view != null) {
      backgroundClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.intercept();
        }
      });
    }

    target.backgroundView = Utils.findOptionalViewAsType(source, R.id.publications_list_background, "field 'backgroundView'", LinearLayout.class);
    view = source.findViewById(R.id.fragment_multi_publication_selection_dismiss_button);
    target.dismissButtonTextView = Utils.castView(view, R.id.fragment_multi_publication_selection_dismiss_button, "field 'dismissButtonTextView'", PPButton.class);
    if (view != null) {
      dismissClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.close();
        }
      });
    }

    // A plain View field needs no cast.
    target.titleLineView = source.findViewById(R.id.fragment_multi_publication_selection_title_line);
  }

  @Override
  public void unbind() {
    PublicationSelectionFragment target = this.target;
    // The target is cleared below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicationListView = null;
    target.publicationListView1 = null;
    target.publicationListView2 = null;
    target.publicationListView3 = null;
    target.publicationsCategoriesViewPager = null;
    target.publicationsCategoriesTabLayout = null;
    target.backgroundImageView = null;
    target.backgroundView = null;
    target.dismissButtonTextView = null;
    target.titleLineView = null;

    // Detaching the listener ends the reference it holds to the fragment.
    if (backgroundClickView != null) {
      backgroundClickView.setOnClickListener(null);
      backgroundClickView = null;
    }
    if (dismissClickView != null) {
      dismissClickView.setOnClickListener(null);
      dismissClickView = null;
    }
  }
}
