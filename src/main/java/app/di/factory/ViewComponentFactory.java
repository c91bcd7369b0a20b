/*
 * Provides a ViewComponent from the module's provideViewComponent on each get(). The static helper
 * throws NullPointerException with the fixed message when the module returns null.
 */
package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import com.ralsavia.paperlitsp.presentation.view.component.ViewComponent;

public final class ViewComponentFactory implements DependencyProvider<ViewComponent> {
    private final AppModule module;

    public ViewComponentFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Same as the constructor; a null module is only noticed when get() runs.
     */
    public static ViewComponentFactory create(AppModule module) {
        return new ViewComponentFactory(module);
    }

    public static ViewComponent provideViewComponent(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideViewComponent(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ViewComponent get() {
        return provideViewComponent(module);
    }
}
