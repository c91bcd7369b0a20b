/*
 * Abstract holder for a row in an issue list. Its constructor binds the row's views with
 * ButterKnife. The PanelController bindItem stores the row's data, a click interceptor and an
 * action listener, then runs a fixed sequence of bind steps that subclasses fill in. Every view
 * that has a click listener reports to dispatchClick, which first lets the interceptor consume the
 * click and then maps the clicked view to one action-listener callback. Theme-helper registrations
 * are dropped at the start of each bind and again when the holder is recycled. Highlight behaviour
 * depends on what the configurator answers for the holder's viewType.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import app.selection.Selectable;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import panels.sync.PanelController;
import panels.sync.ViewActionListener;
import selection.SelectableIssue;

/**
 * Class responsible for the creation and binding of the views of the collection of issues.
 *
 * @param <DataType> type of the issue data model.
 */
public abstract class SPViewHolder<DataType> extends RecyclerView.ViewHolder
        implements PanelController {

    /**
     * Replaced on every bind, and it may be null. If its onClick returns true, the click goes no
     * further.
     */
    private Selectable clickInterceptor;
    /**
     * Replaced on every bind. When it is null, a click has no effect beyond the interceptor.
     */
    private ViewActionListener actionListener;

    /**
     * preferences is never assigned in the code shown. bindClickListeners reads it when viewType
     * is 3 and pelleVikView exists, so it must be set before that.
     */
    AppConfiguration preferences;

    @Nullable
    @BindView(R.id.issue_list_action_button)
    ProductActionButton productActionButton;

    /**
     * This is not nullable, and bindClickListeners attaches a listener to it without a null check.
     */
    @BindView(R.id.issue_list_element_cover_image)
    CachedApiUrlImageView coverImageView;

    @Nullable
    @BindView(R.id.issue_list_element_price)
    ProductPriceTextView elementPriceTextView;

    @Nullable
    @BindView(R.id.issue_list_element_date)
    PPTextView elementDate;

    @Nullable
    @BindView(R.id.issue_list_element_description)
    PPTextView elementDescriptionTextView;

    @Nullable
    @BindView(R.id.issue_list_element_page_number)
    PPTextView elementPageNumberTextView;

    @Nullable
    @BindView(R.id.issue_list_element_detail_background)
    View elementDetailBackground;

    @Nullable
    @BindView(R.id.issue_list_element_preview)
    IssuePreviewTextView previewButton;

    @Nullable
    @BindView(R.id.issue_list_element_preview_label_button)
    IssuePreviewLabelTextView issuePreviewLabelTextView;

    @Nullable
    @BindView(R.id.issue_list_element_options)
    ImageView optionsButton;

    @Nullable
    @BindView(R.id.issue_list_element_issue_name)
    PPTextView issueNameTextView;

    @Nullable
    @BindView(R.id.issue_list_publication_name)
    PPTextView publicationNameTextView;

    @Nullable
    @BindView(R.id.issue_list_selected_item_highlight)
    View elementSelectedHighlight;

    @Nullable
    @BindView(R.id.issue_list_element_digi_content_button)
    View pelleVikView;

    @Nullable
    @BindView(R.id.issue_list_element_background)
    View elementBackground;

    @Nullable
    @BindView(R.id.issue_list_element_delete_selection)
    View elementDeleteSelectionOverlay;

    @Nullable
    @BindView(R.id.issue_list_element_toc_button)
    View tocButton;

    @Nullable
    @BindView(R.id.preview_icon)
    ImageView issuePreviewIcon;

    @Nullable
    @BindView(R.id.issue_list_element_delete_selection_icon)
    ImageView elementDeleteSelectionOverlayIcon;

    // Type of the list the holder belongs to
    protected int viewType;
    protected Context context;
    /**
     * The payload taken out of the SelectableIssue at each bind. Subclasses cast it to their own
     * model type.
     */
    protected Object data;
    protected final CydenexViewFactory configurator;
    ArchivedIssueLoader listener;
    protected LiveConfigurationListener viewHelper;

    SPViewHolder(LiveConfigurationListener viewHelper, int viewType, View itemView,
                 ArchivedIssueLoader listener, CydenexViewFactory configurator) {
        super(itemView);
        // ButterKnife looks up the binding for the runtime class. A subclass therefore gets its
        // own fields bound as well as these ones.
        ButterKnife.bind(this, itemView);

        this.viewHelper = viewHelper;
        this.listener = listener;
        this.configurator = configurator;
        this.viewType = viewType;

        context = itemView.getContext();
    }

    /**
     * Highlighting lets the configurator decorate the view. Removing the highlight clears its
     * background and drops the theme helper's binder for it, so later theme changes no longer
     * repaint it. Callers must make sure elementSelectedHighlight is non-null.
     */
    private void updateHighlight(boolean isHighlighted) {
        if (isHighlighted) {
            configurator.decorateView(context, elementSelectedHighlight, viewType, viewHelper);
        } else {
            ViewThemeUtils.setBackgroundDrawable(elementSelectedHighlight, null);
            viewHelper.remove(elementSelectedHighlight);
        }
    }

    private void bindClickListeners() {
        // One listener instance serves every view, and dispatchClick tells the views apart by
        // which one it receives.
        View.OnClickListener clickListener = this::dispatchClick;

        itemView.setOnClickListener(clickListener);
        coverImageView.setOnClickListener(clickListener);

        if (elementPriceTextView != null) {
            elementPriceTextView.setOnClickListener(clickListener);
        }

        if (tocButton != null) {
            tocButton.setOnClickListener(clickListener);
        }

        if (pelleVikView != null) {

            // Type 3 hides the digital-content button when no cydenex is present. It is never
            // made visible again here, so a recycled holder keeps it hidden.
            if (viewType == 3 && !preferences.isShowMultimediaContents()) {
                pelleVikView.setVisibility(View.GONE);
            }

            pelleVikView.setOnClickListener(clickListener);
        }

        if (productActionButton != null) {
            productActionButton.setOnClickListener(clickListener);
        }

        if (optionsButton != null) {
            optionsButton.setOnClickListener(clickListener);
        }
    }

    protected void dispatchClick(View view) {
        // An interceptor that returns false lets the click go on to the action listener.
        if (clickInterceptor != null && clickInterceptor.onClick(view)) {
            return;
        }

        if (actionListener != null) {
            // View does not override equals, so these are identity checks, and the first match
            // wins. A click on itemView matches none of them and goes to bindFooter. An optional
            // field that is null never matches.
            if (view.equals(optionsButton)) {
                actionListener.bindHeader(view);
            } else if (view.equals(coverImageView)) {
                actionListener.bindDate(view);
            } else if (view.equals(elementPriceTextView)) {
                actionListener.bindByline(view);
            } else if (view.equals(productActionButton)) {
                actionListener.bindActions(view);
            } else if (view.equals(tocButton)) {
                actionListener.bindTitle(view);
            } else if (view.equals(pelleVikView)) {
                actionListener.bindCover(view);
            } else {
                actionListener.bindFooter(view);
            }
        }
    }

    public CachedApiUrlImageView getCoverView() {
        return coverImageView;
    }

    /**
     * The bind steps that subclasses implement, which bindItem calls in a fixed order.
     */
    protected abstract void bindExtras();

    protected abstract void bindPosition(int position);

    protected abstract void bindPreview();

    protected abstract void bindCover();

    protected abstract void bindPrice();

    protected abstract void bindActions();

    protected abstract void bindPelleVik();

    protected abstract void bindTitles(boolean isIssue);

    protected abstract void bindActivity(FragmentActivity activity);

    protected abstract void bindState();

    protected abstract void bindTocButton();

    /**
     * Nothing happens unless the highlight view exists and the configurator reports isSelected for
     * this viewType. For example, with isSelected false, the row is still decorated when
     * isHighlighted(viewType) is true.
     */
    void refreshHighlight(boolean isSelected) {
        if (elementSelectedHighlight == null || !configurator.isSelected(viewType)) {
            return;
        }

        updateHighlight(isSelected || configurator.isHighlighted(viewType));
    }

    /**
     * Drops the theme-helper binders for seven views. detachViews also drops the ones for the
     * price text and the action button.
     */
    protected void recycleViews() {
        viewHelper.remove(issueNameTextView);
        viewHelper.remove(publicationNameTextView);
        viewHelper.remove(elementDescriptionTextView);

        viewHelper.remove(elementBackground);
        viewHelper.remove(elementDetailBackground);
        viewHelper.remove(elementSelectedHighlight);
        viewHelper.remove(elementDeleteSelectionOverlayIcon);
    }

    protected void bindItem(int position, boolean isSelected, final FragmentActivity activity) {
        // recycleViews first drops the theme helper's binders of the previous bind; bindPosition
        // then lets subclass configurators register the views and prepare the holder before the
        // other steps.
        recycleViews();
        bindPosition(position);
        // Listeners are attached again on every bind, which replaces those from a previous
        // binding. The remaining steps run after bindCover in this order, so any step that reads
        // state set in an earlier one depends on that order.
        bindClickListeners();
        bindCover();
        bindExtras();
        bindState();
        bindTitles(isSelected);
        bindPrice();
        bindActions();
        bindPreview();
        bindActivity(activity);
        bindTocButton();
        bindPelleVik();
    }

    /**
     * Called through onRecycled, so the theme helper stops updating views of a holder that is no
     * longer bound.
     */
    void detachViews() {
        viewHelper.remove(elementPriceTextView);
        viewHelper.remove(issueNameTextView);
        viewHelper.remove(publicationNameTextView);
        viewHelper.remove(elementDescriptionTextView);
        viewHelper.remove(elementBackground);
        viewHelper.remove(elementDetailBackground);
        viewHelper.remove(elementSelectedHighlight);
        viewHelper.remove(elementDeleteSelectionOverlayIcon);
        viewHelper.remove(productActionButton);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // In the base class, selection only toggles the optional overlay. Subclasses add to this.
        if (elementDeleteSelectionOverlay != null) {
            elementDeleteSelectionOverlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // Do nothing
    }

    @Override
    public View getPanelView() {
        return itemView;
    }

    @Override
    public void bindItem(SelectableIssue data, int position, boolean isSelected,
                         Selectable clickInterceptor, ViewActionListener actionListener,
                         FragmentActivity activity) {
        // All three values are replaced at each bind. An interceptor or listener from an earlier
        // row does not carry over if null is passed.
        this.data = data.getData();
        this.clickInterceptor = clickInterceptor;
        this.actionListener = actionListener;

        // Virtual dispatch reaches a subclass override of the three-argument bindItem first. The
        // archived holder uses this to load its issue before this sequence runs.
        bindItem(position, isSelected, activity);
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {
        // For pinned view types, highlight requests are ignored completely.
        if (configurator.isPinned(viewType)) {
            return;
        }

        if (elementSelectedHighlight != null) {
            updateHighlight(isHighlighted);
        }
    }

    public void onRecycled() {
        // Only theme-helper registrations are released here. The stored data and listeners stay
        // until the next bind.
        detachViews();
    }

    public View getElementBackground() {
        return elementBackground;
    }

    public ImageView getElementDeleteSelectionOverlayIcon() {
        return elementDeleteSelectionOverlayIcon;
    }

    public PPTextView getElementDescriptionTextView() {
        return elementDescriptionTextView;
    }

    public View getElementDetailBackground() {
        return elementDetailBackground;
    }

    public PPTextView getElementPageNumberTextView() {
        return elementPageNumberTextView;
    }

    public ProductPriceTextView getElementPriceTextView() {
        return elementPriceTextView;
    }

    public PPTextView getIssueNameTextView() {
        return issueNameTextView;
    }

    public IssuePreviewTextView getPreviewButton() {
        return previewButton;
    }

    public ProductActionButton getProductActionButton() {
        return productActionButton;
    }

    public PPTextView getPublicationNameTextView() {
        return publicationNameTextView;
    }

    public View getTocButton() {
        return tocButton;
    }

    /** The secondary (date) line under the titles; optional in the layouts. */
    public PPTextView getSecondaryTextView() {
        return elementDate;
    }
}
