package app.reactive;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

/**
 * Base class for subscriptions that keep their state in an atomic integer.
 */
public abstract class AbstractScalarSubscription extends AtomicInteger implements Subscription {

  /**
   * A fixed value keeps the serialized form stable while the fields stay the same.
   */
  private static final long serialVersionUID = -6671519529404341862L;

}
