package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The best offer attached to a product's validity ("bestOffer"); isEnabled tells whether it
 * applies.
 */
public class Offer extends PPJsonDataObject {
}
