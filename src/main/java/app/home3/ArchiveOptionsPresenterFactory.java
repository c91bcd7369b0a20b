/*
 * Provider that creates a fresh ArchiveOptionsPresenter on every get call. The wrapped provider's
 * result is cast to IssueFetcher, so a provider returning another type throws ClassCastException
 * there.
 */
package app.home3;

import app.reader2.IssueFetcher;
import inject.DependencyProvider;

public final class ArchiveOptionsPresenterFactory implements DependencyProvider {
    private final DependencyProvider issueFetcherProvider;

    public ArchiveOptionsPresenterFactory(DependencyProvider issueFetcherProvider) {
        this.issueFetcherProvider = issueFetcherProvider;
    }

    public static ArchiveOptionsPresenterFactory create(DependencyProvider issueFetcherProvider) {
        return new ArchiveOptionsPresenterFactory(issueFetcherProvider);
    }


    @Override
    public ArchiveOptionsPresenter get() {
        return new ArchiveOptionsPresenter((IssueFetcher) issueFetcherProvider.get());
    }
}
