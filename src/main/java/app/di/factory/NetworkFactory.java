/*
 * Adapts the module's BookmarkStore method to DependencyProvider. get() calls the static
 * provideBookmarkStore, whose checkNotNull throws NullPointerException with the fixed message if
 * the module yields null.
 */
package app.di.factory;

import app.bookmarks.BookmarkStore;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a BookmarkStore from the module's provideBookmarkStore on every get(), with no caching
 * here.
 */
public final class NetworkFactory implements DependencyProvider<BookmarkStore> {
    private final AppModule module;

    public NetworkFactory(AppModule module) {
        this.module = module;
    }

    public static NetworkFactory create(AppModule module) {
        return new NetworkFactory(module);
    }

    /**
     * Static so a store can be taken straight from a module; a null module throws
     * NullPointerException at the call.
     */
    public static BookmarkStore provideBookmarkStore(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBookmarkStore(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BookmarkStore get() {
        return provideBookmarkStore(module);
    }
}
