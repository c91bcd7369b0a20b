package threading;

/**
 * Queues work on the main thread of the app, in posting order. app.audio.TaskRunner is the
 * implementation.
 */
public interface MenuHandler {

    void post(Runnable runnable);
}
