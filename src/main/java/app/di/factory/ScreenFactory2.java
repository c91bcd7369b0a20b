package app.di.factory;

import filesystem.FileSystem;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a FileSystem from the module's provideFileSystem each time; this class keeps no state.
 */
public final class ScreenFactory2 implements DependencyProvider<FileSystem> {
    private final AppModule component;

    public ScreenFactory2(AppModule component) {
        this.component = component;
    }

    public static ScreenFactory2 create(AppModule component) {
        return new ScreenFactory2(component);
    }

    public static FileSystem provideScreen(AppModule instance) {
        // Null from the module fails here with the given message.
        return Preconditions.checkNotNull(
                instance.provideFileSystem(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FileSystem get() {
        return provideScreen(component);
    }
}
