package bi;

/**
 * Receiver of a stream of values: b is called for each value, onComplete once after the last.
 */
public interface a_2<T> {

    void b(T value);

    void onComplete();
}
