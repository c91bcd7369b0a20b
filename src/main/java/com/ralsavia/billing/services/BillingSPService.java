/*
 * Runs billing for the app as a bound service. Purchases and price queries go through
 * BillingManager2, and restore work runs on the injected Executor. Stored transactions live in
 * TransactionStore, and purchase tokens are kept in SharedPreferences. Results reach the UI as
 * broadcasts, almost all of them through LocalBroadcastManager. A restore cycle starts with
 * startRestore, which puts one ToggleOptions per step code into restoreStates. Each step reports
 * back through markRestoreStepDone, and every result path ends in onRestoreFinished. That method
 * marks in-app transactions as sent once steps 0 and 1 are done, and once every step is done it
 * broadcasts whether any step succeeded. Dependencies are injected in the constructor, and
 * onCreate already needs billingHelper and executor.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing.task.CheckTask;
import app.billing.task.PurchaseRunnable;
import app.billing.task.TransactionCheckRunnable;
import app.billing2.BillingListener;

import com.android.billingclient.api.Purchase;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PPUtilities;

import billing.BillingManager2;
import billing.PurchaseCallback;

import api.ApiService;

import app.billing2.BillingBinder;
import store.RestoreCallback;
import app.transactions.TransactionStore;

import app.config2.AppConfiguration;

import app.ralsavia.PPApplication;

import app.view.ReaderActions;

import threading.Executor;

import app.catalog.AppAccountList;

import core.AppInjector;

import debug.Check;
import logging.Logger;

import app.host.ConfigListener;
import app.inject.AnalyticsComponent;

import app.link.LinkInfo;

import app.config.StringResources;

import settings.ToggleOptions;

import app.telemetry.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BillingSPService extends IntentService implements AppInjector.Injectable {
    private BillingManager2 billingController;
    private BillingBinder binder;
    private Activity activity;
    AppConfiguration subscriptionManager;
    ApiService billingHelper;
    TransactionStore transactionManager;
    Executor executor;
    ReaderActions reporter;

    /**
     * Maps step codes 0 to 3 to ToggleOptions. The enabled flag means the step is done and the
     * show flag means it succeeded. The map is emptied each time startRestore runs.
     */
    private HashMap restoreStates = new HashMap();
    /**
     * Holds the request type of the current restore cycle. finishRestoreCycle runs
     * billingHelper.sync only when this is "restore".
     */
    private String requestType = null;

    public BillingSPService() {
        super("BillingSPService");
        // Injecting here fills the fields before onCreate builds BillingManager2 with
        // billingHelper and executor.
        AppInjector.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created on the first bind and reused afterwards. verify and the restore
        // runnables receive this.binder, so it is null until some client has bound.
        if (this.binder == null) {
            this.binder = new BillingBinder(this);
        }
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.billingController = new BillingManager2(this, this.billingHelper, this.executor);
        // autoRestore must come after billingController exists, because the restore steps call it.
        autoRestore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity = null;
    }

    @Override
    public void inject(AnalyticsComponent component) {
        component.injectBillingService(this);
    }

    public static boolean connectTo(Context ctx, ServiceConnection service) {
        // BIND_AUTO_CREATE starts the service if needed. The returned value is whatever
        // bindService reports.
        return ctx.bindService(new Intent(ctx, BillingSPService.class), service, BIND_AUTO_CREATE);
    }

    public void handleResult(TransactionResult result) {
        processResult(result);
    }

    /**
     * The store is updated first, so broadcast receivers already find the new transactions.
     */
    public void handleAndBroadcastResult(TransactionResult transactionResult) {
        handleResult(transactionResult);
        broadcastPurchase(transactionResult);
    }

    public void onRegistrationError() {
        broadcastRegistrationError();
    }

    /**
     * "inapp" finishes step 0 and any other type finishes step 1, with status recorded as that
     * step's success.
     */
    public void handleAndBroadcastResultWithType(String productType, boolean status) {
        markRestoreStepDone(getProductType(productType), status);
    }

    public void handleTransactionResult(TransactionResult result) {
        processResult(result);
    }

    private boolean hasRestoreSteps() {
        return this.restoreStates.size() > 0;
    }

    public void broadcastTransactionsPurchaseStart() {
        Intent intent = new Intent("BillingSPService.purchaseVerificationStart");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Passes null as the store product id to handleRedeemResult, then broadcasts the outcome
     * together with the transaction list.
     */
    public void redeemProduct(boolean success, PurchasedTransactionList list, String api_status_message, String store_product_id) {
        reporter.showDownloadState(success, store_product_id);
        handleRedeemResult(success, list, api_status_message, null);
        broadcastRedeem(success, list);
    }

    /**
     * Both branches end in onRestoreFinished, so a pending restore cycle can still close after a
     * failed redeem.
     */
    public void handleRedeemResult(boolean success, PurchasedTransactionList purchased_list, String api_status_message, String store_product_id) {
        if (success) {
            consumeTransactions(purchased_list.getTransactions());
        } else {
            logTransactionFailure(api_status_message, store_product_id);
        }
        onRestoreFinished(success);
    }

    public void processResult(TransactionResult result) {
        // Success is defined only by whether the result carries purchased transactions, not by the
        // API status.
        boolean success = result.hasPurchasedTransactions();
        if (success) {
            consumeTransactions(result.getPurchasedTransactions().getTransactions());
        } else {
            logTransactionFailure(result.getApiResponseStatus().getMessage(), result.getStoreProductId());
        }
        onRestoreFinished(success);
    }

    public void verify(String signedData) {
        // Uses the activity from attachActivity, which is null before that call and again after
        // onDestroy.
        new CheckTask(this.activity, this.billingHelper, this.binder, signedData).execute(new Void[0]);
    }

    public void startProductDetailPurchase(String sku, String type, String purchase_source, PurchaseCallback purchase_callback) {
        this.billingController.purchase(sku, type, purchase_source, purchase_callback);
    }

    /**
     * Starts the purchase of one store product (productType "inapp" or "subs"). A store product
     * that cannot be looked up ends in the error dialog; the title is only logged.
     */
    public void purchaseInApp(String productId, String title, String productType) {
        Logger.log("BillingSPService.purchaseInApp - " + productId + " (" + title + ")");
        startProductDetailPurchase(productId, productType, null, new PurchaseCallback() {
            @Override
            public void onError() {
                showErrorDialog();
            }

            @Override
            public void onPriceLoaded(String loadedProductId, com.ralsavia.billing.Price price) {
                Logger.log("BillingSPService.purchaseInApp - price loaded for " + loadedProductId);
            }
        });
    }

    /**
     * Asks the store for the price of a product; productTag picks the offer of a subscription
     * (null for the base plan). The callback gets onPriceLoaded or onError.
     */
    public void queryProductDetails(String productId, String productTag, String productType, PurchaseCallback callback) {
        this.billingController.queryProductDetails(productId, productTag, productType, callback);
    }

    public void restoreSubscriptionsIabV3(String sku, String purchase_token, String token, String signature, String payload) {
        // Wraps the restore data as a "subs" LinkInfo and hands it to the controller's restore
        // path.
        LinkInfo info = new LinkInfo(sku, purchase_token, token, signature, "subs", payload);
        this.billingController.restore(info);
    }

    public void restoreAll(RestoreCallback callback, String productType) {
        // Wipes the stored transactions and broadcasts the reset before running all four steps.
        clearTransactions();
        restoreAllTransactions(productType, callback);
    }

    public void restoreAllTransactions(String productType, RestoreCallback callback) {
        restoreWithSteps(new int[]{0, 1, 2, 3}, productType, callback);
    }

    private void autoRestore() {
        // Runs steps 0 to 2 with request type "auto" and no callback, so finishRestoreCycle will
        // not sync afterwards.
        if (hasRecentSubscription()) {
            restoreTransactions("auto", null);
        }
    }

    /**
     * Returns false as soon as any subscription is inactive. Otherwise it keeps the smallest
     * getTimeMillis value, starting from 365, and compares it with DAYS.toDays(30), which is 30.
     * One active subscription with time 12 gives min(12, 365) = 12, and 12 < 30 is true. With no
     * subscription at all, the result is false.
     */
    private boolean hasRecentSubscription() {
        boolean hasSubscription = false;
        long transactionTime = 365;
        for (PurchasedTransaction transaction : (List<PurchasedTransaction>) this.transactionManager.getTransactions()) {
            if ("subscription".equals(transaction.getProductInfo().getType())) {
                if (transaction.isActive()) {
                    transactionTime = Math.min(transaction.getTimeMillis(), transactionTime);
                    hasSubscription = true;
                } else {
                    return false;
                }
            }
        }
        return hasSubscription && transactionTime < TimeUnit.DAYS.toDays(30);
    }

    public void restoreTransactions(String productType, RestoreCallback callback) {
        // Covers store consumption and SSO but not step 3, the free transactions.
        restoreWithSteps(new int[]{0, 1, 2}, productType, callback);
    }

    /**
     * Runs the given restore steps: 0 and 1 consume store purchases, 2 restores through SSO,
     * 3 restores free transactions.
     */
    public void restoreWithSteps(final int[] codes, final String productType, final RestoreCallback callback) {
        // startRestore runs on the caller's thread before the task is queued. That way the entries
        // exist when the task marks its steps, and any earlier cycle's states are dropped.
        startRestore(productType, codes);
        final List<Integer> types = new ArrayList<>(codes.length);
        for (int type : codes) {
            types.add(type);
        }
        Runnable task = new Runnable() {

            private void consumeRequest() {
                try {
                    BillingSPService.this.billingController.consume(productType);
                } catch (NullPointerException e) {
                    BillingSPService.this.markRestoreStepDone(0, true);
                    BillingSPService.this.markRestoreStepDone(1, true);
                }
            }

            private void restoreWithSso() {
                // Without a Ralsavia id, step 2 ends at once as a success with source "sso". With
                // an id, PurchaseRunnable runs on this executor thread, and its listener completes
                // the callback on success and on error alike.
                if (!AppAccountList.getInstance(BillingSPService.this.getApplicationContext()).getAccount().hasRalsaviaId()) {
                    BillingSPService.this.transactionManager.setSource("sso");
                    if (callback != null) {
                        callback.complete();
                    }
                    BillingSPService.this.markRestoreStepDone(2, true);
                } else if (BillingSPService.this.billingController != null) {
                    new PurchaseRunnable(BillingSPService.this.activity, BillingSPService.this.billingHelper, BillingSPService.this.binder, new BillingListener() {
                        public void onProgress(int received, int total) {
                        }

                        public void onComplete() {
                            if (callback != null) {
                                callback.complete();
                            }
                        }

                        public void onError(String message) {
                            onComplete();
                        }
                    }).run();
                } else {
                    if (callback != null) {
                        callback.complete();
                    }
                    BillingSPService.this.markRestoreStepDone(2, true);
                }
            }

            private void restoreFreeTransactions() {
                Context ctx = BillingSPService.this.getApplicationContext();
                // Free transactions are only fetched online for users without an id. Otherwise
                // step 3 is closed and onRestoreFinished(false) gives the cycle a chance to
                // finish.
                if (new HttpHelper().isNetworkAvailable(ctx) && !AppAccountList.getInstance(ctx).getAccount().hasRalsaviaId()) {
                    BillingSPService.this.createRestoreTask(ctx).run();
                    return;
                }
                Logger.log("restoreFreeTransactions() - Return, user already logged");
                BillingSPService.this.markRestoreStepDone(3, true);
                BillingSPService.this.onRestoreFinished(false);
            }

            @Override
            public void run() {
                // The steps run one after another on the same executor thread, in the order
                // consume, SSO, free, whatever order the codes array had.
                if (types.contains(0) || types.contains(1)) {
                    consumeRequest();
                }
                if (types.contains(2)) {
                    restoreWithSso();
                }
                if (types.contains(3)) {
                    restoreFreeTransactions();
                }
            }
        };
        this.executor.execute(task);
    }

    public void attachActivity(Activity ctx) {
        this.activity = ctx;
        // Needs billingController, so onCreate must have run.
        this.billingController.onActivityStarted(ctx);
    }

    public void markRestoreStepDone(int code, boolean status) {
        Logger.log(String.format("Restore completed: %d", code));
        // Codes outside the current cycle find no entry and are only logged.
        ToggleOptions state = (ToggleOptions) this.restoreStates.get(code);
        if (state != null) {
            state.setEnabled(true);
            state.setShow(status);
        }
    }

    public void startRestore(String requestType, int... types) {
        this.restoreStates.clear();
        // The old states are cleared even when no types are given, but requestType is updated only
        // when at least one type is present.
        if (types.length != 0) {
            for (int type : types) {
                this.restoreStates.put(type, new ToggleOptions());
            }
            this.requestType = requestType;
        }
    }

    public void handleRestoreResult(TransactionResult result) {
        // Step 2 is marked before processResult, so onRestoreFinished already counts it as done.
        markRestoreStepDone(2, result.hasPurchasedTransactions());
        processResult(result);
    }

    public void showErrorDialog() {
        Activity activity = PPApplication.getCurrentActivity();
        // The dialog is skipped when there is no current activity or it is finishing.
        if (activity != null && !activity.isFinishing()) {
            FileUtils.showDialogOnMainThread(activity, StringResources.ERROR_TITLE, StringResources.ERROR_MESSAGE);
        }
    }

    private Intent createTransactionsUpdatedIntent(boolean hasTransactions) {
        Intent intent = new Intent("BillingService.transactionsUpdated");
        intent.putExtra("BillingService.transactionResult", hasTransactions);
        return intent;
    }

    private void consumeTransactions(List transactions) {
        this.transactionManager.addAll(transactions);
    }

    public void saveToken(Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            // A separate editor is opened for each product, and every product of the purchase is
            // stored under its own id with the same token. apply writes asynchronously.
            SharedPreferences.Editor purchaseTokens = getApplicationContext().getSharedPreferences("in_app_transactions_purchase_tokens_pref_key", Context.MODE_PRIVATE).edit();
            purchaseTokens.putString(productId, purchase.getPurchaseToken());
            purchaseTokens.apply();
        }
    }

    private int getProductType(String productType) {
        Check.validate(productType);
        // Any value other than "inapp" maps to step 1.
        return "inapp".equals(productType) ? 0 : 1;
    }

    private boolean areInAppStepsDone() {
        // Missing entries count as done. In a restoreSso cycle {3, 2}, this returns true at once.
        for (int type : new int[]{0, 1}) {
            ToggleOptions state = (ToggleOptions) this.restoreStates.get(type);
            if (state != null && !state.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSuccessfulStep() {
        for (int code : (Set<Integer>) this.restoreStates.keySet()) {
            ToggleOptions state = (ToggleOptions) this.restoreStates.get(code);
            // A step counts only when it is both done and successful. Steps still running are
            // ignored.
            if (state != null && state.isEnabled() && state.isShow()) {
                return true;
            }
        }
        return false;
    }

    public void refreshBilling() {
        this.billingController.destroy();
    }

    public void restoreSso(String preferredPid, RestoreCallback callback) {
        restoreWithSteps(new int[]{3, 2}, preferredPid, callback);
    }

    public boolean hasTransactionOfType(int productType) {
        for (PurchasedTransaction transaction : (List<PurchasedTransaction>) this.transactionManager.getTransactions()) {
            // Compares the product info's id with the given int using ==.
            if (transaction.getProductInfo().getProductId() == productType) {
                return true;
            }
        }
        return false;
    }

    public void clearPurchaseTokens() {
        SharedPreferences.Editor purchaseTokens = getApplicationContext().getSharedPreferences("in_app_transactions_purchase_tokens_pref_key", Context.MODE_PRIVATE).edit();
        purchaseTokens.clear();
        purchaseTokens.apply();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.billingController == null) {
            return;
        }
        // -1 is Activity.RESULT_OK. The intent is forwarded only when the controller accepts the
        // request code.
        if (resultCode == -1 && this.billingController.handleActivityResult(requestCode)) {
            this.billingController.onNewIntent(data);
        }
    }

    public Activity getCurrentActivity() {
        return this.activity;
    }

    public void onRestoreFinished(boolean hasTransactions) {
        // While a cycle is active, the hasTransactions argument is ignored and the outcome comes
        // from the step flags. Take the cycle {0, 1, 2}: once steps 0 and 1 are done, the sent
        // flag is written, and once step 2 is done too, the update is broadcast.
        if (hasRestoreSteps()) {
            if (areInAppStepsDone()) {
                markTransactionsSent();
            }
            if (allStepsCompleted()) {
                finishRestoreCycle();
            }
            return;
        }
        broadcastUpdate(hasTransactions);
    }

    private void markTransactionsSent() {
        // Written each time this runs while steps 0 and 1 are done, not only the first time.
        SharedPreferences.Editor prefs = getApplicationContext().getSharedPreferences("in_app_transactions_sent_pref_key", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("in_app_transactions_sent", true);
        prefs.apply();
    }

    private boolean allStepsCompleted() {
        for (int code : (Set<Integer>) this.restoreStates.keySet()) {
            ToggleOptions state = (ToggleOptions) this.restoreStates.get(code);
            if (state != null && !state.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the "restore" request type triggers a server sync, and it then resets requestType so a
     * second finish does not sync again.
     */
    private void finishRestoreCycle() {
        broadcastUpdate(hasSuccessfulStep());
        if (!StringUtils.isEmpty(this.requestType) && this.requestType.equals("restore")) {
            this.billingHelper.sync();
            this.requestType = null;
        }
    }

    private void clearTransactions() {
        this.transactionManager.deleteAll();
        Intent intent = new Intent("BillingService.transactionsReset");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastPurchase(TransactionResult result) {
        Logger.log("BillingSPService - Sending broadcast \"transactionPurchase\" to notify purchase");
        Intent intent = createPurchaseIntent(result.hasPurchasedTransactions());
        // The full result object travels alongside the boolean extra set in createPurchaseIntent.
        intent.putExtra("transaction_result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public Intent createPurchaseIntent(boolean hasTransactions) {
        Intent intent = new Intent("BillingService.Purchase");
        intent.putExtra("BillingService.transactionResult", hasTransactions);
        return intent;
    }

    public TransactionCheckRunnable createRestoreTask(Context ctx) {
        return new TransactionCheckRunnable(ctx, this.binder);
    }

    public String getSavedToken(String productId) {
        return getApplicationContext().getSharedPreferences("in_app_transactions_purchase_tokens_pref_key", Context.MODE_PRIVATE).getString(productId, null);
    }

    private void broadcastRegistrationError() {
        Logger.log("BillingService - Error on retrieving product price registration of purchase receipt");
        // Goes through Context.sendBroadcast rather than LocalBroadcastManager, so only receivers
        // registered with a Context receive it.
        sendBroadcast(createPurchaseIntent(false));
    }

    private void logTransactionFailure(String apiMessage, String sku) {
        // The hint is shown only when there is a product id, and a null API message becomes
        // "Client exception". The error log line is written in every case.
        if (!StringUtils.isEmpty(sku)) {
            if (apiMessage == null) {
                apiMessage = "Client exception";
            }
            this.reporter.showHint(sku, apiMessage);
        }
        Log.e("ReaderApp", "Transaction result fail");
    }


    private void broadcastRedeem(boolean redeem_success, PurchasedTransactionList purchased_list) {
        Intent intent = new Intent("BillingService.transactionsRedeem");
        intent.putExtra("BillingService.transactionResult", redeem_success);
        intent.putExtra("BillingService.transactionList", purchased_list);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void purchase(String sku, String type, String token) {
        // Builds a three-field LinkInfo and sends it through the controller's restore path.
        LinkInfo info = new LinkInfo(sku, type, token);
        this.billingController.restore(info);
    }

    private void broadcastUpdate(boolean hasTransactions) {
        Intent intent = createTransactionsUpdatedIntent(hasTransactions);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }
}
