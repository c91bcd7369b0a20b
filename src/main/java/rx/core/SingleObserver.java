/*
 * Callbacks for a single-value source: a Disposable handle, then a value through onSuccess or a
 * failure through onError.
 */
package rx.core;

import rx.disposable.Disposable;

public interface SingleObserver {

    void onError(Throwable e);

    void onSubscribe(Disposable disposable);

    void onSuccess(Object obj);
}
