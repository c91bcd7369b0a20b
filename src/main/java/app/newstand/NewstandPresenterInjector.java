package app.newstand;

import category.CategoryAdapter;

/**
 * Setter for field injection into NewstandPresenter.
 */
public abstract class NewstandPresenterInjector {

    public static void injectRepository(NewstandPresenter instance, CategoryAdapter repository) {
        instance.repository = repository;
    }
}
