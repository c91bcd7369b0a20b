/*
 * Provider that creates a new SsoLoginHandler on each get call from six providers: Context,
 * AppAccountList, ApiService, ReaderActions, Executor and MenuHandler. Each result is cast in that
 * order to match the handler's constructor, so a provider wired to the wrong slot fails with
 * ClassCastException on the first get. Only the providers are held, never a built instance. Every
 * call therefore builds a fresh handler from whatever the providers return at that moment.
 */
package app.home3;

import android.content.Context;

import api.ApiService;
import app.catalog.AppAccountList;
import app.view.ReaderActions;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class SearchPresenterFactory implements DependencyProvider {
    private final DependencyProvider contextProvider;
    private final DependencyProvider appAccountListProvider;
    private final DependencyProvider apiServiceProvider;
    private final DependencyProvider readerActionsProvider;
    private final DependencyProvider executorProvider;
    private final DependencyProvider menuHandlerProvider;

    public SearchPresenterFactory(DependencyProvider contextProvider, DependencyProvider appAccountListProvider, DependencyProvider apiServiceProvider, DependencyProvider readerActionsProvider, DependencyProvider executorProvider, DependencyProvider menuHandlerProvider) {
        this.contextProvider = contextProvider;
        this.appAccountListProvider = appAccountListProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.readerActionsProvider = readerActionsProvider;
        this.executorProvider = executorProvider;
        this.menuHandlerProvider = menuHandlerProvider;
    }

    public static SearchPresenterFactory create(DependencyProvider contextProvider, DependencyProvider appAccountListProvider, DependencyProvider apiServiceProvider, DependencyProvider readerActionsProvider, DependencyProvider executorProvider, DependencyProvider menuHandlerProvider) {
        return new SearchPresenterFactory(contextProvider, appAccountListProvider, apiServiceProvider, readerActionsProvider, executorProvider, menuHandlerProvider);
    }

    @Override
    public SsoLoginHandler get() {
        // Java evaluates arguments left to right, so the providers are called in
        // constructor-argument order, which matters if any of them has side effects.
        return new SsoLoginHandler((Context) contextProvider.get(), (AppAccountList) appAccountListProvider.get(), (ApiService) apiServiceProvider.get(), (ReaderActions) readerActionsProvider.get(), (Executor) executorProvider.get(), (MenuHandler) menuHandlerProvider.get());
    }
}
