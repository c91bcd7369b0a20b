/*
 * Static route to AppModule.provideTocElementRenderer, whose renderer depends on the is_phone
 * resource; a null result throws NullPointerException, and the abstract class declares no get().
 */
package app.di.factory;

import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementRenderer;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class PageAdapterProvider implements Provider<TocElementRenderer> {
  public static TocElementRenderer provideTocElementRenderer(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTocElementRenderer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
