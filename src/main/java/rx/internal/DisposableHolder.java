package rx.internal;

/**
 * A worker that owns its own thread: it can be shut down from the task running on it, letting that
 * task finish instead of interrupting it as dispose() would.
 */
public interface DisposableHolder {

    /**
     * Stops the worker from accepting tasks without interrupting the one that is running.
     */
    void shutdown();
}
