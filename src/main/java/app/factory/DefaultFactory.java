package app.factory;

import app.analytics.schema.CommonSchemaEvent;

import app.factories.BaseFactory;

/**
 * Factory that always yields a fresh, empty event.
 */
public class DefaultFactory extends BaseFactory {

    @Override
    public CommonSchemaEvent create() {
        return new CommonSchemaEvent();
    }
}
