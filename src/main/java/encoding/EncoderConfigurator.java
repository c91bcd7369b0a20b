/*
 * Defines a callback that receives an encoder registry and adds its own encoders to it.
 */
package encoding;

public interface EncoderConfigurator {
    void configure(EncoderRegistry registry);
}
