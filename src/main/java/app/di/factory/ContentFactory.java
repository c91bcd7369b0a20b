package app.di.factory;

import app.catalog.AppAccountList;
import app.config2.AppConfiguration;
import app.ralsavia.FirebaseManager;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a FirebaseManager from the module's provideFirebaseManager, given an AppConfiguration
 * and an AppAccountList, each pulled fresh per get().
 */
public final class ContentFactory implements DependencyProvider<FirebaseManager> {
    private final AppModule module;

    /**
     * Holds the AppConfiguration, passed as the first argument to provideFirebaseManager.
     */
    private final DependencyProvider<AppConfiguration> firstProvider;

    /**
     * Holds the AppAccountList, passed as the second argument.
     */
    private final DependencyProvider<AppAccountList> secondProvider;

    public ContentFactory(
            AppModule module,
            DependencyProvider<AppConfiguration> firstProvider,
            DependencyProvider<AppAccountList> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ContentFactory create(
            AppModule module, DependencyProvider<AppConfiguration> firstProvider, DependencyProvider<AppAccountList> secondProvider) {
        return new ContentFactory(module, firstProvider, secondProvider);
    }

    public static FirebaseManager provideFirebaseManager(
            AppModule instance, AppConfiguration config, AppAccountList list) {
        // A null from provideFirebaseManager fails here with the given message.
        return Preconditions.checkNotNull(
                instance.provideFirebaseManager(config, list), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FirebaseManager get() {
        // Arguments are evaluated left to right, so the configuration provider runs before the
        // account list provider on each call.
        return provideFirebaseManager(module, firstProvider.get(), secondProvider.get());
    }
}
