/*
 * Fills the package-private fields of AccountDeletionPresenter through static setters, one field
 * per method, each assignment overwriting any earlier value with no checks.
 */
package app.home3;

import android.content.Context;

import app.archive2.BillingReceiver;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.reader2.ContentLoader;
import app.reader2.PublicationLoader;
import app.reader2.ResourceListInteractor;

/**
 * Abstract and holding only static methods, so it is used without an instance.
 */
public abstract class SearchInjector {

    public static void injectApplicationContext(AccountDeletionPresenter obj,
                                                Context applicationContext) {
        obj.applicationContext = applicationContext;
    }

    public static void injectConfiguration(AccountDeletionPresenter obj,
                                           AppConfiguration configuration) {
        obj.configuration = configuration;
    }

    public static void injectDeleteAccountUseCase(AccountDeletionPresenter obj,
                                                  ContentLoader deleteAccountUseCase) {
        obj.deleteAccountUseCase = deleteAccountUseCase;
    }

    public static void injectBillingReceiver(AccountDeletionPresenter obj,
                                             BillingReceiver billingReceiver) {
        obj.billingReceiver = billingReceiver;
    }

    public static void injectResourceListInteractor(AccountDeletionPresenter obj,
                                                    ResourceListInteractor resourceListInteractor) {
        obj.resourceListInteractor = resourceListInteractor;
    }

    public static void injectLogoutUseCase(AccountDeletionPresenter obj,
                                           PublicationLoader logoutUseCase) {
        obj.logoutUseCase = logoutUseCase;
    }

    public static void injectTransactionStore(AccountDeletionPresenter obj,
                                              TransactionStore transactionStore) {
        obj.transactionStore = transactionStore;
    }
}
