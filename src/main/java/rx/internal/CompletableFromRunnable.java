package rx.internal;

import rx.core.Completable;
import rx.functions.RunAction;

/**
 * A Completable that completes once its action has run, or fails with what the action threw.
 */
public final class CompletableFromRunnable extends Completable {

    final RunAction run;

    public CompletableFromRunnable(RunAction run) {
        this.run = run;
    }
}
