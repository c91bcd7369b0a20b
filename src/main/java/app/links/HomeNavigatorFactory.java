/*
 * Builds a HomeNavigator from ten dependency providers. get() calls the constructor with the
 * router, preferences, issue store, application and account list, then fills the remaining fields
 * through NavigatorInjector. Each get() asks the providers again and returns a new navigator. The
 * issue store and application providers are each asked twice, once for the constructor and once
 * for injection. Provider results are cast to the expected types, so a provider of the wrong type
 * fails with ClassCastException when get() runs.
 */
package app.links;

import inject.DependencyProvider;

import com.ralsavia.paperlitsp.SPApplication;

import api.ApiService;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.cache.DialogFactory;
import app.catalog.AppAccountList;
import app.config2.AppConfiguration;
import app.home2.NativeHomeView;
import app.cydenex.template.CydenexViewFactory;
import app.view.ReaderActions;

public final class HomeNavigatorFactory implements DependencyProvider {
      private final DependencyProvider routerProvider;

      private final DependencyProvider preferencesProvider;

      private final DependencyProvider issueStoreProvider;

      private final DependencyProvider applicationProvider;

      /**
       * Supplies the AppAccountList passed to the constructor.
       */
      private final DependencyProvider subscriptionProvider;

      private final DependencyProvider analyticsProvider;

      private final DependencyProvider purchaseProvider;

      private final DependencyProvider accountProvider;

      private final DependencyProvider dialogProvider;

      /**
       * Supplies the CydenexViewFactory injected as publications.
       */
      private final DependencyProvider repositoryProvider;

      public HomeNavigatorFactory(DependencyProvider routerProvider, DependencyProvider preferencesProvider, DependencyProvider issueStoreProvider, DependencyProvider applicationProvider, DependencyProvider subscriptionProvider, DependencyProvider analyticsProvider, DependencyProvider purchaseProvider, DependencyProvider accountProvider, DependencyProvider dialogProvider, DependencyProvider repositoryProvider) {
            this.routerProvider = routerProvider;
            this.preferencesProvider = preferencesProvider;
            this.issueStoreProvider = issueStoreProvider;
            this.applicationProvider = applicationProvider;
            this.subscriptionProvider = subscriptionProvider;
            this.analyticsProvider = analyticsProvider;
            this.purchaseProvider = purchaseProvider;
            this.accountProvider = accountProvider;
            this.dialogProvider = dialogProvider;
            this.repositoryProvider = repositoryProvider;
      }

      /**
       * Static counterpart of the constructor; the factory holds nothing but the ten providers.
       */
      public static HomeNavigatorFactory create(DependencyProvider routerProvider, DependencyProvider preferencesProvider, DependencyProvider issueStoreProvider, DependencyProvider applicationProvider, DependencyProvider subscriptionProvider, DependencyProvider analyticsProvider, DependencyProvider purchaseProvider, DependencyProvider accountProvider, DependencyProvider dialogProvider, DependencyProvider repositoryProvider) {
            return new HomeNavigatorFactory(routerProvider, preferencesProvider, issueStoreProvider, applicationProvider, subscriptionProvider, analyticsProvider, purchaseProvider, accountProvider, dialogProvider, repositoryProvider);
      }

      @Override
      public HomeNavigator get() {
            // The constructor takes only five dependencies; the other fields are null until the
            // injector calls below.
            HomeNavigator instance = new HomeNavigator((NativeHomeView)this.routerProvider.get(), (AppConfiguration)this.preferencesProvider.get(), (ApiService)this.issueStoreProvider.get(), (SPApplication)this.applicationProvider.get(), (AppAccountList)this.subscriptionProvider.get());
            // Every injection must finish before the navigator is returned, since showHome,
            // openReader and every logging method read fields set here.
            NavigatorInjector.injectAnalytics(instance, (ReaderActions)this.analyticsProvider.get());
            NavigatorInjector.injectIssueStore(instance, (ApiService)this.issueStoreProvider.get());
            NavigatorInjector.injectApplication(instance, (SPApplication)this.applicationProvider.get());
            // The preferences provider is used a second time. Through injectSettings it fills
            // the separate settings field, not preferences.
            NavigatorInjector.injectSettings(instance, (AppConfiguration)this.preferencesProvider.get());
            NavigatorInjector.injectPurchaseHandler(instance, (IssueStatusManager)this.purchaseProvider.get());
            NavigatorInjector.injectAccountStore(instance, (TransactionStore)this.accountProvider.get());
            NavigatorInjector.injectDialogFactory(instance, (DialogFactory)this.dialogProvider.get());
            NavigatorInjector.injectPublications(instance, (CydenexViewFactory)this.repositoryProvider.get());
            return instance;
      }
}
