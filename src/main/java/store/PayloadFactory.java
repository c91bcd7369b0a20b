/*
 * Factory that returns a new, empty payload record on each call.
 */
package store;

import factory.BaseFactory;
import app.analytics4.PayloadRecord;

public class PayloadFactory extends BaseFactory {
    @Override
    public PayloadRecord create() {
        return new PayloadRecord();
    }
}
