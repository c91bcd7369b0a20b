package rx.core;

import rx.functions.RunAction;
import rx.internal.CompletableFromRunnable;
import rx.internal.FutureHelper;
import rx.internal.ObjectHelper;
import rx.plugins.RxPlugins;

import java.util.concurrent.Future;

public abstract class Completable {

    /**
     * Wraps the given action in a Completable.
     *
     * @param run the action to run
     * @return the new Completable instance
     */
    public static Completable create(RunAction run) {
        // Fails with the given message before any wrapping happens, so a null action never reaches
        // the plugin hook.
        ObjectHelper.requireNonNull(run, "run is null");
        return RxPlugins.wrapCompletable(new CompletableFromRunnable(run));
    }

    public static Completable fromFuture(Future future) {
        ObjectHelper.requireNonNull(future, "future is null");
        // Converts the future into a run action and reuses create, so the same null check and
        // plugin wrapping apply.
        return Completable.create(FutureHelper.toRunAction(future));
    }
}
