/*
 * Static route to AppModule.provideAccountDeletionPresenter, which builds a new presenter on every
 * call; a null result throws NullPointerException with the message shown.
 */
package app.di.factory;

import app.home3.AccountDeletionPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class ManagerProvider implements Provider<AccountDeletionPresenter> {
  public static AccountDeletionPresenter provideAccountDeletionPresenter(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAccountDeletionPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
