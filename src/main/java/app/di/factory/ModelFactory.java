package app.di.factory;

import app.issue.IssueRequest;
import app.issue.IssueRequestSource;
import inject.DependencyProvider;
import checks.Preconditions;

/**
 * Supplies an IssueRequest built by the module from an IssueRequestSource pulled fresh from the
 * provider on every get().
 */
public final class ModelFactory implements DependencyProvider<IssueRequest> {
    private final AppModule component;

    private final DependencyProvider<IssueRequestSource> provider;

    public ModelFactory(
            AppModule component,
            DependencyProvider<IssueRequestSource> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static ModelFactory create(
            AppModule component, DependencyProvider<IssueRequestSource> provider) {
        return new ModelFactory(component, provider);
    }

    public static IssueRequest provideModel(
            AppModule instance, IssueRequestSource model) {
        // A null from bindDecoder fails here with the given message, so callers never see null.
        return Preconditions.checkNotNull(
                instance.bindDecoder(model), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IssueRequest get() {
        // The source is fetched first, then handed to the module; each get() makes one provider
        // call.
        return provideModel(component, provider.get());
    }
}
