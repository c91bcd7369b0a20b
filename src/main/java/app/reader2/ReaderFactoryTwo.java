/*
 * Supplies SsoLogoutUseCase instances for dependency injection from six providers: executor,
 * main-thread handler, API, account list, Android Context and reader actions.
 */
package app.reader2;

import android.content.Context;

import api.ApiService;
import app.catalog.AppAccountList;
import app.view.ReaderActions;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class ReaderFactoryTwo implements DependencyProvider<SsoLogoutUseCase> {
  private final DependencyProvider<Executor> executorProvider;

  private final DependencyProvider<MenuHandler> menuHandlerProvider;

  private final DependencyProvider<ApiService> apiProvider;

  private final DependencyProvider<AppAccountList> accountListProvider;

  private final DependencyProvider<Context> contextProvider;

  private final DependencyProvider<ReaderActions> readerActionsProvider;

  /**
   * Only stores the providers and calls none of them, so a provider whose value is not available
   * yet can still be passed here.
   */
  public ReaderFactoryTwo(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<ApiService> apiProvider, DependencyProvider<AppAccountList> accountListProvider, DependencyProvider<Context> contextProvider, DependencyProvider<ReaderActions> readerActionsProvider) {
    this.executorProvider = executorProvider;
    this.menuHandlerProvider = menuHandlerProvider;
    this.apiProvider = apiProvider;
    this.accountListProvider = accountListProvider;
    this.contextProvider = contextProvider;
    this.readerActionsProvider = readerActionsProvider;
  }

  /**
   * Static equivalent of the constructor.
   */
  public static ReaderFactoryTwo create(DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<ApiService> apiProvider, DependencyProvider<AppAccountList> accountListProvider, DependencyProvider<Context> contextProvider, DependencyProvider<ReaderActions> readerActionsProvider) {
    return new ReaderFactoryTwo(executorProvider, menuHandlerProvider, apiProvider, accountListProvider, contextProvider, readerActionsProvider);
  }

  @Override
  public SsoLogoutUseCase get() {
    // Each call asks all six providers again and builds a new use case, so the Context and account
    // list are the ones current at this call, not at construction.
    return new SsoLogoutUseCase(executorProvider.get(), menuHandlerProvider.get(), apiProvider.get(), accountListProvider.get(), contextProvider.get(), readerActionsProvider.get());
  }
}
