/*
 * Exposes the module's IssueScrollHelper method as a DependencyProvider. get() goes through the
 * static provideIssueScrollHelper, where checkNotNull throws NullPointerException with the fixed
 * message if the module returns null.
 */
package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;

/**
 * Supplies an IssueScrollHelper from the module's provideIssueScrollHelper on every get(), with no
 * caching in this class.
 */
public final class ComponentFactory implements DependencyProvider<IssueScrollHelper> {
    private final AppModule module;

    public ComponentFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Same as the constructor; the module isn't checked here, so a null module fails only at the
     * first get().
     */
    public static ComponentFactory create(AppModule module) {
        return new ComponentFactory(module);
    }

    public static IssueScrollHelper provideIssueScrollHelper(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideIssueScrollHelper(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueScrollHelper get() {
        return provideIssueScrollHelper(module);
    }
}
