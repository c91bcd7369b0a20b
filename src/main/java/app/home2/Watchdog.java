package app.home2;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A watchdog timer implementation
 */
public class Watchdog implements Runnable {

    /**
     * Listeners are called on the watchdog thread while it still holds this watchdog's lock, so a
     * cancel() from another thread waits until they return.
     */
    public interface TimeoutListener {

        /**
         * Report a timeout from the watchdog timer.
         */
        void onTimeout(Watchdog dog);
    }

    private final long timeoutMillis;
    private Vector listeners;
    private boolean cancelled;
    private Thread current;

    /**
     * Create a watchdog timer.
     *
     * @param timeoutMillis waiting time before firing a timeout event.
     */
    public Watchdog(long timeoutMillis) {

        super();

        // The timeout is in milliseconds and must be at least 1; zero or negative values are
        // rejected.
        if (timeoutMillis < 1) {
            throw new IllegalArgumentException("timeout must not be less than 1.");
        }

        // create the list of timeout listeners
        listeners = new Vector(1);
        cancelled = false;

        this.timeoutMillis = timeoutMillis;
    }

    public void addListener(TimeoutListener timeoutListener) {
        listeners.addElement(timeoutListener);
    }

    /**
     * Distribute the timeout event to the registered listeners.
     */
    protected final void notifyTimeout() {

        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((TimeoutListener) e.nextElement()).onTimeout(this);
        }
    }

    public void removeListener(TimeoutListener timeoutListener) {
        listeners.removeElement(timeoutListener);
    }

    /**
     * Start the watchdog timer.
     */
    public synchronized void start() {

        // Clearing the flag lets a cancelled watchdog be started again.
        cancelled = false;

        Thread wd = new Thread(this, "WATCHDOG");
        // Each start() creates a new daemon thread, so a pending watchdog never keeps the JVM
        // alive.
        wd.setDaemon(true);
        current = wd;
        wd.start();
    }

    /**
     * Stop the watchdog timer.
     */
    public synchronized void cancel() {

        this.cancelled = true;
        notifyAll();
    }

    @Override
    public synchronized void run() {

        long now;
        // The deadline is fixed once. The loop re-reads the clock because wait() can return early,
        // on notify or on an ignored interrupt.
        long end = System.currentTimeMillis() + this.timeoutMillis;

        while (!this.cancelled && Thread.currentThread() == current) {
            if (end <= (now = System.currentTimeMillis())) {
                break;
            }
            try {
                // end - now is always positive here, because of the break above; wait(0) would
                // block until notified.
                wait(end - now);
            } catch (InterruptedException ignored) {
            }
        }

        // Propagate the timeout event only
        // if the user has not canceled the watchdog
        if (!this.cancelled && Thread.currentThread() == current) {
            notifyTimeout();
        }
    }
}
