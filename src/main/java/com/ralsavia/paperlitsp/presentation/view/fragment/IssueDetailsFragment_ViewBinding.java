/*
 * Connects IssueDetailsFragment's view fields to the views in an inflated layout and wires their
 * clicks, then undoes both in unbind. Lookups use findViewById, so a view missing from the
 * template's layout leaves its field null and gets no listener. Taps on the cover, action and
 * price buttons all run startIssueButtonAction; the contents and multimedia buttons run their own
 * handlers. Each clickable view is kept in a field so unbind can detach its listener.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class IssueDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private IssueDetailsFragment target;

  /**
   * Kept only when found, so unbind detaches listeners just from views that got one.
   */
  private View coverImage;

  private View actionButton;

  private View priceButton;

  private View tocButton;

  private View pelleVikButton;

  @UiThread
  public IssueDetailsFragment_ViewBinding(final IssueDetailsFragment target, View source) {
    this.target = target;

    View view;
    // A missing cover view leaves coverImageView null, and no listener is set.
    view = source.findViewById(R.id.fragment_issue_details_cover_image);
    target.coverImageView = Utils.castView(view, R.id.fragment_issue_details_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    if (view != null) {
      coverImage = view;
      // The debouncing listener lets a quick double tap trigger only one action.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.startIssueButtonAction();
        }
      });
    }
    target.issueDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    view = source.findViewById(R.id.fragment_issue_details_issue_action_button);
    target.actionButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_action_button, "field 'actionButtonView'", PPButton.class);
    if (view != null) {
      actionButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.startIssueButtonAction();
        }
      });
    }
    view = source.findViewById(R.id.fragment_issue_details_issue_price_button);
    target.actionPriceButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_price_button, "field 'actionPriceButtonView'", ProductPriceTextView.class);
    if (view != null) {
      priceButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.startIssueButtonAction();
        }
      });
    }
    target.issuePriceView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_price, "field 'issuePriceView'", ProductPriceTextView.class);
    target.previewButtonView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_preview_button, "field 'previewButtonView'", IssuePreviewTextView.class);
    view = source.findViewById(R.id.fragment_issue_details_issue_toc_button);
    // Stored as a plain View, so no cast or type check is needed.
    target.tocButtonView = view;
    if (view != null) {
      tocButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.openTableOfContents();
        }
      });
    }
    view = source.findViewById(R.id.fragment_issue_details_issue_digi_content_button);
    target.pelleVikView = view;
    if (view != null) {
      pelleVikButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.openPelleVik();
        }
      });
    }
    // Bound without a click handler; it is only shown or hidden by the fragment.
    target.detailsView = source.findViewById(R.id.details_view);
  }

  @Override
  public void unbind() {
    IssueDetailsFragment target = this.target;
    // A second unbind throws rather than silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field goes back to null so the fragment holds no views after its view is
    // destroyed.
    target.coverImageView = null;
    target.issueDescriptionTextView = null;
    target.issueNameTextView = null;
    target.publicationNameTextView = null;
    target.actionButtonView = null;
    target.actionPriceButtonView = null;
    target.issuePriceView = null;
    target.previewButtonView = null;
    target.tocButtonView = null;
    target.pelleVikView = null;
    target.detailsView = null;

    // Listeners are removed so the detached views no longer reach the fragment through their click
    // handlers.
    if (coverImage != null) {
      coverImage.setOnClickListener(null);
      coverImage = null;
    }
    if (actionButton != null) {
      actionButton.setOnClickListener(null);
      actionButton = null;
    }
    if (priceButton != null) {
      priceButton.setOnClickListener(null);
      priceButton = null;
    }
    if (tocButton != null) {
      tocButton.setOnClickListener(null);
      tocButton = null;
    }
    if (pelleVikButton != null) {
      pelleVikButton.setOnClickListener(null);
      pelleVikButton = null;
    }
  }
}
