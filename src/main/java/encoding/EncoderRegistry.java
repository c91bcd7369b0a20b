package encoding;

import encoder.ValueEncoder;

public interface EncoderRegistry {
    EncoderRegistry registerEncoder(Class objectType, ValueEncoder encoder);
}
