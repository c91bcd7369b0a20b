/*
 * Single-value source that delivers its result to the SingleObserver passed to subscribe.
 */
package rx.core;

public interface SingleSource {

    void subscribe(SingleObserver so);
}
