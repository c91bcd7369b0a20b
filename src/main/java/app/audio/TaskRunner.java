package app.audio;

import android.os.Handler;
import android.os.Looper;

import threading.MenuHandler;

/**
 * Class that abstracts handling runnables and queuing them on the main thread of the app.
 */
public class TaskRunner implements MenuHandler {

  /** Main thread Handler used by {@link TaskRunner} to queue {@link Runnable}s. */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Retrieves the single instance of the {@link TaskRunner} class for the host application.
   * 
   * @return the single instance of the {@link TaskRunner} class
   */
  public static TaskRunner getInstance() {
    // Every caller shares one instance and therefore one main-thread queue.
    return Holder.getInstance();
  }

  /**
   * Class that wraps the single instance of the {@link TaskRunner} class and allows
   * lazy-initialization to be thread safe.
   */
  private static abstract class Holder {

    /**
     * The JVM initialises Holder only on first use, and class initialisation is thread safe, so no
     * locking is needed.
     */
    private static final TaskRunner INSTANCE = new TaskRunner();

    static TaskRunner getInstance() {
      return INSTANCE;
    }

  }

  @Override
  public void post(final Runnable task) {
    // Tasks run on the main thread in posting order, whatever thread calls this.
    this.handler.post(task);
  }

  /**
   * Creates the single {@link TaskRunner} instance.
   */
  private TaskRunner() {
    // Nothing to do
  }

}
