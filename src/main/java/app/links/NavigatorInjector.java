/*
 * Static setters that write HomeNavigator's package-visible fields one at a time;
 * HomeNavigatorFactory.get calls them right after construction. Each setter overwrites its field
 * as given, with no null check.
 */
package app.links;

import com.ralsavia.paperlitsp.SPApplication;

import api.ApiService;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.cache.DialogFactory;
import app.config2.AppConfiguration;
import app.cydenex.template.CydenexViewFactory;
import app.view.ReaderActions;

public abstract class NavigatorInjector {
      public static void injectApplication(HomeNavigator instance, SPApplication application) {
            instance.application = application;
      }

      /**
       * Fills settings, the field read by showHome, openReader, showMagazineFlow and
       * openIssueChecked, separate from the constructor's preferences.
       */
      public static void injectSettings(HomeNavigator instance, AppConfiguration settings) {
            instance.settings = settings;
      }

      public static void injectPurchaseHandler(HomeNavigator instance, IssueStatusManager purchaseHandler) {
            instance.purchaseHandler = purchaseHandler;
      }

      public static void injectIssueStore(HomeNavigator instance, ApiService issueStore) {
            instance.issueStore = issueStore;
      }

      public static void injectAnalytics(HomeNavigator instance, ReaderActions analytics) {
            instance.analytics = analytics;
      }

      public static void injectDialogFactory(HomeNavigator instance, DialogFactory dialogFactory) {
            instance.dialogFactory = dialogFactory;
      }

      public static void injectAccountStore(HomeNavigator instance, TransactionStore accountStore) {
            instance.accountStore = accountStore;
      }

      public static void injectPublications(HomeNavigator instance, CydenexViewFactory publications) {
            instance.publications = publications;
      }
}
