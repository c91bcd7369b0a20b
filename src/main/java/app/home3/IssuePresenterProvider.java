/*
 * Dependency injection provider that creates a new IssuePresenter on each get call. It asks the
 * loader and mapper providers for their instances at that moment.
 */
package app.home3;

import javax.inject.Provider;
import app.issues.FeedItemMapper;
import app.reader2.IssueLoader;

public final class IssuePresenterProvider implements Provider<IssuePresenter> {
  private final Provider<IssueLoader> issueLoaderProvider;
  private final Provider<FeedItemMapper> feedItemMapperProvider;

  public IssuePresenterProvider(Provider<IssueLoader> issueLoaderProvider,
      Provider<FeedItemMapper> feedItemMapperProvider) {
    this.issueLoaderProvider = issueLoaderProvider;
    this.feedItemMapperProvider = feedItemMapperProvider;
  }

  public static IssuePresenterProvider create(
      Provider<IssueLoader> issueLoaderProvider,
      Provider<FeedItemMapper> feedItemMapperProvider) {
    return new IssuePresenterProvider(issueLoaderProvider, feedItemMapperProvider);
  }

  /**
   * Works only because this class shares the package with IssuePresenter's package-private
   * constructor.
   */
  @Override public IssuePresenter get() {
    return new IssuePresenter(issueLoaderProvider.get(), feedItemMapperProvider.get());
  }
}
