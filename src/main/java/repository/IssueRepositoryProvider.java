/*
 * Supplies IssueRepository instances. Each get() builds a new repository from an ApiService and an
 * IssueArchive fetched from the two providers at that moment, so callers never share a repository.
 * create is a static shortcut for the constructor.
 */
package repository;

import api.ApiService;
import app.archive.IssueArchive;

import inject.DependencyProvider;

public final class IssueRepositoryProvider implements DependencyProvider<IssueRepository> {

    private final DependencyProvider<ApiService> apiProvider;
    private final DependencyProvider<IssueArchive> archiveProvider;

    public IssueRepositoryProvider(DependencyProvider<ApiService> apiProvider, DependencyProvider<IssueArchive> archiveProvider) {
        this.apiProvider = apiProvider;
        this.archiveProvider = archiveProvider;
    }

    public static IssueRepositoryProvider create(DependencyProvider<ApiService> apiProvider, DependencyProvider<IssueArchive> archiveProvider) {
        return new IssueRepositoryProvider(apiProvider, archiveProvider);
    }


    @Override
    public IssueRepository get() {

        // Both providers are asked again on every call, the API provider first.
        return new IssueRepository(apiProvider.get(), archiveProvider.get());
    }
}
