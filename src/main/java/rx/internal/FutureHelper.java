package rx.internal;

import rx.functions.RunAction;

import java.util.concurrent.Future;

/**
 * Adapts a Future to the reactive actions.
 */
public final class FutureHelper {

    private FutureHelper() {
    }

    /**
     * An action that waits for the future to complete; its failure, interruption or cancellation is
     * thrown from the action.
     */
    public static RunAction toRunAction(final Future future) {
        return new RunAction() {
            @Override
            public void run() throws Exception {
                future.get();
            }
        };
    }
}
