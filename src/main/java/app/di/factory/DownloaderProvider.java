/*
 * Static route to AppModule.provideIssueActions, taking the Navigator from the caller and throwing
 * NullPointerException if the module returns null; the class itself is abstract and declares no
 * get().
 */
package app.di.factory;

import app.home3.IssueActions;
import navigation.Navigator;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class DownloaderProvider implements Provider<IssueActions> {
  public static IssueActions provideIssueActions(AppModule instance, Navigator navigator) {
    return Preconditions.checkNotNull(instance.provideIssueActions(navigator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
