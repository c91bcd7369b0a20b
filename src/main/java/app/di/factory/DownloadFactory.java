package app.di.factory;

import app.reader2.ReaderPageInteractor;
import app.reader2.ReaderPresenter;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideDownload passes the caller's ReaderPresenter to
 * bindCallback.
 */
public abstract class DownloadFactory implements DependencyProvider<ReaderPageInteractor> {
  public static ReaderPageInteractor provideDownload(
      AppModule instance, ReaderPresenter callback) {
    // A null from bindCallback fails here with the given message.
    return Preconditions.checkNotNull(
        instance.bindCallback(callback), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
