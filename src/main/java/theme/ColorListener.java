package theme;

/**
 * Receives the live configuration value a {@link ColorObserver} watches. Implement
 * {@link #onColorChanged(Object)} for a single value (a color string) or {@link #onResult(Object)}
 * for a whole section (a map of keys to values).
 */
public interface ColorListener {

    /**
     * Called with every new value of the observed key; by default forwards to
     * {@link #onColorChanged(Object)}.
     */
    default void onResult(Object value) {
        onColorChanged(value);
    }

    /**
     * Called with every new value of the observed key.
     */
    default void onColorChanged(Object value) {
    }
}
