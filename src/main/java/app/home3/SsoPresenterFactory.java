package app.home3;

import android.content.Context;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.issues.IssueListLoader;
import app.reader2.ContentLoader;
import app.reader2.PublicationLoader;
import app.view.ReaderActions;
import api.ApiService;
import inject.DependencyProvider;
import com.ralsavia.paperlitsp.presentation.view.component.MessageDisplay;
import navigation.Navigator;
import threading.Executor;
import threading.MenuHandler;

/**
 * Builds a new SsoPresenter on every get call, with no caching.
 */
public final class SsoPresenterFactory implements DependencyProvider {
    private final DependencyProvider contextProvider;
    private final DependencyProvider authServiceProvider;
    private final DependencyProvider sessionProvider;
    private final DependencyProvider trackerProvider;
    private final DependencyProvider configProvider;
    private final DependencyProvider userStoreProvider;
    private final DependencyProvider analyticsProvider;
    private final DependencyProvider billingClientProvider;
    private final DependencyProvider bookmarksProvider;
    private final DependencyProvider navigatorProvider;
    private final DependencyProvider logoutProvider;
    private final DependencyProvider deleteProvider;

    public SsoPresenterFactory(
            DependencyProvider contextProvider,
            DependencyProvider authServiceProvider,
            DependencyProvider sessionProvider,
            DependencyProvider trackerProvider,
            DependencyProvider configProvider,
            DependencyProvider userStoreProvider,
            DependencyProvider analyticsProvider,
            DependencyProvider billingClientProvider,
            DependencyProvider bookmarksProvider,
            DependencyProvider navigatorProvider,
            DependencyProvider logoutProvider,
            DependencyProvider deleteProvider
    ) {
        this.contextProvider = contextProvider;
        this.authServiceProvider = authServiceProvider;
        this.sessionProvider = sessionProvider;
        this.trackerProvider = trackerProvider;
        this.configProvider = configProvider;
        this.userStoreProvider = userStoreProvider;
        this.analyticsProvider = analyticsProvider;
        this.billingClientProvider = billingClientProvider;
        this.bookmarksProvider = bookmarksProvider;
        this.navigatorProvider = navigatorProvider;
        this.logoutProvider = logoutProvider;
        this.deleteProvider = deleteProvider;
    }

    public static SsoPresenterFactory create(
            DependencyProvider contextProvider,
            DependencyProvider authServiceProvider,
            DependencyProvider sessionProvider,
            DependencyProvider trackerProvider,
            DependencyProvider configProvider,
            DependencyProvider userStoreProvider,
            DependencyProvider analyticsProvider,
            DependencyProvider billingClientProvider,
            DependencyProvider bookmarksProvider,
            DependencyProvider navigatorProvider,
            DependencyProvider logoutProvider,
            DependencyProvider deleteProvider
    ) {
        return new SsoPresenterFactory(
                contextProvider, authServiceProvider, sessionProvider, trackerProvider,
                configProvider, userStoreProvider, analyticsProvider, billingClientProvider,
                bookmarksProvider, navigatorProvider, logoutProvider, deleteProvider
        );
    }

    @Override
    public SsoPresenter get() {
        // The casts depend on each provider's position, not its field name: sessionProvider
        // supplies the Executor, trackerProvider the MenuHandler, analyticsProvider the
        // IssueListLoader, bookmarksProvider the ReaderActions and navigatorProvider the
        // MessageDisplay. Reordering either list breaks this at runtime.
        return new SsoPresenter(
                (Context) contextProvider.get(),
                (ApiService) authServiceProvider.get(),
                (Executor) sessionProvider.get(),
                (MenuHandler) trackerProvider.get(),
                (AppConfiguration) configProvider.get(),
                (Navigator) userStoreProvider.get(),
                (IssueListLoader) analyticsProvider.get(),
                (TransactionStore) billingClientProvider.get(),
                (ReaderActions) bookmarksProvider.get(),
                (MessageDisplay) navigatorProvider.get(),
                (PublicationLoader) logoutProvider.get(),
                (ContentLoader) deleteProvider.get()
        );
    }
}
