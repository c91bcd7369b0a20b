/*
 * Dependency injection provider that creates a new TabBarPresenter on each get call from
 * configuration, navigator and issue repository providers. Each dependency provider is called at
 * that moment.
 */
package app.home3;

import javax.inject.Provider;
import app.config2.AppConfiguration;
import navigation.Navigator;
import repository.IssueRepository;

public final class TabBarPresenterProvider implements Provider<TabBarPresenter> {
  private final Provider<AppConfiguration> appConfiguration;
  private final Provider<Navigator> navigator;
  private final Provider<IssueRepository> issueRepository;

  public TabBarPresenterProvider(Provider<AppConfiguration> appConfiguration,
      Provider<Navigator> navigator,
      Provider<IssueRepository> issueRepository) {
    this.appConfiguration = appConfiguration;
    this.navigator = navigator;
    this.issueRepository = issueRepository;
  }

  public static TabBarPresenterProvider create(
      Provider<AppConfiguration> appConfiguration,
      Provider<Navigator> navigator,
      Provider<IssueRepository> issueRepository) {
    return new TabBarPresenterProvider(appConfiguration, navigator, issueRepository);
  }

  /**
   * The presenter still needs setActivity and onResume before its tab bar can be used; this only
   * supplies constructor dependencies.
   */
  @Override public TabBarPresenter get() {
    return new TabBarPresenter(appConfiguration.get(), navigator.get(), issueRepository.get());
  }
}
