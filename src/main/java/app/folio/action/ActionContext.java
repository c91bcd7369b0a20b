package app.folio.action;

import threading.MenuHandler;

/**
 * Where folio actions, overlays and readers queue their UI work: the work runs later on the main
 * thread, in posting order. A container overlay is itself the context of its child overlays (a
 * View's own post satisfies {@link #post}); the injectors make one over the app's main-thread
 * handler with {@link #of}.
 */
public interface ActionContext {

    /** Queues the task on the main thread; true when it was queued. */
    boolean post(Runnable task);

    /** Hands a render task over to run on the main thread. */
    default void submit(Runnable task) {
        post(task);
    }

    static ActionContext of(final MenuHandler host) {
        return task -> {
            host.post(task);
            return true;
        };
    }
}
