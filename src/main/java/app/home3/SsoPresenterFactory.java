/*
 * Assembles an SsoPresenter from twelve providers, one for each constructor argument. Every call
 * to get fetches a value from each provider and constructs a new presenter from them. create is a
 * static alias for the constructor. The providers are untyped, so a type mismatch shows up only as
 * a ClassCastException inside get.
 */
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

public final class SsoPresenterFactory implements DependencyProvider {
    /**
     * Each field feeds the SsoPresenter parameter of the same position. logoutProvider supplies
     * the PublicationLoader and deleteProvider the ContentLoader.
     */
    private final DependencyProvider contextProvider;
    private final DependencyProvider authServiceProvider;
    private final DependencyProvider backgroundExecutorProvider;
    private final DependencyProvider mainExecutorProvider;
    private final DependencyProvider configProvider;
    private final DependencyProvider navigatorProvider;
    private final DependencyProvider issueListLoaderProvider;
    private final DependencyProvider transactionStoreProvider;
    private final DependencyProvider trackerProvider;
    private final DependencyProvider messageDisplayProvider;
    private final DependencyProvider logoutProvider;
    private final DependencyProvider deleteProvider;

    /**
     * Only stores the providers; nothing is fetched until get.
     */
    public SsoPresenterFactory(
            DependencyProvider contextProvider,
            DependencyProvider authServiceProvider,
            DependencyProvider backgroundExecutorProvider,
            DependencyProvider mainExecutorProvider,
            DependencyProvider configProvider,
            DependencyProvider navigatorProvider,
            DependencyProvider issueListLoaderProvider,
            DependencyProvider transactionStoreProvider,
            DependencyProvider trackerProvider,
            DependencyProvider messageDisplayProvider,
            DependencyProvider logoutProvider,
            DependencyProvider deleteProvider
    ) {
        // Plain assignment with no null checks, so a null provider fails only when get runs.
        this.contextProvider = contextProvider;
        this.authServiceProvider = authServiceProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.mainExecutorProvider = mainExecutorProvider;
        this.configProvider = configProvider;
        this.navigatorProvider = navigatorProvider;
        this.issueListLoaderProvider = issueListLoaderProvider;
        this.transactionStoreProvider = transactionStoreProvider;
        this.trackerProvider = trackerProvider;
        this.messageDisplayProvider = messageDisplayProvider;
        this.logoutProvider = logoutProvider;
        this.deleteProvider = deleteProvider;
    }

    /**
     * The argument order must match the constructor's. All parameters share one type, so the
     * compiler cannot catch a swap.
     */
    public static SsoPresenterFactory create(
            DependencyProvider contextProvider,
            DependencyProvider authServiceProvider,
            DependencyProvider backgroundExecutorProvider,
            DependencyProvider mainExecutorProvider,
            DependencyProvider configProvider,
            DependencyProvider navigatorProvider,
            DependencyProvider issueListLoaderProvider,
            DependencyProvider transactionStoreProvider,
            DependencyProvider trackerProvider,
            DependencyProvider messageDisplayProvider,
            DependencyProvider logoutProvider,
            DependencyProvider deleteProvider
    ) {
        return new SsoPresenterFactory(
                contextProvider, authServiceProvider, backgroundExecutorProvider, mainExecutorProvider,
                configProvider, navigatorProvider, issueListLoaderProvider, transactionStoreProvider,
                trackerProvider, messageDisplayProvider, logoutProvider, deleteProvider
        );
    }

    @Override
    public SsoPresenter get() {
        // The casts depend on each provider's position. Reordering either list breaks this at
        // runtime.
        return new SsoPresenter(
                (Context) contextProvider.get(),
                (ApiService) authServiceProvider.get(),
                (Executor) backgroundExecutorProvider.get(),
                (MenuHandler) mainExecutorProvider.get(),
                (AppConfiguration) configProvider.get(),
                (Navigator) navigatorProvider.get(),
                (IssueListLoader) issueListLoaderProvider.get(),
                (TransactionStore) transactionStoreProvider.get(),
                (ReaderActions) trackerProvider.get(),
                (MessageDisplay) messageDisplayProvider.get(),
                (PublicationLoader) logoutProvider.get(),
                (ContentLoader) deleteProvider.get()
        );
    }
}
