package app.home3;

import android.content.Context;

import app.reader2.IssueInteractor;
import app.reader2.LocalStorageInteractor;

/**
 * Builds a new StartupPresenter on each get(), pulling each dependency from its provider and
 * casting it to the required type.
 */
public final class DependencyProvider implements bg.a_2
{
    private final bg.a_2 contextProvider;
    private final bg.a_2 issueInteractorProvider;
    private final bg.a_2 storageInteractorProvider;

    public DependencyProvider(bg.a_2 contextProvider, bg.a_2 issueInteractorProvider, bg.a_2 storageInteractorProvider)
    {
        this.contextProvider = contextProvider;
        this.issueInteractorProvider = issueInteractorProvider;
        this.storageInteractorProvider = storageInteractorProvider;
    }

    @Override
    public StartupPresenter get()
    {
        // The provider order is fixed: context, issue interactor, storage interactor. A provider
        // returning the wrong type fails with a ClassCastException here.
        return new StartupPresenter((Context) contextProvider.get(),
                (IssueInteractor) issueInteractorProvider.get(),
                (LocalStorageInteractor) storageInteractorProvider.get());
    }

    public static DependencyProvider create(bg.a_2 contextProvider, bg.a_2 issueInteractorProvider, bg.a_2 storageInteractorProvider)
    {
        return new DependencyProvider(contextProvider, issueInteractorProvider, storageInteractorProvider);
    }
}
