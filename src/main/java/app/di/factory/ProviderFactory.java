package app.di.factory;

import app.reader2.ReadingPositionInteractor;
import app.reader2.SaveFeedbackUseCase;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideReadingPositionInteractor passes the caller's
 * SaveFeedbackUseCase to bindReadingPositionInteractor.
 */
public abstract class ProviderFactory implements DependencyProvider<ReadingPositionInteractor> {
  public static ReadingPositionInteractor provideReadingPositionInteractor(
      AppModule instance, SaveFeedbackUseCase saveFeedbackUseCase) {
    // A null from bindReadingPositionInteractor fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindReadingPositionInteractor(saveFeedbackUseCase), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
