package com.ralsavia.paperlitsp.presentation.view.component;

import app.archive2.BillingReceiver;
import app.config2.AppConfiguration;
import app.reader2.ResourceListInteractor;
import navigation.Navigator;
import app.transactions.TransactionStore;

/**
 * Static setters for BestInterviewsAdapter. Parameter names differ from the fields they fill: for
 * example setLogger sets navigator and setFileStore sets billingReceiver.
 */
public abstract class ContentViewInjector {
    public static void setProvider(BestInterviewsAdapter target, AppConfiguration provider) {
        target.configuration = provider;
    }

    public static void setFileStore(BestInterviewsAdapter target, BillingReceiver fileStore) {
        target.firebaseBillingReceiver = fileStore;
    }

    public static void setRepository(BestInterviewsAdapter target, ResourceListInteractor repository) {
        target.getSubscriptionListUseCase = repository;
    }

    public static void setLogger(BestInterviewsAdapter target, Navigator logger) {
        target.navigator = logger;
    }

    public static void setTransactionStore(BestInterviewsAdapter target, TransactionStore transactionStore) {
        target.purchasedTransactions = transactionStore;
    }
}
