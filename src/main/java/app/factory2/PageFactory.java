/*
 * Eagerly created singleton BaseFactory whose create returns a new PageItem on every call.
 */
package app.factory2;

import factory.BaseFactory;

import folio.PageItem;

public class PageFactory extends BaseFactory {

    private static final PageFactory INSTANCE = new PageFactory();

    private PageFactory() {
    }

    public static PageFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PageItem create() {
        return new PageItem();
    }
}
