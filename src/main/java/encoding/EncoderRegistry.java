/*
 * Maps an object type to the value encoder used for it; registering returns a registry, so calls
 * can be chained.
 */
package encoding;

import app.encoding.ValueEncoder;

public interface EncoderRegistry {
    EncoderRegistry registerEncoder(Class objectType, ValueEncoder encoder);
}
