/*
 * Each setter writes one field of the adapter with no checks. Two setter names differ from the
 * fields they fill, so search by field name when tracing where a value comes from.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.archive2.BillingReceiver;
import app.config2.AppConfiguration;
import app.reader2.ResourceListInteractor;
import navigation.Navigator;
import app.transactions.TransactionStore;

/**
 * Static setters for BestInterviewsAdapter.
 */
public abstract class ContentViewInjector {
    public static void setConfiguration(BestInterviewsAdapter target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setFirebaseBillingReceiver(BestInterviewsAdapter target, BillingReceiver firebaseBillingReceiver) {
        target.firebaseBillingReceiver = firebaseBillingReceiver;
    }

    public static void setRepository(BestInterviewsAdapter target, ResourceListInteractor repository) {
        // The repository is stored in the field getSubscriptionListUseCase.
        target.getSubscriptionListUseCase = repository;
    }

    public static void setNavigator(BestInterviewsAdapter target, Navigator navigator) {
        target.navigator = navigator;
    }

    public static void setTransactionStore(BestInterviewsAdapter target, TransactionStore transactionStore) {
        // The transaction store is stored in the field purchasedTransactions.
        target.purchasedTransactions = transactionStore;
    }
}
