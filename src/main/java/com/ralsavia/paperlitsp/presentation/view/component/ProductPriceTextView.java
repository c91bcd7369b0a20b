/*
 * Button that shows an issue's purchase state or store price and reports state changes to a
 * listener. bindIssue or bindIssueWithLabel stores the issue, sets the label for its download
 * state and then dispatches that state to the listener. A for-sale issue may start a price query,
 * first binding the billing service if needed, and onPriceLoaded replaces the text with the
 * returned price. Attaching registers a sync receiver or a transaction receiver, depending on
 * whether purchasing is enabled; detaching clears the issue, unbinds the service and unregisters
 * the matching receiver. The view is its own default listener, and its onForSale, onDownloadable
 * and similar callbacks are empty.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.archive2.IssueStatusManager;
import app.archive2.SyncReceiver;
import app.archive2.SyncSource;
import app.base.StyleableAttrIds;
import app.billing2.BillingBinder;
import app.catalog.AppAccountList;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.issue.PurchaseType;
import app.telemetry.StringUtils;
import billing.PurchaseCallback;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;
import logging.Logger;
import navigation.Navigator;
import repository.IssueRepository;

import java.util.ArrayList;
import java.util.List;

public class ProductPriceTextView extends PPButton implements PurchaseCallback, ServiceConnection, ProductPriceListener {
    /**
     * Set by onServiceConnected and cleared on disconnect or reset; while null, a price request
     * binds the service instead of querying.
     */
    protected BillingSPService billingService;
    /**
     * A new instance is created on each attach when purchasing is enabled; this is the one
     * unregistered on detach.
     */
    private SyncReceiver purchaseReceiver;
    /**
     * Not assigned in this class; billingConfig goes to each SyncReceiver, while broadcastManager
     * and settings are dereferenced on attach and detach.
     */
    IssueStatusManager billingConfig;
    LocalBroadcastManager broadcastManager;
    /**
     * When false, startPurchaseFlow shows the plain Buy text and sends no price query.
     */
    protected boolean freeAllowed;
    /**
     * Last price accepted by onPriceLoaded; resetIssue leaves it in place.
     */
    protected Price price;
    IssueRepository issueRepository;
    AppConfiguration settings;
    Navigator navigator;
    /**
     * Receives price and state callbacks; initFromAttributes and resetIssue reset it to this view,
     * and requestPurchase replaces it.
     */
    protected ProductPriceListener priceCallback;
    /**
     * Label resource recorded by bindIssueWithLabel and updateStatusText; -1 until the first
     * binding.
     */
    private int labelRes = -1;
    protected IssueModel issue;
    /**
     * "subs" or "inapp", read once from attributes and passed to every product-details query;
     * stays null in edit mode.
     */
    private String productType;
    /**
     * Registered only when purchasing is disabled. It acts only on intents whose
     * transaction-result extra is true, and only when the billing service reports a transaction
     * for the bound issue's number; the label then becomes Download and the callback is told the
     * issue is downloadable.
     */
    private BroadcastReceiver transactionReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
                return;
            }
            if (ProductPriceTextView.this.issue != null && ProductPriceTextView.this.billingService != null && ProductPriceTextView.this.billingService.hasTransactionOfType(ProductPriceTextView.this.issue.getIssueNumber())) {
                Logger.debug("Received purchased onPublicationListUpdateRequired event for " + ProductPriceTextView.this.issue.getIssueId() + "/" + ProductPriceTextView.this.issue.getPublicationId() + ";");
                // An issue already showing Read is not turned back to Download.
                if (!ProductPriceTextView.this.getText().equals(ProductPriceTextView.this.getContext().getString(R.string.sp_read))) {
                    ProductPriceTextView.this.setText(R.string.sp_download);
                    ProductPriceTextView.this.priceCallback.onDownloadable(ProductPriceTextView.this);
                }
            }
        }
    };
    /**
     * Sync source handed to the SyncReceiver: it offers the bound issue, if any, as the only
     * pending issue, and on sync re-renders the label from that issue's current download state.
     */
    private SyncSource billingCallback = new SyncSource(){

        @Override
        public List getPendingIssues() {
            // A fresh list on every call, empty when no issue is bound.
            ArrayList<IssueModel> tmp = new ArrayList();
            if (ProductPriceTextView.this.issue != null) {
                tmp.add(ProductPriceTextView.this.issue);
            }
            return tmp;
        }

        @Override
        public void triggerSync() {
            if (ProductPriceTextView.this.issue != null) {
                // Passes this view as callback and the state's own label as label, so a for-sale
                // state shows that label and prices through this view, unless the label is
                // R.string.empty.
                ProductPriceTextView.this.updateStatusText(ProductPriceTextView.this, ProductPriceTextView.this.issue.getDownloadState().getLabelResId());
                if (ProductPriceTextView.this.issue.getDownloadState().equals(PurchaseType.DOWNLOADABLE)) {
                    ProductPriceTextView.this.priceCallback.onDownloadable(ProductPriceTextView.this);
                }
            }
        }
    };

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFromAttributes(context, attrs);
    }

    public ProductPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initFromAttributes(context, attrs);
    }

    /**
     * Binds only when no service is held; the result arrives later in onServiceConnected.
     */
    private void bindBillingService(Context context) {
        if (this.billingService == null) {
            BillingSPService.connectTo(context, this);
        }
    }

    private String readProductType(Context context, AttributeSet attrs) {
        TypedArray typedArr = context.obtainStyledAttributes(attrs, StyleableAttrIds.productTypeAttrs);
        try {
            // Index 0 defaults to 1 when the attribute is absent, so only an explicit 0 selects
            // subscriptions: 0 gives "subs", 1 or 2 gives "inapp".
            int typeIdx = typedArr.getInt(0, 1);
            return typeIdx == 0 ? "subs" : "inapp";
        }
        finally {
            typedArr.recycle();
        }
    }

    private boolean readFreeFlag(Context context, AttributeSet attrs) {
        TypedArray typedArr = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrIds.priceVisibilityAttrs, 0, 0);
        boolean bl;
        try {
            bl = typedArr.getBoolean(0, false);
        }
        finally {
            typedArr.recycle();
        }
        // Depends on settings already being set when the constructor runs. freeAllowed is true
        // when the attribute is false, or when the cydenex is disabled.
        return !bl || this.settings.isIssuePriceShown();
    }

    /**
     * unbindService is called only while a service is held; the field is cleared either way.
     */
    private void unbindBillingService() {
        if (this.billingService != null) {
            this.getContext().unbindService(this);
        }
        this.billingService = null;
    }

    private void unregisterTransactionReceiver() {
        // Mirrors the receiver choice made in onAttachedToWindow.
        if (this.settings.isPurchaseEnabled()) {
            this.broadcastManager.unregisterReceiver(this.purchaseReceiver);
        } else {
            this.broadcastManager.unregisterReceiver(this.transactionReceiver);
        }
    }

    @Override
    public void onDownloadable(ProductPriceTextView priceView) {
    }

    @Override
    public void onArchived(ProductPriceTextView priceView) {
    }

    /**
     * A price is taken only when it is non-null, matches the bound issue's product id and the
     * issue is not a preview; a late answer for any other product is ignored. The text becomes the
     * price's sku value.
     */
    @Override
    public void onPriceLoaded(String productId, Price price) {
        if (price == null) {
            return;
        }
        if (this.issue != null) {
            // Throughout this class the table-of-contents URL field carries the product id, as
            // setIssueIdentity shows.
            String issueProductId = this.issue.getTableOfContentsUrl();
            if (issueProductId != null && issueProductId.equals(productId) && !this.issue.isPreview()) {
                this.setText(price.getSku());
                // The listener is told before the price is stored, so getPrice inside that
                // callback still returns the previous price.
                this.priceCallback.onPriceLoaded();
                Logger.debug("Setting price " + price + " for productId " + productId);
                this.price = price;
            }
        }
    }

    @Override
    public void onPriceLoaded() {
    }

    @Override
    public void onSsoLoginRequired(ProductPriceTextView priceView) {
    }

    @Override
    public void onForSale(ProductPriceTextView priceView) {
    }

    @Override
    public void onPriceError() {
    }

    protected IssueModel getIssueModel() {
        return this.issue;
    }

    /**
     * Requires a bound issue. Example: locked, freepass off and billing-only on gives FORSSOLOGIN;
     * locked otherwise gives FORSALE; unlocked gives ARCHIVED.
     */
    protected PurchaseType getIssueStatusForArchivedIssue() {
        PurchaseType issueLabel = PurchaseType.ARCHIVED;
        if (this.issue.isLocked()) {
            issueLabel = PurchaseType.FORSALE;
            if (this.settings != null && !this.settings.isFreepassEnabled() && this.settings.isBillingOnly()) {
                issueLabel = PurchaseType.FORSSOLOGIN;
            }
        }
        return issueLabel;
    }

    protected int getLabelForArchivedIssue() {
        return this.getIssueStatusForArchivedIssue().getLabelResId();
    }

    public Price getPrice() {
        return this.price;
    }

    public String getProductType() {
        return this.productType;
    }

    @Override
    public void onConsumable(ProductPriceTextView priceView) {
    }

    /**
     * In edit mode only freeAllowed is read; productType and priceCallback stay unset.
     */
    protected void initFromAttributes(Context context, AttributeSet attrs) {
        if (!this.isInEditMode()) {
            NavigationHub.routePriceView(this);
            this.productType = this.readProductType(context, attrs);
            this.priceCallback = this;
        }
        this.freeAllowed = this.readFreeFlag(context, attrs);
    }

    /**
     * Example: a non-preview issue with id "x" is purchasable; a preview issue, a null or empty
     * id, or no bound issue is not.
     */
    protected boolean isPurchasable(String productId) {
        return this.issue != null && !this.issue.isPreview() && !StringUtils.isNullOrEmpty(productId);
    }

    /**
     * Makes one callback for each recognised state; any other state, such as NULL, makes no call.
     */
    protected void dispatchIssueStatus(ProductPriceListener callback) {
        PurchaseType issueStatus = this.issue.getDownloadState();
        if (issueStatus.equals(PurchaseType.FORSALE)) {
            callback.onForSale(this);
        } else if (issueStatus.equals(PurchaseType.FORSSOLOGIN)) {
            callback.onSsoLoginRequired(this);
        } else if (issueStatus.equals(PurchaseType.ARCHIVED)) {
            callback.onArchived(this);
        } else if (issueStatus.equals(PurchaseType.DOWNLOADABLE)) {
            callback.onDownloadable(this);
        } else if (issueStatus.equals(PurchaseType.CONSUMABLE)) {
            callback.onConsumable(this);
        }
    }

    /**
     * Called on detach; restores this view as listener before releasing the service and the
     * receiver.
     */
    protected void resetIssue() {
        this.issue = null;
        this.priceCallback = this;
        this.unbindBillingService();
        this.unregisterTransactionReceiver();
    }

    /**
     * In edit mode the superclass call is skipped as well; otherwise routing runs again on every
     * attach.
     */
    @Override
    protected void onAttachedToWindow() {
        if (!this.isInEditMode()) {
            super.onAttachedToWindow();
            NavigationHub.routePriceView(this);
            if (this.settings.isPurchaseEnabled()) {
                this.purchaseReceiver = new SyncReceiver(this.billingCallback, this.billingConfig);
                this.broadcastManager.registerReceiver(this.purchaseReceiver, new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            } else {
                this.broadcastManager.registerReceiver(this.transactionReceiver, new IntentFilter("BillingService.transactionsUpdated"));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!this.isInEditMode()) {
            // resetIssue runs before the superclass detach; in edit mode neither runs.
            this.resetIssue();
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onError() {
        if (this.issue != null) {
            Logger.debug("Error retrieving the product price for product id " + this.issue.getTableOfContentsUrl());
            // A late error for an earlier, for-sale binding leaves a rebound free or owned issue's label as it is.
            PurchaseType state = this.issue.getDownloadState();
            if (state != PurchaseType.FORSALE && state != PurchaseType.NULL) {
                return;
            }
        }
        // Falls back to the Buy text when no label, or the no-label mark R.string.empty, was bound.
        if (this.labelRes != -1 && this.labelRes != R.string.empty) {
            this.setText(this.getContext().getString(this.labelRes));
        } else {
            this.setText(this.getContext().getString(R.string.sp_buy));
        }
        this.priceCallback.onPriceError();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.billingService = ((BillingBinder)service).getService();
        if (this.billingService == null) {
            this.bindBillingService(this.getContext());
            return;
        }
        if (this.issue == null) {
            return;
        }
        String productId = this.issue.getTableOfContentsUrl();
        if (this.isPurchasable(productId)) {
            this.billingService.queryProductDetails(productId, null, this.productType, this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.billingService = null;
    }

    /**
     * The product id is also stored as the view tag. Without a service this only binds, and
     * onServiceConnected then queries the bound issue's product id.
     */
    protected void requestPurchase(ProductPriceListener callback, String productId) {
        this.priceCallback = callback;
        this.setTag(productId);
        if (this.billingService != null) {
            this.billingService.queryProductDetails(productId, null, this.productType, this);
        } else {
            this.bindBillingService(this.getContext());
        }
    }

    public void bindIssue(IssueModel issue, ProductPriceListener statusListener) {
        // R.string.empty means no custom label, so a for-sale issue sends its price result to
        // statusListener, not to this view.
        this.bindIssueWithLabel(issue, statusListener, R.string.empty);
    }

    /**
     * Text is updated before the state is dispatched, so listeners already see the new label.
     */
    public void bindIssueWithLabel(IssueModel issue, ProductPriceListener statusListener, int issueLabelRes) {
        this.issue = issue;
        this.labelRes = issueLabelRes;
        this.updateStatusText(statusListener, issueLabelRes);
        this.dispatchIssueStatus(statusListener);
    }

    /**
     * With a custom label, that label is shown and this view's empty callbacks take the price
     * result; with R.string.empty the given callback takes it.
     */
    protected void applyForSaleLabel(ProductPriceListener callback, int issueLabelRes, String productId) {
        ProductPriceListener listener;
        if (issueLabelRes != R.string.empty) {
            this.setText(issueLabelRes);
            listener = this;
        } else {
            listener = callback;
        }
        this.isPurchasable(productId);
        this.startPurchaseFlow(listener);
    }

    /**
     * Creates an issue when none is bound, so a price can be requested from just a number and
     * product id; a bound issue is overwritten in place.
     */
    public void setIssueIdentity(int issueNumber, String productId, ProductPriceListener handler) {
        if (this.issue == null) {
            this.issue = new IssueModel();
        }
        this.issue.setIssueNumber(issueNumber);
        this.issue.setTableOfContentsUrl(productId);
        this.startPurchaseFlow(handler);
    }

    /**
     * Shows Buy without querying when freeAllowed is false or the product id is null or empty;
     * with no issue bound nothing happens.
     */
    public void startPurchaseFlow(ProductPriceListener handler) {
        if (!this.freeAllowed) {
            this.setText(R.string.sp_buy);
            return;
        }
        if (this.issue != null) {
            String productId = this.issue.getTableOfContentsUrl();
            if (StringUtils.isNullOrEmpty(productId)) {
                this.setText(R.string.sp_buy);
                return;
            }
            this.requestPurchase(handler, productId);
        }
    }

    /**
     * Requires a bound issue. Example: an ARCHIVED state shows the archived-issue label, which a
     * locked issue turns into the for-sale or SSO-login label.
     */
    protected void updateStatusText(ProductPriceListener callback, int issueLabelRes) {
        String productId = this.issue.getTableOfContentsUrl();
        PurchaseType issueStatus = this.issue.getDownloadState();
        this.labelRes = issueLabelRes;
        switch (issueStatus) {
            case ARCHIVED: {
                this.setText(this.getLabelForArchivedIssue());
                break;
            }
            case FORSALE: {
                this.applyForSaleLabel(callback, issueLabelRes, productId);
                break;
            }
            case FORSSOLOGIN: {
                // With an account holding the required id, the SSO-login state shows the for-sale
                // label instead.
                if (AppAccountList.getInstance(this.getContext()).getAccount().hasRalsaviaId()) {
                    this.setText(PurchaseType.FORSALE.getLabelResId());
                    break;
                }
                // otherwise falls through to the status label
            }
            default: {
                this.setText(issueStatus.getLabelResId());
            }
        }
        Logger.debug("Updating text for issueStatus: " + issueStatus + ". Issue is free: " + this.issue.isPreview() + ". Text: " + this.getText());
    }
}
