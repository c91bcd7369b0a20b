/*
 * Factory that returns a new, empty model record on each call.
 */
package store;

import factory.BaseFactory;
import app.analytics4.ModelRecord;

public class ModelFactory extends BaseFactory {
    @Override
    public ModelRecord create() {
        return new ModelRecord();
    }
}
