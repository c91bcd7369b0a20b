package app.home3;

import bg.a_2;
import app.issues.FeedItemMapper;
import app.reader2.IssueLoader;

/**
 * Returns a new IssuePresenter per get() call.
 */
public final class IssuePresenterProvider implements a_2<IssuePresenter> {
  private final a_2<IssueLoader> issueLoaderProvider;
  private final a_2<FeedItemMapper> feedItemMapperProvider;

  public IssuePresenterProvider(a_2<IssueLoader> issueLoaderProvider,
      a_2<FeedItemMapper> feedItemMapperProvider) {
    this.issueLoaderProvider = issueLoaderProvider;
    this.feedItemMapperProvider = feedItemMapperProvider;
  }

  public static IssuePresenterProvider create(
      a_2<IssueLoader> issueLoaderProvider,
      a_2<FeedItemMapper> feedItemMapperProvider) {
    return new IssuePresenterProvider(issueLoaderProvider, feedItemMapperProvider);
  }

  /**
   * Uses the package-private constructor, which is why this provider lives in the same package.
   */
  @Override public IssuePresenter get() {
    return new IssuePresenter(issueLoaderProvider.get(), feedItemMapperProvider.get());
  }
}
