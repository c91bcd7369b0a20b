/*
 * Builds a StartupPresenter on demand from three injected providers, pulling a context, an issue
 * interactor and a local storage interactor and casting each to the constructor's parameter type.
 * The static create factory only wraps the constructor, and a provider that yields an object of
 * another type makes get fail with a ClassCastException.
 */
package app.home3;

import android.content.Context;

import app.reader2.IssueInteractor;
import app.reader2.LocalStorageInteractor;

public final class DependencyProvider implements javax.inject.Provider
{
    private final javax.inject.Provider contextProvider;
    private final javax.inject.Provider issueInteractorProvider;
    private final javax.inject.Provider storageInteractorProvider;

    public DependencyProvider(javax.inject.Provider contextProvider, javax.inject.Provider issueInteractorProvider, javax.inject.Provider storageInteractorProvider)
    {
        this.contextProvider = contextProvider;
        this.issueInteractorProvider = issueInteractorProvider;
        this.storageInteractorProvider = storageInteractorProvider;
    }

    @Override
    public StartupPresenter get()
    {
        // Every call asks all three providers again, so whether presenters share their
        // collaborators depends entirely on what those providers return.
        return new StartupPresenter((Context) contextProvider.get(),
                (IssueInteractor) issueInteractorProvider.get(),
                (LocalStorageInteractor) storageInteractorProvider.get());
    }

    public static DependencyProvider create(javax.inject.Provider contextProvider, javax.inject.Provider issueInteractorProvider, javax.inject.Provider storageInteractorProvider)
    {
        return new DependencyProvider(contextProvider, issueInteractorProvider, storageInteractorProvider);
    }
}
