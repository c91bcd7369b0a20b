/*
 * Static setters that write BillingButton's package-private dependency fields directly, with no
 * null checks. A value set after a check has started affects only later checks, because each check
 * reads the fields when it builds its SubscriptionLoader.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.archive2.BillingReceiver;
import app.config2.AppConfiguration;
import app.reader2.ResourceListInteractor;
import app.transactions.TransactionStore;

public abstract class BillingButtonInjector {
    public static void setPriceProvider(BillingButton target, AppConfiguration priceProvider) {
        target.priceProvider = priceProvider;
    }

    public static void setStoreProvider(BillingButton target, BillingReceiver storeProvider) {
        target.storeProvider = storeProvider;
    }

    public static void setPurchaseManager(BillingButton target, ResourceListInteractor purchaseManager) {
        target.purchaseManager = purchaseManager;
    }

    public static void setTransactionStore(BillingButton target, TransactionStore transactionStore) {
        target.transactionStore = transactionStore;
    }
}
