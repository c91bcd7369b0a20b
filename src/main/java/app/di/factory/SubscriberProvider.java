/*
 * Static route to AppModule.bindSearchContract, returning the given SearchPresenter2 typed as
 * SearchContract; a null presenter makes checkNotNull throw NullPointerException.
 */
package app.di.factory;

import app.home3.SearchPresenter2;
import app.searchview.SearchContract;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class SubscriberProvider implements Provider<SearchContract> {
  public static SearchContract bindSearchContract(AppModule instance, SearchPresenter2 searchPresenter2) {
    return Preconditions.checkNotNull(instance.bindSearchContract(searchPresenter2), "Cannot return null from a non-@Nullable @Provides method");
  }
}
