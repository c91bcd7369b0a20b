package app.menu;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import threading.Executor;

/**
 * Background {@link Executor} for interactors and loaders: a small pool of daemon threads fed
 * from an unbounded queue, shared by the whole app. Results go back to the main thread through a
 * {@link threading.MenuHandler}.
 */
public class ExecutorProvider implements Executor {

  private static final int CORE_POOL_SIZE = 3;
  private static final int MAX_POOL_SIZE = 5;
  private static final int KEEP_ALIVE_SECONDS = 10;

  private final ThreadPoolExecutor threadPoolExecutor;

  /**
   * Returns the single instance, so every consumer of the graph queues on the same pool.
   */
  public static ExecutorProvider create() {
    return Holder.INSTANCE;
  }

  /** Lazily built on first use; class initialisation is thread safe. */
  private static final class Holder {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();
  }

  private ExecutorProvider() {
    threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new WorkerThreadFactory());
  }

  @Override
  public void execute(Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("Runnable to execute cannot be null");
    }
    threadPoolExecutor.execute(runnable);
  }

  /** Names the pool's threads and keeps them from holding the process open. */
  private static final class WorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "app_executor_" + counter.getAndIncrement());
      thread.setDaemon(true);
      return thread;
    }
  }
}
