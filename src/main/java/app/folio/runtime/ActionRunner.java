package app.folio.runtime;

import app.folio.action.ActionContext;
import app.host.Callback;

/**
 * Runs a sequence of asynchronous steps one after the other: each step gets a callback that,
 * when accepted, posts the next step to the action context. When hasStep says there is no further
 * step, the runner's own callback is called once.
 */
public abstract class ActionRunner {

    private final ActionContext context;
    private final Callback callback;

    protected ActionRunner(ActionContext context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** True while index names a step to run. */
    public abstract boolean hasStep(int index);

    /** Runs step index; the step calls callback.accept when it is done. */
    public abstract void runStep(int index, Callback callback);

    /** Starts with step 0. */
    public void start() {
        next(0);
    }

    private void next(final int index) {
        if (!hasStep(index)) {
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }
        runStep(index, new Callback() {
            private boolean done;

            @Override
            public void accept(Object result) {
                // A step that reports twice must not start the next step twice.
                if (done) {
                    return;
                }
                done = true;
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        next(index + 1);
                    }
                };
                if (context == null || !context.post(task)) {
                    task.run();
                }
            }
        });
    }
}
