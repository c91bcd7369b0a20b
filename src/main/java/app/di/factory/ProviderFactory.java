package app.di.factory;

import app.reader2.ReadingPositionInteractor;
import app.reader2.SaveFeedbackUseCase;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideProvider passes the caller's SaveFeedbackUseCase to
 * bindWriter.
 */
public abstract class ProviderFactory implements DependencyProvider<ReadingPositionInteractor> {
  public static ReadingPositionInteractor provideProvider(
      AppModule instance, SaveFeedbackUseCase repository) {
    // A null from bindWriter fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindWriter(repository), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
