package app.concurrent;

/**
 * Source of a value that may only be ready later.
 */
public interface ValueSupplier {
    /**
     * Returns the value, waiting for it when it is not ready yet.
     */
    Object get();
}
