package app.di.factory;

import dagger.internal.Preconditions;
import com.ralsavia.reader.util.PPNotificationManager;
import inject.DependencyProvider;

/**
 * Supplies the PPNotificationManager by delegating to the module's provideNotificationManager();
 * the name does not match the provided type, so go by the code.
 */
public final class ReaderUtilProvider2 implements DependencyProvider<PPNotificationManager> {

    private final AppModule module;

    public ReaderUtilProvider2(AppModule module) {
        this.module = module;
    }

    @Override
    public PPNotificationManager get() {
        return provideNotificationManager(module);
    }

    public static ReaderUtilProvider2 create(AppModule module) {
        return new ReaderUtilProvider2(module);
    }

    public static PPNotificationManager provideNotificationManager(AppModule module) {
        // A null from the module fails here with the given message instead of being handed on to
        // the consumer.
        return Preconditions.checkNotNull(module.provideNotificationManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
