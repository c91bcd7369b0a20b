/*
 * Converts a count over a time window into a per-second rate: 500 over 250 ms gives 500 / 250 ×
 * 1000 = 2000.0, and units of a second or more divide by the window in seconds, so 120 over 2
 * minutes gives 1.0. With double division, a zero window yields Infinity, or NaN for a zero count.
 */
package app.support;

import java.util.concurrent.TimeUnit;

public class Throughput {
    private long count;
    private long window;
    private TimeUnit unit;
    
    public Throughput(long count, long window, TimeUnit unit) {
        this.count = count;
        this.window = window;
        this.unit = unit;
    }
    
    public double perSecond() {
        switch (unit) {
            case NANOSECONDS:
                return ((double) this.count / (double) this.window) * (double) TimeUnit.SECONDS.toNanos(1);
            case MICROSECONDS:
                return ((double) this.count / (double) this.window) * (double) TimeUnit.SECONDS.toMicros(1);
            case MILLISECONDS:
                return ((double) this.count / (double) this.window) * (double) TimeUnit.SECONDS.toMillis(1);
            default:
                return (double) this.count / (double) this.unit.toSeconds(this.window);
        }
    }
}
