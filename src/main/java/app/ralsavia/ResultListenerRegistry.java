package app.ralsavia;

/**
 * Interface to an object that allows an ActivityResultListener to be
 * added or removed
 */
public interface ResultListenerRegistry {
    /**
     * Implementations decide whether a duplicate listener is added twice.
     */
    void addListener(ActivityResultListener l);
    void removeListener(ActivityResultListener l);
}
