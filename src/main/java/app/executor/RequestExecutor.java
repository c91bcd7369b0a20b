package app.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.bitmaploader.LoadRequest;
import logging.Logger;

/**
 * Runs queued image load requests one after another on a single background thread. The thread
 * stops when interrupted; {@link Lifecycle#restart()} starts a new one on the same queue, so the
 * requests still queued are not lost.
 */
public class RequestExecutor {

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Lifecycle lifecycle = new Lifecycle();
    private volatile Thread worker;

    public RequestExecutor() {
        lifecycle.restart();
    }

    /**
     * @return true while the worker thread runs
     */
    public boolean isAlive() {
        Thread current = worker;
        return current != null && current.isAlive();
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Queues the request; it runs after the ones queued before it.
     */
    public void enqueue(LoadRequest request) {
        queue.offer(request);
    }

    private void drain() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Runnable task = queue.take();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // one failed request must not stop the ones behind it
                    Logger.error("RequestExecutor - request failed: " + e);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts and stops the worker thread.
     */
    public final class Lifecycle {

        /**
         * Stops the current worker, if any, and starts a new one.
         */
        public synchronized void restart() {
            Thread old = worker;
            if (old != null) {
                old.interrupt();
            }
            Thread thread = new Thread(RequestExecutor.this::drain, "RequestExecutor");
            thread.setDaemon(true);
            worker = thread;
            thread.start();
        }
    }
}
