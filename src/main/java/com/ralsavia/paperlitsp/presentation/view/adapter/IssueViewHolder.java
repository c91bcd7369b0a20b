/*
 * Binds one IssueModel row. Each overridden bind hook fills a single optional view and skips it
 * when the inflated layout lacks that view. Most choices come from configurator keyed by viewType,
 * so one holder class serves several layouts. Row state comes from the issue's download state and
 * its featured and read-only flags. The price label is driven asynchronously through
 * IssuePriceCallback, which hides or reveals it as the price view reports back.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ViewThemeUtils;

import category.CategoryAdapter;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.cydenex.template.CydenexViewFactory;
import app.telemetry.StringUtils;
import app.home2.NavigationHub;
import app.home2.UiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Holder for issue rows. The bound data must be an IssueModel. configuration is set by injection in
 * the constructor, and bindActivity dereferences it.
 */
public class IssueViewHolder extends SPViewHolder {

    /**
     * Package-visible so IssueHolderInjector can set it. It is read only in bindActivity, which
     * needs it whenever a preview button or preview label exists.
     */
    AppConfiguration configuration;

    CategoryAdapter categoryAdapter;

    IssueViewHolder(LiveConfigurationListener containerKey,
                    final int globalMode,
                    View rootView,
                    CydenexViewFactory reader) {
        super(containerKey, globalMode, rootView, null, reader);
        NavigationHub.routeIssueViewHolder(this);
    }

    /**
     * Returns the model's issue name; bindTitles uses it as the second title.
     */
    private String getPublicationName() {
        return ((IssueModel) data).getIssueName();
    }

    /**
     * True only for a featured issue whose download state is not downloadable. It drives both the
     * preview icon and the cover overlay.
     */
    private boolean isPreviewVisible() {
        return !((IssueModel) data).getDownloadState().isDownloadable() &&
                ((IssueModel) data).isFeatured();
    }

    @Override
    protected void bindPosition(int position) {
        // Position-dependent styling is left to the configurator for this viewType.
        configurator.bindSection(viewType, context, viewHelper, this, position);
    }

    @Override
    protected void bindExtras() {
        if (issuePreviewIcon != null) {
            int visible = isPreviewVisible() ? View.VISIBLE : View.GONE;
            issuePreviewIcon.setVisibility(visible);
        }
    }

    @Override
    protected void bindPreview() {
        if (productActionButton != null) {
            productActionButton.setTextLabel(
                    ((IssueModel)data).getDownloadState());
        }
    }

    @Override
    protected void bindCover() {
        if (coverImageView != null) {
            // Covers are gray-scaled unless the issue is read-only.
            boolean isGrayScaled = !((IssueModel) data).isReadOnly();

            coverImageView.setGrayScale(isGrayScaled);

            int alphaOverlay = 0;

            // The background is reset before the new cover is loaded.
            ViewThemeUtils.setBackgroundDrawable(coverImageView, null);

            if (isPreviewVisible()) {
                // Featured, not-downloadable issues get an overlay value of 63 instead of 0.
                alphaOverlay = 63;
            }
            coverImageView.setImageUriWithOpacity(((IssueModel) data).getCoverUri(), alphaOverlay);
        }
    }

    @Override
    protected void bindPrice() {
    }

    @Override
    protected void bindActions() {
        // Shows the publication name, and collapses the view with GONE when the name is null or
        // empty so it takes no space.
        if (elementDescriptionTextView != null) {
            if (!StringUtils.isNullOrEmpty(
                    ((IssueModel) data).getPublicationName())) {
                elementDescriptionTextView.setVisibility(View.VISIBLE);
                elementDescriptionTextView.setText(
                        ((IssueModel) data).getPublicationName());
            } else {
                elementDescriptionTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindPelleVik() {
        if (pelleVikView == null) {
            return;
        }
        // Visibility is only ever set to VISIBLE here; any other state comes from the layout or an
        // earlier bind.
        if (configurator.isAnimated(viewType)) {
            pelleVikView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindTitles(boolean isGridMode) {
        // title1 comes from getPublicationUrl, and title2 is the issue name.
        String title1 = ((IssueModel) data).getPublicationUrl();
        String title2 = getPublicationName();

        // With both text views present, the titles go to separate views. In grid mode the second
        // is set only when the configurator allows it; otherwise that view keeps whatever text it
        // had.
        if (this.issueNameTextView != null
                && this.publicationNameTextView != null) {
            this.issueNameTextView.setText(title1);
            if (!isGridMode || configurator.showsPublicationNameInGrid(viewType)) {
                this.publicationNameTextView.setText(title2);
            }
        } else {
            // With a single text view, both parts are merged into one string: the name on a new
            // line, or else a published date, never both.
            if (configurator.appendsPublicationNameToTitle(viewType)) {
                title1 = title1 + "\n" + title2;
            } else if (configurator.appendsPublishedDateToTitle(viewType)) {
                // Formats as two-digit day, full month name and four-digit year in UTC, with month
                // names in the device's default locale.
                DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                title1 = title1 + " - " + dateFormat.format(
                        ((IssueModel) data).getPublishedDate());
            }
            // The merged title goes to the issue name view if present, else to the publication
            // name view; with neither, nothing is shown.
            if (this.issueNameTextView != null) {
                this.issueNameTextView.setText(title1);
            } else if (this.publicationNameTextView != null) {
                this.publicationNameTextView.setText(title1);
            }
        }
    }

    @Override
    protected void bindActivity(FragmentActivity activity) {
        if (previewButton != null) {
            this.previewButton.setActivity(activity);

            // The preview button is kept only when previews are enabled in configuration and the
            // issue is featured; otherwise it is set to GONE.
            boolean isCydenex = configuration.isIssuePreviewEnabled();
            boolean showPreview = isCydenex && ((IssueModel) data).isFeatured();

            if (showPreview) {
                previewButton.setIssue((IssueModel) data);
            } else {
                previewButton.setVisibility(View.GONE);
            }
        }

        if (issuePreviewLabelTextView != null) {
            this.issuePreviewLabelTextView.setActivity(activity);

            // The same rule applies to the preview label, read again from configuration.
            boolean isCydenex = configuration.isIssuePreviewEnabled();
            boolean showPreview = isCydenex && ((IssueModel) data).isFeatured();

            if (showPreview) {
                issuePreviewLabelTextView.setIssue((IssueModel) data);
            } else {
                issuePreviewLabelTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindState() {
        if (elementPriceTextView != null) {
            // The configurator's id for this viewType is passed as the askForPrice argument. The
            // callback reacts to the price state the view reports.
            int askForPrice = configurator.getItemId(viewType);
            IssuePriceCallback callback = new IssuePriceCallback();

            elementPriceTextView.bindIssueWithLabel((IssueModel) data, callback, askForPrice);
        }
    }

    @Override
    protected void bindTocButton() {
        if (tocButton == null) {
            return;
        }
        // Shown only for issues that have a gallery URL.
        if (((IssueModel) data).hasGalleryUrl()) {
            tocButton.setVisibility(View.VISIBLE);
        } else {
            tocButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to price states reported by elementPriceTextView. Downloadable, consumable, archived
     * and SSO-login states clear the label, a loaded price reveals it, and errors or for-sale
     * leave it unchanged.
     */
    private class IssuePriceCallback implements ProductPriceListener {

        @Override
        public void onDownloadable(ProductPriceTextView view) {
            clearPrice();
        }

        @Override
        public void onArchived(ProductPriceTextView view) {
            clearPrice();
            // An archived issue also loses its preview button.
            UiHelper.setViewVisibility(IssueViewHolder.this.previewButton, View.GONE);
        }

        @Override
        public void onPriceError() {
        }

        @Override
        public void onPriceLoaded() {
            revealPrice();
        }

        @Override
        public void onConsumable(ProductPriceTextView view) {
            clearPrice();
        }

        @Override
        public void onSsoLoginRequired(ProductPriceTextView view) {
            clearPrice();
        }

        private void revealPrice() {
            UiHelper.setViewVisibility(IssueViewHolder.this.elementPriceTextView, View.VISIBLE);
        }


        /**
         * Acts only when this viewType's configuration hides price labels: the text is emptied and
         * the view made INVISIBLE, so it keeps its layout space.
         */
        private void clearPrice() {
            if (elementPriceTextView != null
                    && configurator.hidesPriceLabel(viewType)) {
                IssueViewHolder.this.elementPriceTextView.setText("");
                IssueViewHolder.this.elementPriceTextView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onForSale(ProductPriceTextView view) {
        }
    }
}
