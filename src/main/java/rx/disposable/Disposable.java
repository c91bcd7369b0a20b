package rx.disposable;

/**
 * A resource or scheduled task that can be cancelled.
 */
public interface Disposable {

    /**
     * Cancels the task or releases the resource; calling it again has no further effect.
     */
    void dispose();
}
