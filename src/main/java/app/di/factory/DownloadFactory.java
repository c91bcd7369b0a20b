package app.di.factory;

import app.reader2.ReaderPageInteractor;
import app.reader2.ReaderPresenter;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideReaderPageInteractor passes the caller's ReaderPresenter to
 * bindReaderPageInteractor.
 */
public abstract class DownloadFactory implements DependencyProvider<ReaderPageInteractor> {
  public static ReaderPageInteractor provideReaderPageInteractor(
      AppModule instance, ReaderPresenter callback) {
    // A null from bindReaderPageInteractor fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindReaderPageInteractor(callback), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
