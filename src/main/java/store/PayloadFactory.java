package store;

import factories.BaseFactory;
import records.PayloadRecord;

public class PayloadFactory extends BaseFactory {
    @Override
    public PayloadRecord create() {
        return new PayloadRecord();
    }
}
