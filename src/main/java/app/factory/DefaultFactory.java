/*
 * Supplies a new CommonSchemaEvent from each create call that BaseFactory makes.
 */
package app.factory;

import app.analytics.schema.CommonSchemaEvent;

import factory.BaseFactory;

public class DefaultFactory extends BaseFactory {

    @Override
    public CommonSchemaEvent create() {
        return new CommonSchemaEvent();
    }
}
