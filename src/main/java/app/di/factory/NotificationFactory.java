/*
 * Adapts the module's NotesStore method to DependencyProvider. get() routes through the static
 * provideNotesStore, and a null from the module becomes a NullPointerException with the fixed
 * message.
 */
package app.di.factory;

import app.notes.NotesStore;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a NotesStore from the module's provideNotesStore on every get(), with no caching here.
 */
public final class NotificationFactory implements DependencyProvider<NotesStore> {
    private final AppModule module;

    public NotificationFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Equivalent to the constructor; the module is not checked, so a null one fails at the first
     * get().
     */
    public static NotificationFactory create(AppModule module) {
        return new NotificationFactory(module);
    }

    public static NotesStore provideNotesStore(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideNotesStore(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NotesStore get() {
        return provideNotesStore(module);
    }
}
