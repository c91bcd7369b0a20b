package callbacks;

/**
 * Told once when an operation (such as an animated zoom) has finished.
 */
public interface DoneListener {

    void onDone();
}
