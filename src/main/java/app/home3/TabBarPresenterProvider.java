package app.home3;

import bg.a_2;
import app.config2.AppConfiguration;
import navigation.Navigator;
import repository.IssueRepository;

/**
 * Returns a new TabBarPresenter on every get() call.
 */
public final class TabBarPresenterProvider implements a_2<TabBarPresenter> {
  private final a_2<AppConfiguration> appConfiguration;
  private final a_2<Navigator> navigator;
  private final a_2<IssueRepository> issueRepository;

  public TabBarPresenterProvider(a_2<AppConfiguration> appConfiguration,
      a_2<Navigator> navigator,
      a_2<IssueRepository> issueRepository) {
    this.appConfiguration = appConfiguration;
    this.navigator = navigator;
    this.issueRepository = issueRepository;
  }

  public static TabBarPresenterProvider create(
      a_2<AppConfiguration> appConfiguration,
      a_2<Navigator> navigator,
      a_2<IssueRepository> issueRepository) {
    return new TabBarPresenterProvider(appConfiguration, navigator, issueRepository);
  }

  /**
   * The three dependencies are resolved only when get() is called.
   */
  @Override public TabBarPresenter get() {
    return new TabBarPresenter(appConfiguration.get(), navigator.get(), issueRepository.get());
  }
}
