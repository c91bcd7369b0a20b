package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Graph-scoped handle for the home view components, supplied by AppModule.provideViewComponent.
 * Nothing in it is read yet: it only stands as the provided binding.
 */
public final class ViewComponent {

    /**
     * Each call builds a new handle; the graph does not cache it.
     */
    public static ViewComponent create() {
        return new ViewComponent();
    }

    private ViewComponent() {
    }
}
