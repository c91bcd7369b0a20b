package inject;

import javax.inject.Provider;

/**
 * Supplies one dependency of the object graph on each get(). The factories under app/di/factory
 * and the *Factory / *Provider classes implement it; being a javax.inject.Provider, any of them
 * can be handed to code that takes a Provider, and a Provider becomes one with {@code p::get}.
 */
public interface DependencyProvider<T> extends Provider<T> {

    @Override
    T get();
}
