package app.timer;

import java.util.Timer;

/**
 * Creates Timer instances.
 */
public abstract class TimerFactory {

    /**
     * Returning reference to instance of Timer.
     *
     * @param name the name of the timer thread, or null for an unnamed timer
     * @param isDaemon whether the timer thread runs as a daemon
     * @return Instance of timer
     */
    public static final Timer newTimer(String name, boolean isDaemon){
        // A null name gives a Timer with the default thread name; the daemon flag applies either
        // way.
        return name == null ? new Timer(isDaemon) : new Timer(name,isDaemon);

    }
}
