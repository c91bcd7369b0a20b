package app.di.factory;

import app.reader2.IssueFetcher;
import app.reader2.IssueReaderInteractor;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an IssueFetcher by passing an IssueReaderInteractor from the provider to the module's
 * bindIssueFetcher each call.
 */
public final class FileStoreFactory2 implements DependencyProvider<IssueFetcher> {
    private final AppModule module;

    private final DependencyProvider<IssueReaderInteractor> provider;

    public FileStoreFactory2(
            AppModule module,
            DependencyProvider<IssueReaderInteractor> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static FileStoreFactory2 create(
            AppModule module, DependencyProvider<IssueReaderInteractor> provider) {
        return new FileStoreFactory2(module, provider);
    }

    public static IssueFetcher provideIssueFetcher(
            AppModule instance, IssueReaderInteractor issueReaderInteractor) {
        // Null from bindIssueFetcher fails here with the given message, so callers always get a
        // non-null IssueFetcher.
        return Preconditions.checkNotNull(
                instance.bindIssueFetcher(issueReaderInteractor), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueFetcher get() {
        // The interactor is fetched first, one provider call per get(), then handed to the module.
        return provideIssueFetcher(module, provider.get());
    }
}
