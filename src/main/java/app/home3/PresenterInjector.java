/*
 * Each static method writes one dependency straight into a field of an already built presenter.
 * Those fields must therefore be accessible from this package.
 */
package app.home3;

import app.config2.AppConfiguration;
import app.reader2.ReadingPositionInteractor;

/**
 * Sets ValmeVoPresenter fields after construction.
 */
public abstract class PresenterInjector {
  public static void injectConfiguration(ValmeVoPresenter instance,
      AppConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectSendFeedbackUseCase(ValmeVoPresenter instance,
      ReadingPositionInteractor sendFeedbackUseCase) {
    instance.sendFeedbackUseCase = sendFeedbackUseCase;
  }
}
