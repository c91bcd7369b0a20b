package store;

import factory.BaseFactory;
import records.ModelRecord;

public class ModelFactory extends BaseFactory {
    @Override
    public ModelRecord create() {
        return new ModelRecord();
    }
}
