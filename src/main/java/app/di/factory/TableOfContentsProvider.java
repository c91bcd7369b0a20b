/*
 * Static route to AppModule.provideTableOfContents, giving a new SPTableOfContentsDialogFragment
 * as TocHost per call; null throws NullPointerException.
 */
package app.di.factory;

import app.contents.TocHost;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class TableOfContentsProvider implements Provider<TocHost> {
  public static TocHost provideTableOfContents(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTableOfContents(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
