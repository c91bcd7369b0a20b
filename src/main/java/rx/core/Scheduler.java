package rx.core;

import rx.disposable.Disposable;
import rx.internal.DisposableHolder;
import rx.plugins.RxPlugins;

import java.util.concurrent.TimeUnit;

/**
 * A Scheduler runs units of work on the workers it creates.
 *
 * @see rx.core.Scheduler.Worker
 */
public abstract class Scheduler {

    /**
     * Read in minutes from a system property, default 15: 15 minutes gives 900,000,000,000 ns.
     */
    static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));

    /**
     * Schedules the given runnable to execute immediately.
     * @param run the Runnable to execute
     * @return the Disposable that can be used for cancelling the task
     */
    public Disposable schedule(Runnable run) {
        // A zero delay means the task runs as soon as its worker allows.
        return scheduleDelayed(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * Schedules the given task on a new worker after the given delay.
     *
     * @param run      the runnable instance
     * @param delay    the delay before the task runs
     * @param timeUnit the delay time unit
     * @return the Disposable instance that lets one cancel this particular task.
     */
    public Disposable scheduleDelayed(Runnable run, long delay, TimeUnit timeUnit) {
        // Each call gets its own worker, and that worker is disposed after the task runs.
        Worker worker = createWorker();

        Runnable task = RxPlugins.wrapRunnable(run);

        ScheduledRunnable sr = new ScheduledRunnable(task, worker);

        // The Disposable returned by the worker is ignored. Cancelling goes through the
        // ScheduledRunnable, which disposes the whole worker.
        worker.scheduleTask(sr, delay, timeUnit);

        return sr;
    }

    /**
     * Creates a new {@link rx.core.Scheduler.Worker Worker} that schedules
     * work on this Scheduler.
     *
     * @return the Worker instance
     * @see Scheduler.Worker
     */
    public abstract Worker createWorker();

    /**
     * Schedules units of work for a Scheduler.
     */
    public abstract static class Worker implements Disposable {

        /**
         * Schedules the given task after the given delay.
         *
         * @param run      the runnable instance
         * @param delay    the delay before the task runs
         * @param timeUnit the delay time unit
         * @return the Disposable instance that lets one cancel this particular task.
         */
        public abstract Disposable scheduleTask(Runnable run, long delay, TimeUnit timeUnit);

        /**
         * Returns the current wall-clock time in the given unit.
         */
        public long now(TimeUnit unit) {
            // Millisecond resolution, so coarser units truncate: 1500 ms becomes 1 s.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    static final class ScheduledRunnable implements Disposable, Runnable {

        final Runnable task;
        final Worker worker;

        Thread runner;

        ScheduledRunnable(Runnable task, Worker executor) {
            this.task = task;
            this.worker = executor;
        }

        @Override
        public void dispose() {
            // When dispose runs on the task's own thread, a DisposableHolder worker is shut down
            // instead of being disposed.
            if (this.runner == Thread.currentThread() && this.worker instanceof DisposableHolder) {
                ((DisposableHolder) this.worker).shutdown();
            } else {
                this.worker.dispose();
            }
        }

        @Override
        public void run() {
            // Set before the task runs, so a dispose() from inside the task sees the running
            // thread.
            this.runner = Thread.currentThread();
            try {
                task.run();
            } finally {
                // Always runs, even when the task throws, so the worker never outlives its single
                // task.
                dispose();
                this.runner = null;
            }
        }

    }
}
