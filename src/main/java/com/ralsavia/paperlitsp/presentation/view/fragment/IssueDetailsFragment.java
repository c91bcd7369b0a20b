/*
 * Shows one issue's details (cover, titles, description, price and action buttons) in a fragment
 * whose layout, colors and optional features are chosen by the template number given to
 * newInstance. The issue enters only through restoreIssue, which onActivityCreated calls with the
 * kept or system-saved bundle and which then fills every bound view in a fixed order. Local
 * broadcasts registered in onCreateView and onResume feed changes back in: the sync receiver
 * reaches updateIssueState through syncSource, and refreshIssueState relabels the buttons from the
 * issue's download state. The price views report the product state through priceStateListener. A
 * tap on the cover, action or price button runs performIssueAction, which reads, restores or
 * starts a download depending on that state.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import category.CategoryAdapter;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.feed.ArchivedDeletedIssueState;
import app.feed.ArchivedIssueState;
import app.feed.IssueDetailsExtrasReceiver;
import app.feed.PurchaseResultReceiver;
import app.feed.TemplatedFragment;
import app.home2.BillingRestoreHandler;
import app.home2.NavigationHub;
import app.home2.UiHelper;
import app.cydenex.template.CydenexViewFactory;
import app.issue.PurchaseType;
import app.archive2.IssueStatusManager;
import app.archive2.SyncReceiver;
import app.archive2.SyncSource;
import app.telemetry.StringUtils;
import app.contents.TocHost;
import app.transactions.TransactionStore;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class IssueDetailsFragment extends TemplatedFragment {

    /* 
       Injections  
    */
    
    @Inject
    LocalBroadcastManager broadcastManager;

    /**
     * Per-template lookups: which layout to inflate, which color resources the buttons take, and
     * whether the table of contents, the detail-update broadcasts and the multimedia button apply.
     */
    @Inject
    CydenexViewFactory displaySettings;

    /**
     * Read for the preview and multimedia switches, and handed to PurchaseResultReceiver.
     */
    @Inject
    AppConfiguration billingSettings;

    @Inject
    IssueStatusManager archiveManager;

    @Inject
    CategoryAdapter accessPolicy;

    /**
     * isPurchaseEnabled is asked separately in onCreate, onCreateView and onDestroyView to create,
     * register and unregister one of two receiver sets, so it must give the same answer for the
     * fragment's whole life.
     */
    @Inject
    AppConfiguration featureFlags;

    @Inject
    TransactionStore configStore;

    /**
     * Binds colors by key to views; every bound view is removed from it again in onDestroyView.
     */
    @Inject
    LiveConfigurationListener viewStyler;

    @Inject
    TocHost tableOfContentsNavigator;

    /* 
        Views
    */

    @Nullable @BindView(R.id.fragment_issue_details_cover_image) CachedApiUrlImageView coverImageView;
    /**
     * Every bound view is optional because a template's layout may lack it, so each use checks for
     * null; unbind sets them all back to null in onDestroyView.
     */
    @Nullable @BindView(R.id.fragment_issue_details_issue_description) PPTextView issueDescriptionTextView;
    @Nullable @BindView(R.id.fragment_issue_details_issue_name) PPTextView issueNameTextView;
    @Nullable @BindView(R.id.fragment_issue_details_publication_name) PPTextView publicationNameTextView;
    @Nullable @BindView(R.id.fragment_issue_details_issue_action_button) PPButton actionButtonView;
    @Nullable @BindView(R.id.fragment_issue_details_issue_price_button) ProductPriceTextView actionPriceButtonView;
    @Nullable @BindView(R.id.fragment_issue_details_issue_price) ProductPriceTextView issuePriceView;
    @Nullable @BindView(R.id.fragment_issue_details_issue_preview_button) IssuePreviewTextView previewButtonView;
    /**
     * Shown only when the issue has a gallery URL, the same condition openTableOfContents checks.
     */
    @Nullable @BindView(R.id.fragment_issue_details_issue_toc_button) View tocButtonView;
    @Nullable @BindView(R.id.fragment_issue_details_issue_digi_content_button) View pelleVikView;
    @Nullable @BindView(R.id.details_view) View detailsView;

    /* 
        Fields
    */

    private Uri coverUri;
    /**
     * The bundle last handed to restoreIssue; onActivityCreated prefers it over the system bundle,
     * so a recreated view gets the same issue again.
     */
    private Bundle savedState;
    private Unbinder viewUnbinder;
    private IssueModel issue;
    /**
     * Carried through the saved-state bundle under its own key and restored together with the
     * issue.
     */
    private boolean previewAvailable;

    /* 
        Receivers
    */

    private BroadcastReceiver detailUpdateReceiver   = new IssueDetailsExtrasReceiver(this);
    /**
     * Null until onResume builds it. archivedReceiver and newIssueReceiver are built in onCreate,
     * together with exactly one of billingReceiver and transactionReceiver, chosen by
     * featureFlags.
     */
    private BroadcastReceiver hideDetailReceiver     = null;
    private BroadcastReceiver archivedReceiver       = null;
    private BroadcastReceiver newIssueReceiver       = null;
    private BroadcastReceiver transactionReceiver    = null;
    private BroadcastReceiver billingReceiver        = null;

    /**
     * Only templates for which isOpen holds react; openTableOfContents further needs an issue with
     * a gallery URL and a live activity.
     */
    private BroadcastReceiver openTocReceiver        = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (displaySettings.isOpen(getSelectedTemplate()))
                openTableOfContents();
        }
    };
    /**
     * Renames the shown issue when a broadcast list of publications contains the issue's
     * publication id.
     */
    private BroadcastReceiver publicationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || issue == null)
                return;

            // The list key is separate from the action string the receiver is registered for in
            // onCreateView.
            ArrayList<Publication> publications = intent.getParcelableArrayListExtra(
                    "PublicationSelectionFragment.publicationUpdated.list");
            String currentId = issue.getPublicationId();

            if (publications == null)
                return;

            for (Publication p : publications) {
                // Compares the publication id with the issue's publication id, and only the first match renames
                // the issue. The null check skips empty list slots.
                if (p != null && p.getPublicationId().equals(currentId)) {
                    issue.setIssueName(p.getPublicationName());
                    // Redraws at once; updateTitles writes the new name only when several issues
                    // exist, otherwise that title view stays hidden.
                    updateTitles();
                    break;
                }
            }
        }
    };

    /* 
        Listeners
    */

    private ProductPriceListener priceStateListener = new ProductPriceListener() {
        // Each callback comes from ProductPriceTextView.bindIssue and relabels the action button,
        // and where present the price button, to match the product state of the issue.
        @Override
        public void onDownloadable(ProductPriceTextView view) {
            UiHelper.setTextResource(actionButtonView, R.string.sp_download);
            UiHelper.setTextResource(actionPriceButtonView, R.string.sp_download);
        }

        @Override
        public void onArchived(ProductPriceTextView view) {
            // An archived issue is already held, so its price is removed and the preview button
            // hidden; only reading is offered.
            clearIssuePrice();
            UiHelper.setTextResource(actionButtonView, R.string.sp_read);
            UiHelper.setTextResource(actionPriceButtonView, R.string.sp_read);
            UiHelper.setViewVisibility(previewButtonView, View.GONE);
        }

        @Override
        public void onPriceLoaded() {
            // Only the action button gets the buy label here, because the loaded price is shown in
            // issuePriceView.
            UiHelper.setTextResource(actionButtonView, R.string.sp_buy);
            showIssuePrice();
        }

        @Override
        public void onSsoLoginRequired(ProductPriceTextView view) {
            UiHelper.setTextResource(actionButtonView, R.string.sp_login_button);
        }

        @Override
        public void onForSale(ProductPriceTextView view) {
            UiHelper.setTextResource(actionButtonView, R.string.sp_buy);
        }

        @Override
        public void onPriceError() {
            UiHelper.setTextResource(actionButtonView, R.string.sp_buy);
            // Without an action button, the price button itself says buy; otherwise the action
            // button already says buy and the failed price text is cleared.
            if (actionButtonView == null) {
                UiHelper.setTextResource(actionPriceButtonView, R.string.sp_buy);
            } else {
                clearIssuePrice();
            }
        }

        @Override
        public void onConsumable(ProductPriceTextView view) {
            UiHelper.setTextResource(actionButtonView, R.string.sp_download);
            UiHelper.setTextResource(actionPriceButtonView, R.string.sp_download);
        }

        private void clearIssuePrice() {
            if (issuePriceView != null) {
                issuePriceView.setText("");
                // INVISIBLE rather than GONE keeps the price's space, so the layout does not
                // shift.
                issuePriceView.setVisibility(View.INVISIBLE);
            }
        }

        private void showIssuePrice() {
            UiHelper.setViewVisibility(issuePriceView, View.VISIBLE);
        }
    };

    /**
     * Handed to SyncReceiver. triggerSync re-applies the issue's current download state, which
     * reruns refreshIssueState and relabels the buttons.
     */
    private SyncSource syncSource = new SyncSource() {
        @Override
        public void triggerSync() {
            if (issue != null)
                updateIssueState(issue.getDownloadState());
        }

        @Override
        public List getPendingIssues() {
            List issues = new ArrayList();
            // Yields a one-item list while the issue is not archived and an empty list otherwise,
            // including when no issue is set.
            if (isIssueNotArchived())
                issues.add(issue);
            return issues;
        }
    };

    /* 
        Workflow
    */

    private boolean canShowPreview() {
        // Both the cydenex setting and the featured flag must hold. Callers must have an issue
        // set.
        return billingSettings.isIssuePreviewEnabled() && issue.isFeatured();
    }

    private boolean isPurchased() {
        // The host must be PPNativeHomeActivity; with no activity or no billing service the issue
        // counts as not purchased. Requires a non-null issue.
        PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
        if (activity != null) {
            BillingSPService billingService = activity.getBillingService();
            if (billingService != null)
                return billingService.hasTransactionOfType(issue.getIssueNumber());
        }
        return false;
    }

    private boolean isIssueNotArchived() {
        // A missing issue gives false, as does an archived one.
        return issue != null && !issue.getDownloadState().equals(PurchaseType.ARCHIVED);
    }

    public static IssueDetailsFragment newInstance(int displayTemplate) {

        IssueDetailsFragment fragment = new IssueDetailsFragment();

        Bundle args = new Bundle();
        // Kept in the fragment arguments, so the template survives when the system recreates the
        // fragment.
        args.putInt("TemplatedFragment.selectedTemplate", displayTemplate);

        fragment.setArguments(args);
        return fragment;
    }

    private boolean startDradaVo() {
        // Starts a download only when the state is neither downloadable nor CONSUMABLE, and
        // returns whether it did; requires a non-null issue, which performIssueAction ensures.
        if (!issue.getDownloadState().isDownloadable() && !issue.getDownloadState().equals(PurchaseType.CONSUMABLE)) {
            String name = issue.getPublicationName();
            int    code = issue.getIssueNumber();
            String url  = issue.getIssueUrl();
            String toc  = issue.getTableOfContentsUrl();
            String date = PPUtilities.formatDateTime(issue.getPublishedDate());
            String uuid = issue.getIssueId();
            String pid  = issue.getPublicationId();
            String iid  = issue.getIssueName();
            String cid  = issue.getPublicationUrl();
            String img  = issue.getCoverUri().toString();
            String sku  = issue.getProductId();

            // Keep the positions as they are: iid holds the issue name, cid the publication URL
            // and name the publication name, in the order startDownload receives them.
            IssueActions.startDownload(getActivity(), img, pid, cid, uuid, iid, name, code, url, toc, date, sku);
            return true;
        }
        return false;
    }

    /*
        Views
    */

    private void showActionButton() {
        // Styled each time it is shown, so the template's text color and background are applied
        // after the view becomes visible.
        if (actionButtonView != null) {
            actionButtonView.setVisibility(View.VISIBLE);
            applyButtonStyle(actionButtonView);
        }
    }

    private void loadCoverImage() {
        if (coverImageView != null) {
            // Kept so onResume can tell whether the issue's cover has changed since the last load.
            coverUri = issue.getCoverUri();
            coverImageView.setImageURI(coverUri);
        }
    }

    private void showDescription() {
        if (issueDescriptionTextView != null) {
            String sp = issue.getPublicationName();
            issueDescriptionTextView.setText(sp);
            // The description shows the publication name and is removed from the layout when that
            // name is empty.
            issueDescriptionTextView.setVisibility(StringUtils.isEmpty(sp) ? View.GONE : View.VISIBLE);
        }
    }

    private void applyAccentColors() {
        // Accent background and tint colors are bound only for swipeable templates; other
        // templates keep their layout colors.
        if (displaySettings.isSwipeable(getSelectedTemplate())) {    
            viewStyler.bindBackgroundColor(R.string.key_accent_background_color_1, actionButtonView);
            viewStyler.bindBackgroundColor(R.string.key_accent_background_color_1, previewButtonView);
            viewStyler.bindBackgroundColor(R.string.key_accent_background_color_1, actionPriceButtonView);
            viewStyler.bindTextColor(R.string.key_secondary_tint_color_1, issuePriceView);
        }

        if (publicationNameTextView != null)
            publicationNameTextView.setVisibility(View.VISIBLE);
    }

    private void applyButtonStyle(TextView targetView) {

        // The text color resource comes from the template and is converted to a color with the
        // current context.
        int textColorLabel = displaySettings.getMarginTop(getSelectedTemplate());
        targetView.setTextColor(ViewThemeUtils.getResourceColor(getContext(), textColorLabel));

        viewStyler.bindTextColor(R.string.key_accent_tint_color_1, targetView);

        // Only a background of exactly GradientDrawable is recolored with the template's item
        // background; other drawables, subclasses included, keep their own color.
        if (targetView.getBackground().getClass() == GradientDrawable.class) {
            GradientDrawable targetBackground = (GradientDrawable) targetView.getBackground();
            if (targetBackground != null) {
                int colorResource = displaySettings.getItemBackground(getSelectedTemplate());
                targetBackground.setColor(ViewThemeUtils.getResourceColor(getContext(), colorResource));
            }
        }
    }   

    private void showPelleVikButton() {
        // All three must hold: the view exists, the template is animated and multimedia contents
        // are enabled. The button is never hidden here.
        if (pelleVikView != null && displaySettings.isAnimated(getSelectedTemplate()) && billingSettings.isShowMultimediaContents()) {
            pelleVikView.setVisibility(View.VISIBLE);
        }
    }

    private void markDownloadable() {
        // A purchased issue that is not archived becomes DOWNLOADABLE before the buttons are
        // drawn; an archived issue stays archived, and an unpurchased one keeps its state.
        if (issue.getDownloadState() != PurchaseType.ARCHIVED && isPurchased()) {
            issue.setDownloadState(PurchaseType.DOWNLOADABLE);
        } 
    }

    private void updatePriceView() {
        // The state supplies its own label resource, so the action button text follows the
        // download state; the price button is then rebound and may relabel itself through
        // priceStateListener.
        int priceLabel = issue.getDownloadState().getLabelResId();
        UiHelper.setTextResource(getActionButtonView(), priceLabel);

        ProductPriceTextView pricedButton = getActionPriceButtonView();
        if (pricedButton != null) {
            pricedButton.bindIssue(issue, priceStateListener);
        }
    }

    private void updateTitles() {
        if (publicationNameTextView != null) {
            // The publication-name view shows the issue name when several issues exist and is
            // removed otherwise; the issue-name view shows the publication URL.
            if (UiHelper.hasMultipleIssues(accessPolicy)) {
                publicationNameTextView.setText(issue.getIssueName());
            } else {
                publicationNameTextView.setVisibility(View.GONE);
            }
        }
        if (issueNameTextView != null) {
            issueNameTextView.setText(issue.getPublicationUrl());
        }
    }

    private void updatePreviewButton() {
        if (previewButtonView != null) {
            // The activity is set before configurePreview, which hands the issue to the preview
            // button.
            previewButtonView.setActivity(getActivity());
            configurePreview();
        }
    }

    private void updatePriceViews() {
        if (issuePriceView != null) {
            // The download state goes into the tag before binding, so the price view carries the
            // state it was bound with.
            issuePriceView.setTag(issue.getDownloadState());
            issuePriceView.bindIssue(issue, priceStateListener);
        }
        if (actionPriceButtonView != null) {
            // Shown and styled before binding, so listener callbacks relabel a visible, styled
            // button.
            actionPriceButtonView.setVisibility(View.VISIBLE);
            applyButtonStyle(actionPriceButtonView);
            actionPriceButtonView.bindIssue(issue, priceStateListener);
        }
    }

    private void updateTocButton() {
        if (tocButtonView != null) {
            tocButtonView.setVisibility(issue.hasGalleryUrl() ? View.VISIBLE : View.GONE);
        }
    }

    /* 
        Methods
    */

    public PPButton getActionButtonView() {
        return actionButtonView;
    }

    public ProductPriceTextView getActionPriceButtonView() {
        return actionPriceButtonView;
    }

    public IssueModel getIssue() {
        return issue;
    }

    public ProductPriceTextView getIssuePriceView() {
        return issuePriceView;
    }

    /**
     * Requires a non-null issue; stores the state, then refreshes the price and preview views from
     * it.
     */
    public void updateIssueState(PurchaseType state) {
        issue.setDownloadState(state);
        refreshIssueState();
    }

    /**
     * code is passed through to readIssue only; button taps pass -1. Nothing happens without an
     * issue or a host activity.
     */
    public void performIssueAction(int code) {

        if (issue == null)
            return;

        FragmentActivity activity = getActivity();

        if (activity == null)
            return;

        // Downloadable issues open, CONSUMABLE issues start a billing restore, and any other state
        // goes to startDradaVo.
        if (issue.getDownloadState().isDownloadable()) {
            IssueActions.readIssue(activity, issue, code);
        } else if (issue.getDownloadState().equals(PurchaseType.CONSUMABLE)) {
            new BillingRestoreHandler(getActivity(), issue).startRestore();
        } else {
            startDradaVo();
        }
    }

    public void restoreIssue(Bundle savedInstanceState) {

        // Requires a created view, since getView() is used without a null check.
        if (savedInstanceState == null) return;

        IssueModel savedIssue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
        if (savedIssue != null) {
           
            getView().setVisibility(View.VISIBLE);

            if (detailsView != null)
                detailsView.setVisibility(View.VISIBLE);

            // The saved issue replaces any current one before the views are filled.
            issue = savedIssue;
            previewAvailable = savedInstanceState.getBoolean("IssueDetailsFragment.issuePreviewAvailable", false);

            // Runs first so the purchased check sets the download state that the later steps label
            // from.
            markDownloadable();
            updateTitles();
            loadCoverImage();
            showActionButton();
            updateTocButton();
            showPelleVikButton();
            showDescription();
            updatePreviewButton();
            updatePriceViews();
            // Runs after the buttons are styled, so the accent colors override the template colors
            // for swipeable templates.
            applyAccentColors();

            // Kept so the next onActivityCreated restores from this bundle even when the system
            // passes none.
            savedState = savedInstanceState;

        } else {
            getView().setVisibility(View.GONE);
        }
    }

    /* 
        Lifecycle
    */

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The kept bundle wins over the system bundle; with neither, the view keeps its layout
        // state and no issue is set.
        if (savedState != null) {
            restoreIssue(savedState);
        } else if (savedInstanceState != null) {
            restoreIssue(savedInstanceState);
        }

        showInHomeActivity(getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routeIssueDetails(this);
        // Both archive receivers get this fragment and are created even when purchases are
        // enabled, though they are registered only when purchases are disabled.
        archivedReceiver  = new ArchivedDeletedIssueState(this, featureFlags, configStore);
        newIssueReceiver  = new ArchivedIssueState(this, featureFlags, configStore);

        // Exactly one of billingReceiver and transactionReceiver is created, matching what
        // onCreateView registers.
        if (featureFlags.isPurchaseEnabled()) {
            billingReceiver  = new SyncReceiver(syncSource, archiveManager);
        } else {
            transactionReceiver = new PurchaseResultReceiver(this, billingSettings, configStore);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(displaySettings.getSpanSize2(getSelectedTemplate()), container, false);
        viewUnbinder = ButterKnife.bind(this, root);

        if (featureFlags.isPurchaseEnabled()) {
            // The same billingReceiver is registered for two actions; one unregisterReceiver call
            // in onDestroyView removes it from both filters.
            broadcastManager.registerReceiver(billingReceiver,
                new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            broadcastManager.registerReceiver(billingReceiver,
                new IntentFilter("SPArchiveRequestReceiver.updateIntent"));
        } else {
            broadcastManager.registerReceiver(archivedReceiver,
                new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
            broadcastManager.registerReceiver(newIssueReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
            broadcastManager.registerReceiver(transactionReceiver,
                new IntentFilter("BillingService.transactionsUpdated"));
        }
        broadcastManager.registerReceiver(openTocReceiver,
            new IntentFilter("IssueDetailFragment.openTableOfContents"));
        broadcastManager.registerReceiver(publicationUpdateReceiver,
            new IntentFilter("PublicationSelectionFragment.publicationUpdatedAction"));

        // Template-specific text bindings need the views that ButterKnife.bind has just filled.
        displaySettings.bindIssueTexts(getSelectedTemplate(), issueNameTextView, publicationNameTextView, viewStyler, getActivity());

        return root;
    }

    @Override 
    public void onDestroyView() {
        // Views leave the styler before unbind sets the fields to null, so it keeps no destroyed
        // views.
        viewStyler.remove(actionPriceButtonView);
        viewStyler.remove(issueNameTextView);
        viewStyler.remove(publicationNameTextView);
        viewStyler.remove(actionButtonView);
        viewStyler.remove(previewButtonView);
        viewStyler.remove(issuePriceView);

        // Mirrors the registration in onCreateView with the same flag, so each receiver registered
        // there is unregistered here.
        if (featureFlags.isPurchaseEnabled()) {
            broadcastManager.unregisterReceiver(billingReceiver);
        } else {
            broadcastManager.unregisterReceiver(archivedReceiver);
            broadcastManager.unregisterReceiver(newIssueReceiver);
            broadcastManager.unregisterReceiver(transactionReceiver);
        }

        broadcastManager.unregisterReceiver(openTocReceiver);
        broadcastManager.unregisterReceiver(publicationUpdateReceiver);

        // Unbinding comes after every receiver is unregistered, since the receivers reach the
        // bound views.
        viewUnbinder.unbind();
        super.onDestroyView();
    }

    @Override 
    public void onPause() {
        super.onPause();
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());

        // Only templates for which isHiddenItem holds had detailUpdateReceiver registered in
        // onResume.
        if (displaySettings.isHiddenItem(getSelectedTemplate()))
            localBroadcastMgr.unregisterReceiver(detailUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the cover when the issue's cover Uri differs from the one loadCoverImage last
        // stored.
        if (issue != null && issue.getCoverUri() != coverUri)
            loadCoverImage();

        if (displaySettings.isHiddenItem(getSelectedTemplate())) {

            // Unregistering before registering keeps repeated resumes from stacking a second
            // registration of the same receiver.
            broadcastManager.unregisterReceiver(detailUpdateReceiver);
            broadcastManager.registerReceiver(detailUpdateReceiver,
                    new IntentFilter("IssueDetailsFragment.updateDetailInfo"));

            // Each resume replaces the old hide receiver with a new one; the old instance is
            // unregistered first.
            broadcastManager.unregisterReceiver(hideDetailReceiver);
            hideDetailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (detailsView != null)
                        detailsView.setVisibility(View.GONE);
                }
            };
            broadcastManager.registerReceiver(hideDetailReceiver,
                    new IntentFilter("IssueDetailsFragment.hideDetailView"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys that restoreIssue reads back.
        outState.putParcelable("paperlitsp.issuemodel", issue);
        outState.putBoolean("IssueDetailsFragment.issuePreviewAvailable", previewAvailable);
        super.onSaveInstanceState(outState);
    }

    /* 
        UI Listeners 
    */

    @Optional
    @OnClick(R.id.fragment_issue_details_issue_digi_content_button) 
    public void openPelleVik() {
        // requireActivity throws if the fragment is no longer attached.
        IssueActions.openPelleVik(requireActivity(), issue);
    }

    @Optional
    @OnClick(R.id.fragment_issue_details_issue_toc_button) 
    public void openTableOfContents() {
        // Needs a gallery URL and an activity that is not finishing; the navigator gets the issue
        // before it animates in.
        if (issue != null && !StringUtils.isEmpty(issue.getGalleryUrl())) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                tableOfContentsNavigator.updateIssue(true, issue);
                tableOfContentsNavigator.animateIn(getActivity());
            }
        }
    }

    @Optional
    @OnClick({R.id.fragment_issue_details_issue_action_button, R.id.fragment_issue_details_issue_price_button, R.id.fragment_issue_details_cover_image}) 
    public void startIssueButtonAction() {
        // -1 is the code used for every tap, from the cover, action or price button alike.
        performIssueAction(-1);
    }

    public void refreshIssueState() {

        // Requires a non-null issue. The state goes into the price view's tag before the labels
        // are redrawn.
        PurchaseType issueStateName = issue.getDownloadState();
        UiHelper.setViewTag(getIssuePriceView(), issueStateName);

        updatePriceView();
        updatePreviewButton();
    }

    public void configurePreview() {
        // Requires previewButtonView to be non-null, which updatePreviewButton checks before
        // calling here. The preview shows only when canShowPreview holds; otherwise the button is
        // removed from the layout.
        if (canShowPreview())
            previewButtonView.setIssue(issue);
        else
            previewButtonView.setVisibility(View.GONE);
    }

}
