package store;

import factory.BaseFactory;
import records.PayloadRecord;

public class PayloadFactory extends BaseFactory {
    @Override
    public PayloadRecord create() {
        return new PayloadRecord();
    }
}
