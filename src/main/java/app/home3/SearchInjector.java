package app.home3;

import android.content.Context;

import app.archive2.BillingReceiver;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.reader2.ContentLoader;
import app.reader2.PublicationLoader;
import app.reader2.ResourceListInteractor;

/**
 * Static setters that fill AccountDeletionPresenter's fields, each assigning one dependency.
 */
public abstract class SearchInjector {

    public static void a(AccountDeletionPresenter obj,
                         Context context) {
        obj.applicationContext = context;
    }

    public static void b(AccountDeletionPresenter obj,
                         AppConfiguration preferences) {
        obj.configuration = preferences;
    }

    public static void c(AccountDeletionPresenter obj,
                         ContentLoader reauth) {
        obj.deleteAccountUseCase = reauth;
    }

    public static void d(AccountDeletionPresenter obj,
                         BillingReceiver navigator) {
        obj.appNavigator = navigator;
    }

    public static void e(AccountDeletionPresenter obj,
                         ResourceListInteractor exchanger) {
        obj.loginUseCase = exchanger;
    }

    public static void f(AccountDeletionPresenter obj,
                         PublicationLoader unregister) {
        obj.logoutUseCase = unregister;
    }

    public static void g(AccountDeletionPresenter obj,
                         TransactionStore analytics) {
        obj.analyticsTracker = analytics;
    }
}
