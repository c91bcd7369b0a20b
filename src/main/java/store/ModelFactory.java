package store;

import factories.BaseFactory;
import records.ModelRecord;

public class ModelFactory extends BaseFactory {
    @Override
    public ModelRecord create() {
        return new ModelRecord();
    }
}
