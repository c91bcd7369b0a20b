package app.di.factory;

import app.home2.NativeHomePresenter;
import app.home2.NativeHomeView;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a NativeHomeView by passing a NativeHomePresenter from the provider to the module's
 * bindNativeHomeView each get().
 */
public final class ParserFactory implements DependencyProvider<NativeHomeView> {
    private final AppModule module;

    private final DependencyProvider<NativeHomePresenter> provider;

    public ParserFactory(
            AppModule module,
            DependencyProvider<NativeHomePresenter> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ParserFactory create(
            AppModule module, DependencyProvider<NativeHomePresenter> provider) {
        return new ParserFactory(module, provider);
    }

    public static NativeHomeView provideNativeHomeView(
            AppModule instance, NativeHomePresenter presenter) {
        // Null from bindNativeHomeView fails here with the given message, so callers always get a
        // non-null view.
        return Preconditions.checkNotNull(
                instance.bindNativeHomeView(presenter), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NativeHomeView get() {
        // The presenter is resolved freshly on every call, and this class keeps nothing between
        // calls.
        return provideNativeHomeView(module, provider.get());
    }
}
