/*
 * Fills the view fields of an SPViewHolder from an issue row layout when constructed, and nulls
 * them again in unbind. Only the cover image must exist. Every other field is filled by an
 * optional or plain lookup and stays null when the layout lacks that view, so holder code has to
 * check those fields before use. Each binding can be unbound once.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class SPViewHolder_ViewBinding implements Unbinder {
  private SPViewHolder target;

  @UiThread
  public SPViewHolder_ViewBinding(SPViewHolder target, View source) {
    this.target = target;

    // A required lookup: ButterKnife throws IllegalStateException, naming the quoted field, if the
    // layout has no such id or the view is not a CachedApiUrlImageView.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    // Optional lookups leave the field null when the id is absent, but they still throw
    // IllegalStateException if the view has the wrong type.
    target.productActionButton = Utils.findOptionalViewAsType(source, R.id.issue_list_action_button, "field 'productActionButton'", ProductActionButton.class);
    // Plain findViewById lookups do no type check and leave the field null when the id is missing.
    target.elementDeleteSelectionOverlay = source.findViewById(R.id.issue_list_element_delete_selection);
    target.elementDeleteSelectionOverlayIcon = Utils.findOptionalViewAsType(source, R.id.issue_list_element_delete_selection_icon, "field 'elementDeleteSelectionOverlayIcon'", ImageView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    target.elementDate = Utils.findOptionalViewAsType(source, R.id.issue_list_element_date, "field 'elementDate'", PPTextView.class);
    target.elementBackground = source.findViewById(R.id.issue_list_element_background);
    target.elementDetailBackground = source.findViewById(R.id.issue_list_element_detail_background);
    target.elementSelectedHighlight = source.findViewById(R.id.issue_list_selected_item_highlight);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    target.elementPriceTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_price, "field 'elementPriceTextView'", ProductPriceTextView.class);
    target.previewButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview, "field 'previewButton'", IssuePreviewTextView.class);
    target.issuePreviewLabelTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview_label_button, "field 'issuePreviewLabelTextView'", IssuePreviewLabelTextView.class);
    target.tocButton = source.findViewById(R.id.issue_list_element_toc_button);
    target.pelleVikView = source.findViewById(R.id.issue_list_element_digi_content_button);
    target.optionsButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_options, "field 'optionsButton'", ImageView.class);
    target.elementPageNumberTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_page_number, "field 'elementPageNumberTextView'", PPTextView.class);
    target.issuePreviewIcon = Utils.findOptionalViewAsType(source, R.id.preview_icon, "field 'issuePreviewIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SPViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above and
    // throws.
    this.target = null;

    // Nulling every field drops the holder's references to the bound views.
    target.coverImageView = null;
    target.productActionButton = null;
    target.elementDeleteSelectionOverlay = null;
    target.elementDeleteSelectionOverlayIcon = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.elementDate = null;
    target.elementBackground = null;
    target.elementDetailBackground = null;
    target.elementSelectedHighlight = null;
    target.publicationNameTextView = null;
    target.elementPriceTextView = null;
    target.previewButton = null;
    target.issuePreviewLabelTextView = null;
    target.tocButton = null;
    target.pelleVikView = null;
    target.optionsButton = null;
    target.elementPageNumberTextView = null;
    target.issuePreviewIcon = null;
  }
}
