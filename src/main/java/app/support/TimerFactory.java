package app.support;

import com.google.firebase.perf.util.Timer;

/** Factory class for Timer. */
public class TimerFactory {
  /**
   * Each call builds a new Timer, so each caller gets its own independent timing instance.
   */
  public Timer createTimer() {
    return new Timer();
  }
}
