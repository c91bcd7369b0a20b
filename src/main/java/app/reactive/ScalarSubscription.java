package app.reactive;

import org.reactivestreams.Subscriber;

/**
 * A subscription that signals a single value followed by completion to its subscriber.
 * <p>
 * State values: 0 = no request and no value, 1 = value waiting for a request,
 * 2 = request waiting for a value, 3 = value emitted, 4 = cancelled.
 */
public class ScalarSubscription extends AbstractScalarSubscription {

  private static final long serialVersionUID = -2151279923272604993L;

  /** The value to emit. */
  protected Object value;

  /** The subscriber to emit the value to. */
  protected final Subscriber subscriber;

  /**
   * Creates a new {@link ScalarSubscription} instance.
   * 
   * @param subscriber that will receive the value
   */
  public ScalarSubscription(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }

  /**
   * Emits the value right away if it has already been requested, otherwise stores it until
   * a request arrives.
   */
  public final void deliver(final Object value) {
    int s = this.get();
    do {
      if (s == 8) {
        this.value = value;
        this.lazySet(16);
        final Subscriber subscriber = this.subscriber;
        subscriber.onNext(value);
        if (this.get() != 4) {
          subscriber.onComplete();
        }
        return;
      }
      // Any state other than 0 or 2 (value waiting, emitted or cancelled) ignores this value.
      if ((s & ~2) != 0) {
        return;
      }
      // A request is already waiting, so the value is emitted at once and marked done.
      if (s == 2) {
        this.lazySet(3);
        final Subscriber subscriber = this.subscriber;
        subscriber.onNext(value);
        // If the subscriber cancelled during onNext, completion is not signalled.
        if (this.get() != 4) {
          subscriber.onComplete();
        }
        return;
      }
      this.value = value;
      // Stores the value only if no request raced in; otherwise the state is re-read and the loop
      // retries.
      if (this.compareAndSet(0, 1)) {
        return;
      }
      s = this.get();
    } while (s != 4);
    // Cancelled in the meantime: drop the value
    this.value = null;
  }

  public final boolean isCancelled() {
    return this.get() == 4;
  }

  @Override
  public void cancel() {
    // Cancelling from any state is final, and a stored value is dropped.
    this.set(4);
    this.value = null;
  }

  @Override
  public final void request(final long n) {
    if (RequestValidator.isValid(n)) {
      // Retries when a concurrent deliver moves the state away from 0 before the CAS.
      do {
        final int s = this.get();
        // A request is already pending, done or cancelled
        if ((s & ~1) != 0) {
          return;
        }
        if (s == 1) {
          // The CAS lets only one of several concurrent requests emit the stored value.
          if (this.compareAndSet(1, 3)) {
            final Object value = this.value;
            if (value != null) {
              // The field is cleared before emitting, so the subscription no longer holds the
              // value.
              this.value = null;
              final Subscriber subscriber = this.subscriber;
              subscriber.onNext(value);
              if (this.get() != 4) {
                subscriber.onComplete();
              }
            }
          }
          return;
        }
      } while (!this.compareAndSet(0, 2));
    }
  }

}
