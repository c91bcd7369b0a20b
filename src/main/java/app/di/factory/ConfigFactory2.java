/*
 * Null-checks the module's SearchPresenter: a null result throws NullPointerException with the
 * fixed message.
 */
package app.di.factory;

import app.home3.SearchPresenter;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Abstract static-only provider; provideSearchPresenter returns the module's provideSearchPresenter
 * result.
 */
public abstract class ConfigFactory2 implements DependencyProvider<SearchPresenter> {
    /**
     * The class is abstract and declares no get(), so this static method is the way to use it.
     */
    public static SearchPresenter provideSearchPresenter(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideSearchPresenter(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
