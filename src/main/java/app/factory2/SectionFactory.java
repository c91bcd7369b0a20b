/*
 * Eagerly created singleton BaseFactory whose create returns a new SectionItem on every call; the
 * private constructor keeps INSTANCE as the only instance.
 */
package app.factory2;

import factory.BaseFactory;

import entities.SectionItem;

public class SectionFactory extends BaseFactory {

    private static final SectionFactory INSTANCE = new SectionFactory();

    private SectionFactory() {
    }

    public static SectionFactory getInstance() {
        return INSTANCE;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public SectionItem create() {
        return new SectionItem();
    }

}
