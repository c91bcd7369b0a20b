/*
 * Provider that builds a new SsoEntryPresenter on each get call from four providers: a Context, an
 * ApiService, an Executor and a MenuHandler. Each result is cast to the type of its constructor
 * slot. Swapping providers in create therefore shows up as a ClassCastException on the first get,
 * not at wiring time.
 */
package app.home3;

import android.content.Context;

import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class ReaderPresenterFactory implements DependencyProvider {
    private final DependencyProvider contextProvider;
    private final DependencyProvider apiServiceProvider;
    private final DependencyProvider executorProvider;
    private final DependencyProvider menuHandlerProvider;

    public ReaderPresenterFactory(DependencyProvider contextProvider, DependencyProvider apiServiceProvider, DependencyProvider executorProvider, DependencyProvider menuHandlerProvider) {
        this.contextProvider = contextProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.executorProvider = executorProvider;
        this.menuHandlerProvider = menuHandlerProvider;
    }

    public static ReaderPresenterFactory create(DependencyProvider contextProvider, DependencyProvider apiServiceProvider, DependencyProvider executorProvider, DependencyProvider menuHandlerProvider) {
        return new ReaderPresenterFactory(contextProvider, apiServiceProvider, executorProvider, menuHandlerProvider);
    }


    @Override
    public SsoEntryPresenter get() {
        // The providers are queried afresh on every call; whether they return shared or new
        // instances is up to them.
        return new SsoEntryPresenter((Context) contextProvider.get(), (ApiService) apiServiceProvider.get(), (Executor) executorProvider.get(), (MenuHandler) menuHandlerProvider.get());
    }
}
