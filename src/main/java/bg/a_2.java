package bg;

import javax.inject.Provider;

/**
 * Supplies one dependency on each get(); the provider type taken and implemented by the
 * presenter factories under app/home3 and app/deeplink.
 */
public interface a_2<T> extends Provider<T> {

    @Override
    T get();
}
