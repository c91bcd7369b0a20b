package app.di.factory;

import app.reader2.Annotation;
import app.reader2.AnnotationValidator;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies an Annotation by handing an AnnotationValidator from the provider to the module's
 * bindValidator on each get().
 */
public final class AnnotationFactory implements DependencyProvider<Annotation> {
    private final AppModule component;

    private final DependencyProvider<AnnotationValidator> provider;

    public AnnotationFactory(
            AppModule component,
            DependencyProvider<AnnotationValidator> provider) {
        this.component = component;
        this.provider = provider;
    }

    public static AnnotationFactory create(
            AppModule component, DependencyProvider<AnnotationValidator> provider) {
        return new AnnotationFactory(component, provider);
    }

    public static Annotation provideAnnotation(
            AppModule instance, AnnotationValidator decorator) {
        // Null from bindValidator fails here with the given message, so callers always get a
        // non-null Annotation.
        return Preconditions.checkNotNull(
                instance.bindValidator(decorator), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Annotation get() {
        // The validator is fetched first, with one provider call per get().
        return provideAnnotation(component, provider.get());
    }
}
