package rx.plugins;

import rx.core.Completable;

/**
 * The points where every scheduled task and every new Completable pass through before use. The
 * app installs no hooks, so each value goes through unchanged; a null is refused at once.
 */
public final class RxPlugins {

    private RxPlugins() {
    }

    /**
     * Called by the schedulers for each task before it is handed to a worker.
     */
    public static Runnable wrapRunnable(Runnable run) {
        if (run == null) {
            throw new NullPointerException("run is null");
        }
        return run;
    }

    /**
     * Called on each Completable as it is assembled.
     */
    public static Completable wrapCompletable(Completable source) {
        if (source == null) {
            throw new NullPointerException("source is null");
        }
        return source;
    }
}
